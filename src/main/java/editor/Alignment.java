/*
 * Alignment modes whose values 0 to 3 index the adapter's popup item list.
 */
package editor;

public enum Alignment {

    AlignLeft(0), AlignCenter(1), AlignJustify(2), AlignRight(3);

    private Alignment(int i) {

        this.value = i;

    }

    private final int value;
    public final int getValue() {

        return value;

    }

}
