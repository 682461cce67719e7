/*
 * Static long helpers for overflow-free three-way comparison, the maximum of a non-empty varargs
 * array, and a hash that folds both 32-bit halves.
 */
package app.primitives;

import com.google.common.base.Preconditions;

public final class Longs {
    public static int compare(long left, long right) {
        return left < right ? -1 : left > right ? 1 : 0;
    }

    public static long max(long... array) {
        int length = array.length;
        boolean nonEmpty = true;
        if (length <= 0) {
            nonEmpty = false;
        }
        // Empty input fails with IllegalArgumentException before array[0] is read.
        Preconditions.checkArgument(nonEmpty);
        long max = array[0];
        for (int i = 1; i < array.length; i++) {
            long next = array[i];
            if (next > max) {
                max = next;
            }
        }
        return max;
    }

    public static int hashCode(long value) {
        // XORs the high half into the low half, so 1L << 32 hashes to 1.
        return (int) (value ^ (value >>> 32));
    }
}
