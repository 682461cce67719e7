/*
 * Immutable value holding the review confirmation PendingIntent and a no-op flag, exposed through
 * a() and b(). equals, hashCode and toString give value semantics over those two fields.
 */
package app.review;

import android.app.PendingIntent;

final class PendingReviewInfo extends ReviewInfo {
    private final PendingIntent pendingIntent;
    private final boolean noOp;

    PendingReviewInfo(PendingIntent pendingIntent, boolean noOp) {
        // Rejecting null here means a() never returns null, so equals and hashCode can dereference
        // the intent safely.
        if (pendingIntent == null) {
            throw new NullPointerException("Null pendingIntent");
        }
        this.pendingIntent = pendingIntent;
        this.noOp = noOp;
    }

    @Override
    final PendingIntent a() {
        return pendingIntent;
    }

    @Override
    final boolean b() {
        return noOp;
    }

    public final boolean equals(Object other) {
        if (other == this) return true;
        // Accepts any ReviewInfo subtype and compares through its a() and b() accessors rather
        // than its fields.
        if (other instanceof ReviewInfo) {
            ReviewInfo reviewInfo = (ReviewInfo) other;
            if (pendingIntent.equals(reviewInfo.a())
                    && noOp == reviewInfo.b()) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // 1231 and 1237 are Boolean.hashCode's values for true and false, and here noOp true
        // yields 1231, following that convention.
        return ((pendingIntent.hashCode() ^ 1000003) * 1000003) ^ (true != noOp ? 1237 : 1231);
    }

    public final String toString() {
        String pendingIntentText = String.valueOf(pendingIntent);
        boolean isNoOp = noOp;
        // Presizes the builder with room for the fixed surrounding text and the boolean, in
        // addition to the intent text.
        StringBuilder builder = new StringBuilder(pendingIntentText.length() + 68);
        builder.append("ReviewInfo{pendingIntent=");
        builder.append(pendingIntentText);
        builder.append(", isNoOp=");
        builder.append(isNoOp);
        builder.append("}");
        return builder.toString();
    }
}
