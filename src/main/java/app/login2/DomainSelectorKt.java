/*
 * Draws a row of domain chips from a list of DomainSuggestion values. DomainList creates the row
 * with one item per suggestion, and each item, drawn by DomainItemContent, calls the public
 * DomainChipEntry, which forwards to the private DomainChip. DomainChip picks a background by the
 * selected flag, attaches the click callback and passes text built from domain to k0_2.c.
 * DomainChip works out per-parameter change bits and may skip drawing. Both it and DomainList
 * register a lambda on the scope from x() that calls them again with the same values and bit 0x1
 * added to changed.
 */
package app.login2;

import A7.l_2;
import A7.q_2;

import B7.o_2;
import B7.p_2;

import C.L_2;
import C.M_2;
import C.k0_2;

import E.d0_2;
import E.f0_2;
import E.h_2;
import E.i_2;
import E.u0_2;

import Q.f_2;

import androidx.compose.ui.platform.E_2;

import domains.DomainSuggestion;

import g0.u_2;
import g0.z_2;

import java.util.List;

import p7.y_2;

import r0.j_2;

import x.H_2;
import x.e_2;
import x.x_2;

import y.w_2;

import z0.g_2;
import z0.r_2;

public final class DomainSelectorKt {
    /**
     * Bit layout: selected uses 0xE in changed and bit 1 in defaults, domain uses 0x70 and bit 2,
     * and onClick uses 0x380 and bit 4. Bit 0x1 of changed makes the skip test below fail.
     */
    private static final void DomainChip(boolean selected, String domain, A7.a_2<y_2> onClick, i_2 composer, int changed, int defaults) {
        int flags;
        boolean effectiveSelected = selected;
        i_2 chipComposer = composer.p(-1717476706);
        // Compose "changed" bits for each parameter, unless a default applies.
        int withSelected = flags = changed;
        // A defaulted selected marks its field 6. Otherwise an empty field gets 4 if c(selected)
        // returns true, else 2.
        if ((defaults & 1) != 0) {
            withSelected = flags | 6;
        } else if ((flags & 0xE) == 0) {
            withSelected = flags | (chipComposer.c(selected) ? 4 : 2);
        }
        flags = withSelected;
        // domain and onClick repeat this pattern in their own fields: 0x30 or 32/16 for domain,
        // and 0x180 or 256/128 for onClick.
        if ((defaults & 2) != 0) {
            flags = withSelected | 0x30;
        } else if ((withSelected & 0x70) == 0) {
            int domainFlag = chipComposer.O((Object)domain) ? 32 : 16;
            flags = domainFlag | withSelected;
        }
        int dirty = flags;
        if ((defaults & 4) != 0) {
            dirty = flags | 0x180;
        } else if ((flags & 0x380) == 0) {
            dirty = flags | (chipComposer.O((Object)onClick) ? 256 : 128);
        }
        // Because & binds before ^, the test is dirty & 0x2DB == 0x92. With changed and defaults
        // both 0, and c and both O calls returning false, dirty is 2|16|128 = 0x92, so drawing is
        // skipped if s() is true. If selected changed, dirty is 0x94, which masks to 0x90, and the
        // chip is drawn.
        if ((dirty & 0x2DB ^ 0x92) == 0 && chipComposer.s()) {
            chipComposer.z();
        } else {
            // A defaulted selected is drawn as false, and this same value is what the restart
            // lambda passes back.
            effectiveSelected = (defaults & 1) != 0 ? false : selected;
            boolean chipSelected = effectiveSelected;
            class ChipContent
            extends p_2
            implements A7.p_2 {
                ChipContent() {
                    super(2);
                }

                public final void drawContent(i_2 contentComposer, int contentChanged) {
                    if ((contentChanged & 0xB ^ 2) == 0 && contentComposer.s()) {
                        contentComposer.z();
                    } else {
                        long background;
                        // Selected chips take their background from j() and others from l(), both
                        // read from the same L_2.a.a(contentComposer, 8) result.
                        if (chipSelected) {
                            contentComposer.e(-1456289400);
                            background = L_2.a.a(contentComposer, 8).j();
                            contentComposer.L();
                        } else {
                            contentComposer.e(-1456289342);
                            background = L_2.a.a(contentComposer, 8).l();
                            contentComposer.L();
                        }
                        f_2.a_2 modifierCompanion = f_2.c0;
                        f_2 backgroundModifier = u.b_2.a(H_2.h(H_2.o(H_2.A(modifierCompanion, null, false, 3, null), g_2.k(32)), g_2.k(134), 0.0f, 2, null), background, z.g_2.c(g_2.k(20)));
                        A7.a_2<y_2> clickAction = onClick;
                        contentComposer.e(-3686930);
                        boolean clickChanged = contentComposer.O(clickAction);
                        Object remembered = contentComposer.f();
                        // ChipClickAction is rebuilt when onClick changed or f() returned
                        // i_2.a.a(). Otherwise the earlier instance is reused, so an unchanged
                        // onClick keeps one action object.
                        if (clickChanged || remembered == i_2.a.a()) {
                            remembered = new ChipClickAction(clickAction);
                            contentComposer.F(remembered);
                        }
                        contentComposer.L();
                        f_2 clickableModifier = u.g_2.e(backgroundModifier, false, null, null, (A7.a_2)remembered, 7, null);
                        Q.a_2 alignment = Q.a_2.a.a();
                        String label = domain;
                        contentComposer.e(-1990474327);
                        z_2 measurePolicy = e_2.i(alignment, false, contentComposer, 0);
                        contentComposer.e(1376089335);
                        z0.d_2 density = contentComposer.u(E_2.e());
                        z0.p_2 layoutDirection = contentComposer.u(E_2.i());
                        h0.a_2.a_3 nodeFactory = h0.a_2.g0_3;
                        A7.a_2<h0.a_2> nodeConstructor = nodeFactory.a();
                        q_2<f0_2<h0.a_2>, i_2, Integer, y_2> content = u_2.a(clickableModifier);
                        if (!(contentComposer.v() instanceof E.e_2)) {
                            h_2.c();
                        }
                        contentComposer.r();
                        if (contentComposer.m()) {
                            contentComposer.i(nodeConstructor);
                        } else {
                            contentComposer.E();
                        }
                        contentComposer.t();
                        i_2 updater = u0_2.a(contentComposer);
                        u0_2.c(updater, measurePolicy, nodeFactory.d());
                        u0_2.c(updater, density, nodeFactory.b());
                        u0_2.c(updater, layoutDirection, nodeFactory.c());
                        contentComposer.h();
                        content.x(f0_2.a(f0_2.b(contentComposer)), contentComposer, 0);
                        contentComposer.e(2058660585);
                        contentComposer.e(-1253629305);
                        x.g_2 boxScope = x.g_2.a;
                        String text = o_2.n(".", label);
                        long fontSize = r_2.c(15);
                        j_2 fontWeight = j_2.b.c();
                        // The text color comes from g() on the same object that supplied the
                        // background, whatever the selection.
                        long textColor = L_2.a.a(contentComposer, 8).g();
                        int textAlign = w0.c_2.b.a();
                        k0_2.c(text, x_2.i(modifierCompanion, g_2.k(14), 0.0f, 2, null), textColor, fontSize, null, fontWeight, null, 0L, null, w0.c_2.g(textAlign), 0L, 0, false, 0, null, null, contentComposer, 1073744944, 64, 64976);
                        contentComposer.L();
                        contentComposer.L();
                        contentComposer.M();
                        contentComposer.L();
                        contentComposer.L();
                    }
                }

                @Override
                public Object V(Object object, Object object2) {
                    this.drawContent((i_2)object, ((Number)object2).intValue());
                    return y_2.a;
                }
            }
            ChipContent chipContent = new ChipContent();
            // ChipContent runs inside M_2.a, which receives the colors from
            // DomainFieldDefaults.themeColors. ChipContent reads selected, domain and onClick from
            // the enclosing call.
            M_2.a(DomainFieldDefaults.themeColors(chipComposer, 0), null, null, (A7.p_2)L.c_2.b(chipComposer, -819895339, true, chipContent), chipComposer, 3072, 6);
        }
        // When x() returns a scope, a ChipRedraw is registered on it. It calls DomainChipEntry
        // again with the same domain, onClick and defaults, the effective selected value, and
        // changed | 1.
        d0_2 scopeUpdate = chipComposer.x();
        if (scopeUpdate != null) {
            boolean restartSelected = effectiveSelected;
            class ChipRedraw
            extends p_2
            implements A7.p_2 {
                ChipRedraw() {
                    super(2);
                }

                public final void drawRedraw(i_2 redrawComposer, int redrawChanged) {
                    // Setting bit 0x1 makes the masked value at the skip test differ from 0x92, so
                    // this re-run always draws instead of skipping.
                    DomainSelectorKt.DomainChipEntry(restartSelected, domain, onClick, redrawComposer, changed | 1, defaults);
                }

                @Override
                public Object V(Object object, Object object2) {
                    this.drawRedraw((i_2)object, ((Number)object2).intValue());
                    return y_2.a;
                }
            }
            scopeUpdate.a(new ChipRedraw());
        }
    }

