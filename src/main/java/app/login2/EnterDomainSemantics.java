/*
 * Single shared callback that writes "Enter domain" into the receiver through both t_2.M and
 * t_2.C. DomainField applies INSTANCE to the text field's modifier via l0.o_2.b.
 */
package app.login2;

import A7.l_2;

import B7.o_2;
import B7.p_2;

import l0.t_2;
import l0.v_2;

import p7.y_2;

final class EnterDomainSemantics extends p_2 implements l_2 {
    public static final EnterDomainSemantics INSTANCE = new EnterDomainSemantics();

    EnterDomainSemantics() {
        super(1);
    }

    public final void applySemantics(v_2 semantics) {
        o_2.g(semantics, "$this$semantics");
        t_2.M(semantics, "Enter domain");
        t_2.C(semantics, "Enter domain");
    }

    @Override
    public Object g(Object p1) {
        applySemantics((v_2) p1);
        return y_2.a;
    }
}
