/*
 * Draws the suggestion string as text that runs the given callback when activated. DomainField
 * builds it with the auto-suggest callback, its own change bits and the suggestion string, and V
 * casts its two arguments and forwards them to renderAutoSuggest.
 */
package app.login2;

import B7.p_2;

import C.L_2;
import C.k0_2;

import E.i_2;

import Q.f_2;

import p7.y_2;

import r0.j_2;

import u.g_2;

import w0.h_2;

import x.H_2;

import z0.r_2;

final class AutoSuggestText extends p_2 implements A7.p_2 {
    final A7.a_2<y_2> callback;
    final int changedBits;
    final String text;

    AutoSuggestText(A7.a_2<y_2> callback, int changedBits, String text) {
        this.callback = callback;
        this.changedBits = changedBits;
        this.text = text;
        super(2);
    }

    @Override
    public Object V(Object p1, Object p2) {
        renderAutoSuggest((i_2) p1, ((Number) p2).intValue());
        return y_2.a;
    }

    public final void renderAutoSuggest(i_2 composer, int p2) {
        if ((p2 & 11) == 2 && composer.s()) {
            composer.z();
            return;
        }

        f_2 clickHandler = H_2.y(f_2.c0, null, false, 3, null);
        A7.a_2<y_2> communicator = callback;
        // A new ClearCallbackRunner is built only when O reports that the callback changed or f()
        // returns the i_2.a.a() marker; otherwise the object returned by f() is reused.
        composer.e(-3686930);
        boolean cbKey = composer.O(communicator);
        Object clickListener = composer.f();
        if (cbKey || clickListener == i_2.a.a()) {
            Object created = new ClearCallbackRunner(communicator);
            clickListener = created;
            composer.F(created);
        }
        composer.L();
        f_2 finalHandler = g_2.e(clickHandler, false, null, null, (A7.a_2) clickListener, 7, null);
        long amberColor = L_2.a.a(composer, 8).j();
        long typography = r_2.c(16);
        j_2 fontFamily = j_2.b.c();
        long sizePlus = r_2.c(20);
        int start = w0.c_2.b.f();
        // Built from the same arguments as the field text style in DomainField.
        n0.y_2 labelStyle = new n0.y_2(amberColor, typography, fontFamily, null, null, null, null, 0L, null, null, null, 0L, null, null, w0.c_2.g(start), null, sizePlus, null, 180216, null);
        int alignCenter = h_2.a.b();
        // changedBits >> 6 & 14 moves the autoSuggestText field (bits 7 to 9) down to bits 1 to 3,
        // the slot for the first argument. For example, a recorded 256 becomes 4.
        k0_2.c(text, finalHandler, 0L, 0L, null, null, null, 0L, null, null, 0L, alignCenter, false, 1, null, labelStyle, composer, changedBits >> 6 & 14, 3136, 22524);
    }
}
