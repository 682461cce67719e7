/*
 * Static char helpers for linear array search, range-checked narrowing from long, and building a
 * char from a high and a low byte.
 */
package app.primitives;

import com.google.common.base.Preconditions;

public final class Chars {
    public static boolean contains(char[] array, char target) {
        for (char value : array) {
            if (value == target) {
                return true;
            }
        }
        return false;
    }

    public static char toChar(long value) {
        char result = (char) ((int) value);
        Preconditions.checkArgument(((long) result) == value, "Out of range: %s", value);
        return result;
    }

    public static char fromBytes(byte high, byte low) {
        // The low byte is masked to undo sign extension, so high 1 and low -1 give 511.
        return (char) ((high << 8) | (low & 255));
    }
}
