/*
 * Receives focus events for the domain text field. It stores isFocused in the state it shares with
 * DomainField and then forwards the same value to the caller's listener. DomainField reads that
 * state for the border width and color and for whether the trailing clear control appears.
 */
package app.login2;

import A7.l_2;

import B7.o_2;
import B7.p_2;

import E.O_2;

import T.q_2;

import p7.y_2;

final class FocusChangeListener extends p_2 implements l_2 {
    final O_2<Boolean> focusedState;
    final l_2<Boolean, y_2> focusListener;

    FocusChangeListener(O_2<Boolean> focusedState, l_2<? super Boolean, y_2> focusListener) {
        this.focusedState = focusedState;
        this.focusListener = (l_2<Boolean, y_2>) focusListener;
        super(1);
    }

    public final void onFocusChanged(q_2 focusState) {
        o_2.g(focusState, "focusState");
        focusedState.setValue(focusState.isFocused());
        focusListener.g(focusState.isFocused());
    }

    @Override
    public Object g(Object p1) {
        onFocusChanged((q_2) p1);
        return y_2.a;
    }
}
