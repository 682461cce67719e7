/*
 * Character predicates used to find separator positions in text. none() returns a shared matcher
 * that matches nothing, is(c) matches exactly one char, and indexIn scans forward for the first
 * matching position. Each matcher's toString gives a readable description.
 */
package textutil;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

public abstract class CharMatcher implements Predicate<Character> {
    protected CharMatcher() {
    }

    public static CharMatcher none() {
        return CharMatcher.NoneMatcher.instance;
    }

    public static CharMatcher is(char match) {
        return new CharMatcher.SingleCharMatcher(match);
    }

    /**
     * Writes the char as four uppercase hex digits, putting the lowest nibble in the last slot.
     * For 'A' (0x41) the loop fills 1, 4, 0, 0 from the right, giving "0041".
     */
    private static String toHexDigits(char c) {
        char[] hexDigits = new char[4];

        for (int i = 0; i < 4; ++i) {
            hexDigits[3 - i] = "0123456789ABCDEF".charAt(c & 15);
            c >>= 4;
        }

        return String.copyValueOf(hexDigits);
    }

    public abstract boolean matches(char c);

    @Deprecated
    public boolean apply(Character character) {
        return this.matches(character);
    }

    public int indexIn(CharSequence sequence, int start) {
        int length = sequence.length();
        // start may equal length, which returns -1 with no scan. A start below 0 or past the end
        // throws IndexOutOfBoundsException.
        Preconditions.checkPositionIndex(start, length);

        for (int i = start; i < length; ++i) {
            if (this.matches(sequence.charAt(i))) {
                return i;
            }
        }

        return -1;
    }

    private static final class NoneMatcher extends CharMatcher.NamedCharMatcher {
        static final CharMatcher.NoneMatcher instance = new CharMatcher.NoneMatcher();

        private NoneMatcher() {
            super("CharMatcher.none()");
        }

        public boolean matches(char c) {
            return false;
        }

        public int indexIn(CharSequence sequence, int start) {
            // Keeps the same bounds check as the general scan but skips the loop, because nothing
            // can match.
            Preconditions.checkPositionIndex(start, sequence.length());
            return -1;
        }
    }

    private static final class SingleCharMatcher extends CharMatcher.AbstractCharMatcher {
        private final char matchChar;

        SingleCharMatcher(char match) {
            this.matchChar = match;
        }

        public boolean matches(char c) {
            return c == this.matchChar;
        }

        public String toString() {
            String hex = CharMatcher.toHexDigits(this.matchChar);
            return "CharMatcher.is('" + hex + "')";
        }
    }

    abstract static class NamedCharMatcher extends CharMatcher.AbstractCharMatcher {
        private final String description;

        NamedCharMatcher(String description) {
            this.description = Preconditions.checkNotNull(description);
        }

        public final String toString() {
            return this.description;
        }
    }

    abstract static class AbstractCharMatcher extends CharMatcher {
        AbstractCharMatcher() {
        }
    }
}
