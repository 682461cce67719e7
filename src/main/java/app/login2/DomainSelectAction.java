/*
 * Binds a list position to an index-taking callback so that it fits a no-argument slot: q passes
 * the stored index to onSelected.g and returns y_2.a.
 */
package app.login2;

import A7.l_2;

import B7.p_2;

import p7.y_2;

final class DomainSelectAction
extends p_2
implements A7.a_2 {
    final int index;
    final l_2<Integer, y_2> onSelected;

    DomainSelectAction(l_2<? super Integer, y_2> onSelected, int index) {
        super(0);
        this.onSelected = (l_2<Integer, y_2>)onSelected;
        this.index = index;
    }

    public final void invokeSelect() {
        this.onSelected.g(this.index);
    }

    @Override
    public Object q() {
        this.invokeSelect();
        return y_2.a;
    }
}
