/*
 * Wraps the chip's click callback built in DomainSelectorKt: q runs onClick.q through
 * invokeCallback, then returns y_2.a.
 */
package app.login2;

import B7.p_2;

import p7.y_2;

final class ChipClickAction
extends p_2
implements A7.a_2 {
    final A7.a_2<y_2> onClick;

    ChipClickAction(A7.a_2<y_2> onClick) {
        super(0);
        this.onClick = onClick;
    }

    public final void invokeCallback() {
        this.onClick.q();
    }

    @Override
    public Object q() {
        this.invokeCallback();
        return y_2.a;
    }
}
