/*
 * Static int helpers plus a fixed-size List<Integer> view backed directly by an int array. asList
 * wraps the caller's array without copying, so set writes through to the array and later array
 * changes show in the list. IntArrayList addresses the window [start, end) of that array, and
 * subList narrows the window over the same storage instead of copying. toArray takes a copy fast
 * path for such lists. equals and hashCode follow the List contract, so the view compares equal to
 * other lists holding the same Integers.
 */
package app.primitives;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import javax.annotation.CheckForNull;

import com.google.common.base.Preconditions;

public final class Ints {
    public static int compare(int left, int right) {
        // Compares rather than subtracting, since subtraction overflows for inputs such as
        // MIN_VALUE and 1.
        return left < right ? -1 : left > right ? 1 : 0;
    }

    public static int hashCode(int value) {
        return value;
    }

    public static int checkedCast(long value) {
        // Narrows and widens back; a mismatch means bits were lost. For example, 2147483648L
        // becomes -2147483648 and fails with IllegalArgumentException.
        int result = (int) value;
        Preconditions.checkArgument(((long) result) == value, "Out of range: %s", value);
        return result;
    }

    /**
     * Clamps instead of failing, so 3000000000L yields Integer.MAX_VALUE.
     */
    public static int saturatedCast(long value) {
        if (value > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        return value < -2147483648L ? Integer.MIN_VALUE : (int) value;
    }

    private static int indexOfRange(int[] array, int target, int start, int end) {
        // Searches [start, end) and returns the absolute array index, not an offset from start.
        while (start < end) {
            if (array[start] == target) {
                return start;
            }
            start++;
        }
        return -1;
    }

    private static int lastIndexOfRange(int[] array, int target, int start, int end) {
        // Scans backwards from end - 1, so the first hit is the last occurrence.
        for (int i = end - 1; i >= start; i--) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }

    public static List<Integer> asList(int... backingArray) {
        // An empty array yields the shared immutable empty list, so every IntArrayList has at
        // least one element; isEmpty and toString rely on this.
        return backingArray.length == 0 ? Collections.emptyList() : new IntArrayList(backingArray);
    }

    public static int[] toArray(Collection<? extends Number> collection) {
        if (collection instanceof IntArrayList) {
            return ((IntArrayList) collection).toIntArray();
        }
        // Other collections are copied element by element. A null element fails checkNotNull, and
        // non-int Numbers are narrowed by intValue, so 2.9 becomes 2.
        Object[] boxedArray = collection.toArray();
        int length = boxedArray.length;
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = ((Number) Preconditions.checkNotNull(boxedArray[i])).intValue();
        }
        return result;
    }

    /**
     * The size is fixed: add and remove are not overridden, so AbstractList throws
     * UnsupportedOperationException for them.
     */
    private static class IntArrayList extends AbstractList<Integer> implements RandomAccess, Serializable {
        final int[] array;
        final int end;
        final int start;

        IntArrayList(int[] array) {
            this(array, 0, array.length);
        }

        IntArrayList(int[] array, int start, int end) {
            this.array = array;
            this.start = start;
            this.end = end;
        }

        public Integer get(int index) {
            // The index is relative to the window and is shifted by start.
            Preconditions.checkElementIndex(index, size());
            return Integer.valueOf(this.array[this.start + index]);
        }

        @Override
        public boolean contains(@CheckForNull Object target) {
            return (target instanceof Integer) && Ints.indexOfRange(this.array, ((Integer) target).intValue(), this.start, this.end) != -1;
        }

        @Override
        public Integer set(int index, Integer element) {
            Preconditions.checkElementIndex(index, size());
            int[] values = this.array;
            int offset = this.start;
            int oldValue = values[offset + index];
            // A null element is rejected because an int slot cannot hold it.
            values[offset + index] = ((Integer) Preconditions.checkNotNull(element)).intValue();
            return Integer.valueOf(oldValue);
        }

        @Override
        public boolean equals(@CheckForNull Object object) {
            if (object == this) {
                return true;
            }
            // Two array-backed lists are compared primitive by primitive across their windows; any
            // other object goes through AbstractList's element-wise equality.
            if (object instanceof IntArrayList) {
                IntArrayList that = (IntArrayList) object;
                int size = size();
                if (that.size() != size) {
                    return false;
                }
                for (int i = 0; i < size; i++) {
                    if (this.array[this.start + i] != that.array[that.start + i]) {
                        return false;
                    }
                }
                return true;
            }
            return super.equals(object);
        }

        int[] toIntArray() {
            return Arrays.copyOfRange(this.array, this.start, this.end);
        }

        /**
         * Uses the same formula as List.hashCode, so [1, 2] gives (31 + 1) * 31 + 2 = 994.
         */
        public int hashCode() {
            int i = this.start;
            int result = 1;
            while (i < this.end) {
                result = (result * 31) + Ints.hashCode(this.array[i]);
                i++;
            }
            return result;
        }

        public int indexOf(@CheckForNull Object target) {
            if (target instanceof Integer) {
                int index = Ints.indexOfRange(this.array, ((Integer) target).intValue(), this.start, this.end);
                if (index >= 0) {
                    // Converts the absolute array index back to a list index.
                    return index - this.start;
                }
            }
            return -1;
        }

        public boolean isEmpty() {
            // Always false, which holds because asList and subList never build an empty instance.
            return false;
        }

        public int lastIndexOf(@CheckForNull Object target) {
            if (target instanceof Integer) {
                int index = Ints.lastIndexOfRange(this.array, ((Integer) target).intValue(), this.start, this.end);
                if (index >= 0) {
                    return index - this.start;
                }
            }
            return -1;
        }

        public int size() {
            return this.end - this.start;
        }

        public List<Integer> subList(int fromIndex, int toIndex) {
            Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
            // Equal bounds return the shared empty list, which keeps the non-empty rule. For
            // example, on a list over [5, 6, 7] with start 0, subList(1, 3) views array indices 1
            // to 3 of the same array.
            return fromIndex == toIndex ? Collections.emptyList() : new IntArrayList(this.array, this.start + fromIndex, this.start + toIndex);
        }

        public String toString() {
            // Reserves about five chars per element. The first element is appended without a
            // separator, which relies on the list being non-empty.
            StringBuilder builder = new StringBuilder(size() * 5);
            builder.append('[');
            builder.append(this.array[this.start]);
            for (int i = this.start + 1; i < this.end; i++) {
                builder.append(", ");
                builder.append(this.array[i]);
            }
            builder.append(']');
            return builder.toString();
        }
    }
}
