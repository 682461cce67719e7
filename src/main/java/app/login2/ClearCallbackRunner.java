/*
 * Zero-argument wrapper that forwards to the stored callback, with q returning y_2.a after
 * runCallback. AutoSuggestText reuses one wrapper for as long as the callback object is the same.
 */
package app.login2;

import B7.p_2;

import p7.y_2;

final class ClearCallbackRunner extends p_2 implements A7.a_2 {
    final A7.a_2<y_2> callback;

    ClearCallbackRunner(A7.a_2<y_2> callback) {
        this.callback = callback;
        super(0);
    }

    public final void runCallback() {
        callback.q();
    }

    @Override
    public Object q() {
        runCallback();
        return y_2.a;
    }
}
