/*
 * Draws the Drawables.clearIcon image, with the given description, as the content of DomainField's
 * trailing control.
 */
package app.login2;

import B7.p_2;

import C.I_2;
import C.L_2;

import E.i_2;

import app.resources.Drawables;

import k0.e_2;

import p7.y_2;

final class SuggestionIcon extends p_2 implements A7.p_2 {
    final String description;
    final int changedBits;

    SuggestionIcon(String description, int changedBits) {
        this.description = description;
        this.changedBits = changedBits;
        super(2);
    }

    @Override
    public Object V(Object p1, Object p2) {
        renderIcon((i_2) p1, ((Number) p2).intValue());
        return y_2.a;
    }

    public final void renderIcon(i_2 composer, int p2) {
        if ((p2 & 11) == 2 && composer.s()) {
            composer.z();
            return;
        }

        Z.d_2 icon = e_2.b(Z.d_2.i, Drawables.clearIcon, composer, 8);
        long iconColor = L_2.a.a(composer, 8).i();
        // changedBits >> 18 & 112 moves the clearIconContentDescription field (bits 22 to 24) to
        // bits 4 to 6, the slot of the second argument, description. For example, 8388608 becomes
        // 32.
        I_2.b(icon, description, null, iconColor, composer, changedBits >> 18 & 112, 4);
    }
}
