/*
 * Splits text into a list of strings at each character that a separator matcher accepts. on(...)
 * builds a splitter whose strategy creates a SplittingIterator; the iterator finds each separator
 * with CharMatcher.indexIn and treats it as one character wide. splitToList drains that iterator
 * into an unmodifiable list. The iterator also reads trimming, omission of empty pieces and a
 * piece limit, and on(...) sets these to no trimming, empty pieces kept and no limit.
 */
package textutil;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

public final class Splitter {
    private final CharMatcher trimmer;
    private final boolean omitEmptyStrings;
    private final SplitterStrategy strategy;
    private final int limit;

    private Splitter(SplitterStrategy strategy) {
        this(strategy, false, CharMatcher.none(), Integer.MAX_VALUE);
    }

    private Splitter(SplitterStrategy strategy, boolean omitEmptyStrings, CharMatcher trimmer, int limit) {
        this.strategy = strategy;
        this.omitEmptyStrings = omitEmptyStrings;
        this.trimmer = trimmer;
        this.limit = limit;
    }

    public static Splitter on(char separator) {
        return on(CharMatcher.is(separator));
    }

    public static Splitter on(final CharMatcher separatorMatcher) {
        Preconditions.checkNotNull(separatorMatcher);
        return new Splitter(new SplitterStrategy() {
            // A new iterator is made for each input, and all per-split state lives in it rather
            // than in the Splitter.
            public SplittingIterator iterate(final Splitter splitter, final CharSequence toSplit) {
                return new SplittingIterator(splitter, toSplit) {
                    int separatorStart(int start) {
                        return separatorMatcher.indexIn(this.toSplit, start);
                    }

                    int separatorEnd(int separatorPosition) {
                        // Each separator covers exactly one character, so the next piece starts
                        // just after it.
                        return separatorPosition + 1;
                    }
                };
            }
        });
    }

    public List<String> splitToList(CharSequence sequence) {
        Preconditions.checkNotNull(sequence);
        Iterator<String> iterator = this.splittingIterator(sequence);
        List<String> result = new ArrayList<>();

        while(iterator.hasNext()) {
            result.add(iterator.next());
        }

        return Collections.unmodifiableList(result);
    }

    private Iterator<String> splittingIterator(CharSequence sequence) {
        return this.strategy.iterate(this, sequence);
    }

    private interface SplitterStrategy {
        Iterator<String> iterate(Splitter splitter, CharSequence toSplit);
    }

    private abstract static class SplittingIterator extends AbstractIterator<String> {
        /**
         * Position where the next separator search begins, or -1 once the end of the input has
         * been passed.
         */
        int offset = 0;
        final CharMatcher trimmer;
        final boolean omitEmptyStrings;
        final CharSequence toSplit;
        /**
         * Number of pieces still allowed. When it reaches 1, the next piece takes everything to
         * the end of the input.
         */
        int limit;

        protected SplittingIterator(Splitter splitter, CharSequence toSplit) {
            this.trimmer = splitter.trimmer;
            this.omitEmptyStrings = splitter.omitEmptyStrings;
            this.limit = splitter.limit;
            this.toSplit = toSplit;
        }

        abstract int separatorStart(int start);

        abstract int separatorEnd(int separatorPosition);

        @CheckForNull
        protected String computeNext() {
            // For "a,,b" split on ',', the pieces run from 0 to 1 giving "a", from 2 to 2 giving
            // "", then from 3 to the end giving "b". After that offset is -1 and iteration ends.
            // An empty input yields one empty piece.
            int nextStart = this.offset;

            do {
                if (this.offset == -1) {
                    return (String)this.endOfData();
                }

                int separatorStart = this.separatorStart(this.offset);
                int separatorEnd;
                if (separatorStart == -1) {
                    separatorStart = this.toSplit.length();
                    this.offset = -1;
                } else {
                    separatorEnd = this.separatorEnd(separatorStart);
                    this.offset = separatorEnd;
                }

                // If the separator ended where the piece began, offset moves on by one without
                // producing a piece, and becomes -1 past the end, so the scan cannot stall.
                if (this.offset == nextStart) {
                    ++this.offset;
                    if (this.offset > this.toSplit.length()) {
                        this.offset = -1;
                    }
                } else {
                    while(nextStart < separatorStart && this.trimmer.matches(this.toSplit.charAt(nextStart))) {
                        ++nextStart;
                    }

                    while(separatorStart > nextStart && this.trimmer.matches(this.toSplit.charAt(separatorStart - 1))) {
                        --separatorStart;
                    }

                    if (!this.omitEmptyStrings || nextStart != separatorStart) {
                        if (this.limit == 1) {
                            separatorStart = this.toSplit.length();
                            this.offset = -1;

                            while(separatorStart > nextStart && this.trimmer.matches(this.toSplit.charAt(separatorStart - 1))) {
                                --separatorStart;
                            }
                        } else {
                            --this.limit;
                        }

                        return this.toSplit.subSequence(nextStart, separatorStart).toString();
                    }

                    // Reached only for an empty piece that is omitted, so the search resumes just
                    // past its separator.
                    nextStart = this.offset;
                }
            } while(true);
        }
    }
}
