/*
 * Behaves like ClearDomainActionFirst: q sends an empty string to the text listener. DomainField
 * keeps it separately and passes it as the first argument of the trailing control whose content is
 * SuggestionIcon.
 */
package app.login2;

import A7.l_2;

import B7.p_2;

import p7.y_2;

final class ClearDomainActionSecond extends p_2 implements A7.a_2 {
    final l_2<String, y_2> textListener;

    ClearDomainActionSecond(l_2<? super String, y_2> textListener) {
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
