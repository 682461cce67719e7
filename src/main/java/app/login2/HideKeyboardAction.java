/*
 * Keyboard action that calls a() on the controller DomainField obtained during composition. The
 * controller is null-checked, so when it is absent the action does nothing. DomainField keeps one
 * per controller and places it first in A.q_2.
 */
package app.login2;

import A7.l_2;

import B7.o_2;
import B7.p_2;

import androidx.compose.ui.platform.I0_2;

import p7.y_2;

final class HideKeyboardAction extends p_2 implements l_2 {
    final I0_2 keyboard;

    HideKeyboardAction(I0_2 keyboard) {
        this.keyboard = keyboard;
        super(1);
    }

    public final void hideKeyboard(A.p_2 receiver) {
        o_2.g(receiver, "$this$$receiver");
        I0_2 controller = keyboard;
        if (controller != null) {
            controller.a();
        }
    }

    @Override
    public Object g(Object p1) {
        hideKeyboard((A.p_2) p1);
        return y_2.a;
    }
}
