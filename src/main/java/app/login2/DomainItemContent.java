/*
 * Renders one item of the row built by DomainSelectorKt.DomainList. D unboxes its four arguments,
 * and drawItem passes the index-th DomainSuggestion's domain and selected flag to DomainChipEntry,
 * together with a DomainSelectAction for that index. DomainList sets the item count to
 * domains.size(), which keeps index in range.
 */
package app.login2;

import A7.l_2;
import A7.r_2;

import B7.o_2;
import B7.p_2;

import E.i_2;

import domains.DomainSuggestion;

import java.util.List;

import p7.y_2;

import y.h_2;

final class DomainItemContent
extends p_2
implements r_2 {
    final int changed;
    final List<DomainSuggestion> domains;
    final l_2<Integer, y_2> onDomainSelected;

    DomainItemContent(List<DomainSuggestion> list, l_2<? super Integer, y_2> onSelected, int changed) {
        super(4);
        this.domains = list;
        this.onDomainSelected = (l_2<Integer, y_2>)onSelected;
        this.changed = changed;
    }

    @Override
    public Object D(Object object, Object object2, Object object3, Object object4) {
        this.drawItem((h_2)object, ((Number)object2).intValue(), (i_2)object3, ((Number)object4).intValue());
        return y_2.a;
    }

    public final void drawItem(h_2 itemScope, int index, i_2 composer, int itemChanged) {
        o_2.g(itemScope, "$this$items");
        int dirty = itemChanged;
        // The index field (0x70) is filled here only when the caller left it empty: 32 if j(index)
        // returns true, else 16.
        if ((itemChanged & 0x70) == 0) {
            dirty = composer.j(index) ? 32 : 16;
            dirty |= itemChanged;
        }
        // Because & binds before ^, this skips only when dirty & 0x2D1 equals 0x90: the index gave
        // 16, itemChanged set 0x80, and bits 0x1, 0x40 and 0x200 are clear.
        if ((dirty & 0x2D1 ^ 0x90) == 0 && composer.s()) {
            composer.z();
        } else {
            String domain = this.domains.get(index).getDomain();
            boolean selected = this.domains.get(index).isSelected();
            l_2<Integer, y_2> selectCallback = this.onDomainSelected;
            Integer boxedIndex = index;
            l_2<Integer, y_2> onSelected = this.onDomainSelected;
            composer.e(-3686552);
            boolean keysChanged = composer.O(selectCallback) | composer.O(boxedIndex);
            Object remembered = composer.f();
            // A new DomainSelectAction is built when the callback or the index changed, or when
            // f() returned i_2.a.a(). Otherwise the earlier action is reused.
            if (keysChanged || remembered == i_2.a.a()) {
                composer.F(remembered = new DomainSelectAction(onSelected, index));
            }
            composer.L();
            DomainSelectorKt.DomainChipEntry(selected, domain, (A7.a_2)remembered, composer, 0, 0);
        }
    }
}
