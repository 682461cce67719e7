/*
 * Holds one piece of link text: the text, an optional tag and annotation, and an optional click
 * handler that takes a range. Equality and hashing use all four fields.
 */
package app.linktext;

import A7.l_2;

import B7.o_2;

import p7.y_2;

public final class LinkTextData {
    public static final int stable;
    private final String text;
    private final String tag;
    private final String annotation;
    private final l_2<n0.a_2.b_2<String>, y_2> onClick;

    /**
     * tag, annotation and onClick may be null. LinkTexts treats an item as a link only when tag
     * and annotation are both non-null.
     */
    public LinkTextData(String text, String tag, String annotation, l_2<? super n0.a_2.b_2<String>, y_2> onClick) {
        o_2.g(text, "text");
        this.text = text;
        this.tag = tag;
        this.annotation = annotation;
        // The cast narrows the wildcard handler type to the stored field type.
        this.onClick = (l_2<n0.a_2.b_2<String>, y_2>) onClick;
    }

    public final String getAnnotation() {
        return this.annotation;
    }

    public final l_2<n0.a_2.b_2<String>, y_2> getOnClick() {
        return this.onClick;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LinkTextData)) {
            return false;
        }
        LinkTextData data = (LinkTextData) other;
        // Fields are compared in the order text, tag, annotation, onClick, and the first mismatch
        // returns false.
        if (!o_2.b(this.text, data.text)) {
            return false;
        }
        if (!o_2.b(this.tag, data.tag)) {
            return false;
        }
        if (!o_2.b(this.annotation, data.annotation)) {
            return false;
        }
        if (!o_2.b(this.onClick, data.onClick)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // text is dereferenced without a null check, so it must be non-null; a null tag,
        // annotation or onClick adds 0. With all three null, the result is text.hashCode() * 29791
        // (31 cubed), wrapping on int overflow.
        int hash = this.text.hashCode() * 31;
        String str = this.tag;
        int result = (hash + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.annotation;
        int result2 = (result + (str2 == null ? 0 : str2.hashCode())) * 31;
        l_2<n0.a_2.b_2<String>, y_2> click = this.onClick;
        int result3 = result2 + (click != null ? click.hashCode() : 0);

        return result3;
    }

    @Override
    public String toString() {
        return "LinkTextData(text=" + this.text + ", tag=" + this.tag + ", annotation=" + this.annotation + ", onClick=" + this.onClick + ")";
    }

    static {
        stable = 0;
    }
}