    /**
     * There is no skip test here, so every call lays out the row. The item count is
     * domainList.size(), and each item is a DomainItemContent over the same list and callback.
     */
    public static final void DomainList(List<DomainSuggestion> domainList, l_2<? super Integer, y_2> onDomainSelected, f_2 modifier, i_2 composer, int changed) {
        o_2.g((Object)domainList, "domainsList");
        o_2.g(onDomainSelected, "onDomainSelected");
        o_2.g(modifier, "modifier");
        i_2 listComposer = composer.p(-536593385);
        class DomainListContent
        extends p_2
        implements l_2 {
            DomainListContent() {
                super(1);
            }

            public final void drawRow(w_2 rowScope) {
                o_2.g(rowScope, "$this$LazyRow");
                w_2.a_2.a(rowScope, domainList.size(), null, L.c_2.c(-985531563, true, new DomainItemContent(domainList, onDomainSelected, changed)), 2, null);
            }

            @Override
            public Object g(Object object) {
                this.drawRow((w_2)object);
                return y_2.a;
            }
        }
        // changed >> 6 & 0xE moves the modifier's field (0x380, the third parameter) into the 0xE
        // field, since modifier is the first argument of y.g_2.a. For example, 0x100 becomes 0x4.
        y.g_2.a(modifier, null, null, false, x.c_2.a.n(g_2.k(8)), null, null, new DomainListContent(), listComposer, changed >> 6 & 0xE, 110);
        // Registers a DomainListRedraw that calls DomainList again with the same list, callback
        // and modifier and changed | 1. The shift above drops bit 0x1 again.
        d0_2 scopeUpdate = listComposer.x();
        if (scopeUpdate != null) {
            class DomainListRedraw
            extends p_2
            implements A7.p_2 {
                DomainListRedraw() {
                    super(2);
                }

                public final void drawList(i_2 redrawComposer, int redrawChanged) {
                    DomainSelectorKt.DomainList(domainList, onDomainSelected, modifier, redrawComposer, changed | 1);
                }

                @Override
                public Object V(Object object, Object object2) {
                    this.drawList((i_2)object, ((Number)object2).intValue());
                    return y_2.a;
                }
            }
            scopeUpdate.a(new DomainListRedraw());
        }
    }

    /**
     * Public entry point used by DomainItemContent and ChipRedraw. It forwards every argument
     * unchanged to the private DomainChip.
     */
    public static final void DomainChipEntry(boolean selected, String domain, A7.a_2 onClick, i_2 composer, int changed, int defaults) {
        DomainSelectorKt.DomainChip(selected, domain, onClick, composer, changed, defaults);
    }
}
