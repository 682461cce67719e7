/*
 * Performs the same update as WidthCaptureListener, storing n_2.g(coordinates.i()) into its state.
 * DomainField attaches it to the text field itself, filling suggestWidth, the left side of the
 * overflow comparison.
 */
package app.login2;

import A7.l_2;

import B7.p_2;

import E.O_2;

import g0.o_2;

import p7.y_2;

import z0.n_2;

final class WidthMeasureListener extends p_2 implements l_2 {
    final O_2<Integer> widthState;

    WidthMeasureListener(O_2<Integer> widthState) {
        this.widthState = widthState;
        super(1);
    }

    public final void onWidthMeasured(o_2 coordinates) {
        B7.o_2.g(coordinates, "coordinates");
        widthState.setValue(n_2.g(coordinates.i()));
    }

    @Override
    public Object g(Object p1) {
        onWidthMeasured((o_2) p1);
        return y_2.a;
    }
}
