/*
 * Callback that stores n_2.g(coordinates.i()) into the given state. DomainField attaches it to the
 * column that holds the suggestion and the field, filling fieldWidth, the right side of the
 * overflow comparison.
 */
package app.login2;

import A7.l_2;

import B7.p_2;

import E.O_2;

import g0.o_2;

import p7.y_2;

import z0.n_2;

final class WidthCaptureListener extends p_2 implements l_2 {
    final O_2<Integer> widthState;

    WidthCaptureListener(O_2<Integer> widthState) {
        this.widthState = widthState;
        super(1);
    }

    public final void updateWidth(o_2 coordinates) {
        B7.o_2.g(coordinates, "coordinates");
        widthState.setValue(n_2.g(coordinates.i()));
    }

    @Override
    public Object g(Object p1) {
        updateWidth((o_2) p1);
        return y_2.a;
    }
}
