/*
 * Field decoration that draws a text line when the first stored string is empty and then always
 * draws the supplied inner text field. DomainField passes the field text first and the placeholder
 * text second, so the placeholder shows only while the field is empty.
 */
package app.login2;

import A7.q_2;

import B7.o_2;
import B7.p_2;

import C.L_2;
import C.k0_2;

import E.i_2;

import Q.f_2;

import p7.y_2;

import r0.j_2;

import x.H_2;

import z0.r_2;

final class PlaceholderInnerField extends p_2 implements q_2 {
    final String placeholder;
    final String description;
    final int changedBits;

    PlaceholderInnerField(String placeholder, String description, int changedBits) {
        this.placeholder = placeholder;
        this.description = description;
        this.changedBits = changedBits;
        super(3);
    }

    public final void renderPlaceholder(A7.p_2<? super i_2, ? super Integer, y_2> innerTextField, i_2 composer, int p2) {
        o_2.g(innerTextField, "innerTextField");
        int bits = p2;
        // If the caller left the first field at 0, it is filled from the composer: 4 when O
        // returns true for innerTextField, 2 otherwise.
        if ((bits & 14) == 0) {
            bits |= composer.O(innerTextField) ? 4 : 2;
        }
        // 91 keeps bit 0 and the first and third bits of the first two fields. 18 is 2 plus 16,
        // meaning both fields are unchanged, so the body is skipped when s() allows it.
        if ((bits & 91) == 18 && composer.s()) {
            composer.z();
            return;
        }

        if (placeholder.length() == 0) {
            composer.e(-459256086);
            f_2 handler = H_2.w(H_2.n(f_2.c0, 0f, 1, null), null, false, 3, null);
            long textColor = L_2.a.a(composer, 8).m();
            long textSize = r_2.c(16);
            j_2 weight = j_2.b.c();
            long letterSpacing = r_2.c(20);
            // changedBits & 14 is DomainField's flag field for its placeholder argument, the same
            // string held here as description, reused as this text's first-argument flags.
            k0_2.c(description, handler, textColor, textSize, null, weight, null, 0L, null, null, letterSpacing, 0, false, 1, null, null, composer, changedBits & 14 | 3120, 3142, 56272);
            composer.L();
        } else {
            composer.e(-459255529);
            composer.L();
        }
        // This runs in both branches, so the inner field is always emitted, after the text line
        // when there is one.
        innerTextField.V(composer, bits & 14);
    }

    @Override
    public Object x(Object p1, Object p2, Object p3) {
        renderPlaceholder((A7.p_2) p1, (i_2) p2, ((Number) p3).intValue());
        return y_2.a;
    }
}
