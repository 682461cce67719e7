/*
 * Joins parts into text with a single-character separator between neighbours. The Appendable
 * overload does the work, and the StringBuilder overloads feed it an iterator and return the same
 * builder.
 */
package textutil;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

import javax.annotation.CheckForNull;

public class Joiner {
    private final String separator;

    private Joiner(String separator) {
        this.separator = Preconditions.checkNotNull(separator);
    }

    public static Joiner on(char separator) {
        return new Joiner(String.valueOf(separator));
    }

    CharSequence toCharSequence(@CheckForNull Object part) {
        // A null part throws NullPointerException. CharSequence parts are appended as they are,
        // and any other object is appended through toString.
        Objects.requireNonNull(part);
        return (CharSequence)(part instanceof CharSequence ? (CharSequence)part : part.toString());
    }

    public <A extends Appendable> A appendTo(A appendable, Iterator<? extends Object> parts) throws IOException {
        Preconditions.checkNotNull(appendable);
        // Writing the first part before the loop puts separators only between parts. Parts 1 and
        // "b" with ',' give "1,b", and an empty iterator appends nothing.
        if (parts.hasNext()) {
            appendable.append(this.toCharSequence(parts.next()));

            while(parts.hasNext()) {
                appendable.append(this.separator);
                appendable.append(this.toCharSequence(parts.next()));
            }
        }

        return appendable;
    }

    public final StringBuilder appendTo(StringBuilder builder, Iterable<? extends Object> parts) {
        return this.appendTo(builder, parts.iterator());
    }

    public final StringBuilder appendTo(StringBuilder builder, Iterator<? extends Object> parts) {
        try {
            // The cast selects the Appendable overload instead of this method.
            this.appendTo((Appendable) builder, parts);
            return builder;
        } catch (IOException e) {
            // StringBuilder.append does not throw IOException, so reaching this point is treated
            // as an error.
            throw new AssertionError(e);
        }
    }
}
