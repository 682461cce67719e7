/*
 * Zero-argument action that passes an empty string to the text listener, which empties the domain
 * field. DomainField keeps one per listener and hands it to u.g_2.e as the action for its trailing
 * control.
 */
package app.login2;

import A7.l_2;

import B7.p_2;

import p7.y_2;

final class ClearDomainActionFirst extends p_2 implements A7.a_2 {
    final l_2<String, y_2> textListener;

    ClearDomainActionFirst(l_2<? super String, y_2> textListener) {
        this.textListener = (l_2<String, y_2>) textListener;
        super(0);
    }

    public final void clearText() {
        textListener.g("");
    }

    @Override
    public Object q() {
        clearText();
        return y_2.a;
    }
}
