/*
 * Composes the domain entry: a container whose width and color depend on focus, holding a row with
 * a column (an optional suggestion label and the editable text field) followed by a trailing clear
 * control. render records which arguments changed and keeps four remembered values (focus, two
 * measured widths, overflow) across runs. ContentBlock reads those values to build the content,
 * and the helper classes in this package supply the focus, width, keyboard, clear and suggestion
 * callbacks. When composer1.x() returns a scope, RetryBlock reruns render with the same arguments.
 */
package app.login2;

import A7.l_2;
import A7.q_2;

import B7.o_2;
import B7.p_2;

import C.L_2;
import C.M_2;
import C.e_2;

import E.O_2;
import E.d0_2;
import E.f0_2;
import E.h_2;
import E.i_2;
import E.m0_2;
import E.u0_2;

import Q.f_2;

import V.J0_2;

import androidx.compose.ui.platform.I0_2;
import androidx.compose.ui.platform.Q_2;

import g0.u_2;
import g0.z_2;

import p7.y_2;

import r0.j_2;

import s0.s_2;

import x.E_2;
import x.F_2;
import x.G_2;
import x.H_2;
import x.x_2;

import z0.g_2;
import z0.r_2;

public final class DomainField {

    public static final void render(
            final String domainPlaceholderText,
            final String domainFieldText,
            final String autoSuggestText,
            final l_2<? super String, y_2> domainTextListener,
            boolean fieldFocused,
            final l_2<? super Boolean, y_2> focusChangeListener,
            final A7.a_2<y_2> autoSuggestClickListener,
            final String clearIconContentDescription,
            i_2 composer,
            final int changed,
            final int defaultsMask
    ) {
        o_2.g(domainPlaceholderText, "domainPlaceholderText");
        o_2.g(domainFieldText, "domainFieldText");
        o_2.g(autoSuggestText, "autoSuggestText");
        o_2.g(domainTextListener, "domainTextListener");
        o_2.g(focusChangeListener, "focusChangeListener");
        o_2.g(autoSuggestClickListener, "autoSuggestClickListener");
        o_2.g(clearIconContentDescription, "clearIconContentDescription");
        // composer1 is the composer returned by p for this function's key. Both the skip path and
        // the compose path end at composer1.x(), whose result decides whether RetryBlock is
        // registered.
        i_2 composer1 = composer.p(-1241255756);
        // bits holds three flag bits per argument, with argument i at bits 3i+1 to 3i+3 (masks 14,
        // 112, 896 and so on). If bit i of defaultsMask is set, that field is set to 6. Otherwise,
        // if the caller left the field at 0, it becomes 4 when O (or c for the boolean) returns
        // true and 2 when it returns false.
        int bits = changed;
        if ((defaultsMask & 1) != 0) {
            bits |= 6;
        } else if ((changed & 14) == 0) {
            bits |= composer1.O(domainPlaceholderText) ? 4 : 2;
        }
        if ((defaultsMask & 2) != 0) {
            bits |= 48;
        } else if ((changed & 112) == 0) {
            bits |= composer1.O(domainFieldText) ? 32 : 16;
        }
        if ((defaultsMask & 4) != 0) {
            bits |= 384;
        } else if ((changed & 896) == 0) {
            bits |= composer1.O(autoSuggestText) ? 256 : 128;
        }
        if ((defaultsMask & 8) != 0) {
            bits |= 3072;
        } else if ((changed & 7168) == 0) {
            bits |= composer1.O(domainTextListener) ? 2048 : 1024;
        }
        if ((defaultsMask & 16) != 0) {
            bits |= 24576;
        } else if ((57344 & changed) == 0) {
            bits |= composer1.c(fieldFocused) ? 16384 : 8192;
        }
        if ((defaultsMask & 32) != 0) {
            bits |= 196608;
        } else if ((458752 & changed) == 0) {
            bits |= composer1.O(focusChangeListener) ? 131072 : 65536;
        }
        if ((defaultsMask & 64) != 0) {
            bits |= 1572864;
        } else if ((3670016 & changed) == 0) {
            bits |= composer1.O(autoSuggestClickListener) ? 1048576 : 524288;
        }
        if ((defaultsMask & 128) != 0) {
            bits |= 12582912;
        } else if ((29360128 & changed) == 0) {
            bits |= composer1.O(clearIconContentDescription) ? 8388608 : 4194304;
        }
        final int changedBits = bits;
        // Skip when no argument changed and the composer allows skipping
        if ((bits & 23967451) == 4793490 && composer1.s()) {
            composer1.z();
        } else {
            // Only fieldFocused is replaced by a default value (false). The other defaulted
            // arguments are just marked 6 in bits.
            if ((defaultsMask & 16) != 0) {
                fieldFocused = false;
            }
            // Four remembered values follow, each created with m0_2.h only when f() returns the
            // i_2.a.a() marker and reused otherwise. focusedState and overflow start at false, and
            // fieldWidth and suggestWidth start at 0.
            composer1.e(-3687241);
            Object focusedObject = composer1.f();
            i_2.a_2 a = i_2.a;
            if (focusedObject == a.a()) {
                focusedObject = m0_2.h(false, null, 2, null);
                composer1.F(focusedObject);
            }
            composer1.L();
            final O_2<Boolean> focusedState = (O_2<Boolean>) focusedObject;
            // showRetry is evaluated once per render call and captured as localShowRetry, so the
            // trailing control follows the focusedState seen here. The width and color inside
            // ContentBlock read focusedState again on each run.
            final boolean showRetry = focusedState.getValue().booleanValue() && domainFieldText.length() > 0;
            // HideKeyboardAction null-checks this value before calling it.
            final I0_2 keyboard = Q_2.a_5.b(composer1, 8);
            composer1.e(-3687241);
            Object fieldWidthObject = composer1.f();
            if (fieldWidthObject == a.a()) {
                fieldWidthObject = m0_2.h(0, null, 2, null);
                composer1.F(fieldWidthObject);
            }
            composer1.L();
            final O_2<Integer> fieldWidth = (O_2<Integer>) fieldWidthObject;
            composer1.e(-3687241);
            Object suggestWidthObject = composer1.f();
            if (suggestWidthObject == a.a()) {
                suggestWidthObject = m0_2.h(0, null, 2, null);
                composer1.F(suggestWidthObject);
            }
            composer1.L();
            final O_2<Integer> suggestWidth = (O_2<Integer>) suggestWidthObject;
            composer1.e(-3687241);
            Object overflowObject = composer1.f();
            if (overflowObject == a.a()) {
                overflowObject = m0_2.h(false, null, 2, null);
                composer1.F(overflowObject);
            }
            composer1.L();
            final O_2<Boolean> overflow = (O_2<Boolean>) overflowObject;
            e_2 shape = DomainFieldDefaults.fieldColors(composer1, 0);
            // focus holds fieldFocused after any default was applied, copied into a final so
            // ContentBlock can capture it.
            final boolean focus = fieldFocused;
            final boolean localShowRetry = showRetry;
            // Content passed to the outer M_2.a. V unpacks the composer and flags, and
            // renderContent builds the nested row and column from the captured arguments and
            // remembered values.
            final class ContentBlock extends p_2 implements A7.p_2 {
                ContentBlock() {
                    super(2);
                }

                @Override
                public Object V(Object p1, Object p2) {
                    renderContent((i_2) p1, ((Number) p2).intValue());
                    return y_2.a;
                }

                public final void renderContent(i_2 composer2, int p2) {
                    // The body is skipped when the flags read 2 in the first field with bit 0
                    // clear and s() returns true.
                    if ((p2 & 11) == 2 && composer2.s()) {
                        composer2.z();
                        return;
                    }

                    f_2 handler = H_2.o(H_2.n(x_2.k(f_2.c0, 0f, g_2.k(8), 0f, 0f, 13, null), 0f, 1, null), g_2.k(56));
                    // The width is 2 only when focusedState is true and the focus argument is
                    // false; in every other case, including when focus is true, it is 1.
                    float width = focusedState.getValue().booleanValue() && !focus ? g_2.k(2) : g_2.k(1);
                    long color;
                    // Precedence: the focus argument selects f(), then focusedState selects g(),
                    // otherwise h() is used. Each branch opens and closes a group with its own
                    // key.
                    if (focus) {
                        composer2.e(-813554178);
                        color = L_2.a.a(composer2, 8).f();
                        composer2.L();
                    } else if (focusedState.getValue().booleanValue()) {
                        composer2.e(-813554074);
                        color = L_2.a.a(composer2, 8).g();
                        composer2.L();
                    } else {
                        composer2.e(-813553990);
                        color = L_2.a.a(composer2, 8).h();
                        composer2.L();
                    }
                    f_2 inputModifier = u.d_2.f(handler, width, color, z.g_2.c(g_2.k(8)));
                    x.c_2.e_2 arrangement = x.c_2.a.c();
                    composer2.e(-1989997546);
                    Q.a_2.a_3 bx = Q.a_2.a;
                    f_2 parentScope = inputModifier;
                    // First node, the row. When m() is true the node comes from factory, otherwise
                    // E() is called. After that, measurePolicy, density and layoutDir are written
                    // through u0_2.c, and the modifier content runs with materialized.x.
                    z_2 measurePolicy = E_2.b(arrangement, bx.g(), composer2, 0);
                    composer2.e(1376089335);
                    z0.d_2 density = composer2.u(androidx.compose.ui.platform.E_2.e());
                    z0.p_2 layoutDir = composer2.u(androidx.compose.ui.platform.E_2.i());
                    h0.a_2.a_3 a1 = h0.a_2.g0_3;
                    A7.a_2<h0.a_2> factory = a1.a();
                    q_2<f0_2<h0.a_2>, i_2, Integer, y_2> materialized = u_2.a(parentScope);
                    if (!(composer2.v() instanceof E.e_2)) {
                        h_2.c();
                    }
                    composer2.r();
                    if (composer2.m()) {
                        composer2.i(factory);
                    } else {
                        composer2.E();
                    }
                    composer2.t();
                    i_2 inner = u0_2.a(composer2);
                    u0_2.c(inner, measurePolicy, a1.d());
                    u0_2.c(inner, density, a1.b());
                    u0_2.c(inner, layoutDir, a1.c());
                    composer2.h();
                    materialized.x(f0_2.a(f0_2.b(composer2)), composer2, 0);
                    composer2.e(2058660585);
                    composer2.e(-326682743);
                    G_2 rowScope = G_2.a;
                    // The suggestion is hidden once the text field is as wide as its container
                    overflow.setValue(suggestWidth.getValue().intValue() >= fieldWidth.getValue().intValue());
                    f_2 rowMod = x_2.k(H_2.j(F_2.a_2.a(rowScope, f_2.c0, 1f, false, 2, null), 0f, 1, null), g_2.k(16), 0f, 0f, 0f, 14, null);
                    // A new WidthCaptureListener is built only when O reports that fieldWidth
                    // changed or the marker is returned. It stores the measurement of rowWithSize,
                    // the column holding the suggestion and field, into fieldWidth.
                    composer2.e(-3686930);
                    boolean widthKey = composer2.O(fieldWidth);
                    Object listener = composer2.f();
                    if (widthKey || listener == i_2.a.a()) {
                        Object created = new WidthCaptureListener(fieldWidth);
                        listener = created;
                        composer2.F(created);
                    }
                    composer2.L();
                    f_2 rowWithSize = g0.G_2.a(rowMod, (l_2) listener);
                    Q.a_2 align = bx.c();
                    composer2.e(-1990474327);
                    // Second node, a column aligned by bx.c(), created the same way as the row
                    // above it.
                    z_2 columnPolicy = x.e_2.i(align, false, composer2, 0);
                    composer2.e(1376089335);
                    z0.d_2 columnDensity = composer2.u(androidx.compose.ui.platform.E_2.e());
                    z0.p_2 columnLayout = composer2.u(androidx.compose.ui.platform.E_2.i());
                    A7.a_2<h0.a_2> columnFactory = a1.a();
                    q_2<f0_2<h0.a_2>, i_2, Integer, y_2> columnMaterialized = u_2.a(rowWithSize);
                    if (!(composer2.v() instanceof E.e_2)) {
                        h_2.c();
                    }
                    composer2.r();
                    if (composer2.m()) {
                        composer2.i(columnFactory);
                    } else {
                        composer2.E();
                    }
                    composer2.t();
                    i_2 columnInner = u0_2.a(composer2);
                    u0_2.c(columnInner, columnPolicy, a1.d());
                    u0_2.c(columnInner, columnDensity, a1.b());
                    u0_2.c(columnInner, columnLayout, a1.c());
                    composer2.h();
                    columnMaterialized.x(f0_2.a(f0_2.b(composer2)), composer2, 0);
                    composer2.e(2058660585);
                    x.g_2 colScope = x.g_2.a;
                    composer2.e(-1253629305);
                    // All three conditions must hold. On the first run both widths are 0, so
                    // overflow is 0 >= 0, which is true, and the suggestion stays hidden until a
                    // later run sees stored widths. For example, a container of 300 and a field of
                    // 120 give 120 >= 300, which is false, so the suggestion is shown.
                    if (domainFieldText.length() > 0 && autoSuggestText.length() > 0 && !overflow.getValue().booleanValue()) {
                        composer2.e(1575882481);
                        M_2.a(DomainFieldDefaults.suggestionColors(composer2, 0), null, null, (A7.p_2) L.c_2.b(composer2, -819891512, true, new AutoSuggestText(autoSuggestClickListener, changedBits, autoSuggestText)), composer2, 3072, 6);
                        composer2.L();
                    } else {
                        composer2.e(1575883429);
                        composer2.L();
                    }
                    // If either string is empty the field gets the H_2.n then H_2.w chain; if both
                    // are non-empty it gets H_2.y, which is the case where a suggestion can sit
                    // beside it.
                    f_2 fieldHandler = (domainFieldText.length() == 0 || autoSuggestText.length() == 0) ?
                            H_2.w(H_2.n(f_2.c0, 0f, 1, null), null, false, 3, null) :
                            H_2.y(f_2.c0, null, false, 3, null);
                    // The key covers both focusedState and focusChangeListener, so a change in
                    // either one builds a new FocusChangeListener.
                    composer2.e(-3686552);
                    boolean focusKey = composer2.O(focusedState) | composer2.O(focusChangeListener);
                    Object focusListener = composer2.f();
                    if (focusKey || focusListener == i_2.a.a()) {
                        Object created = new FocusChangeListener(focusedState, focusChangeListener);
                        focusListener = created;
                        composer2.F(created);
                    }
                    composer2.L();
                    f_2 focusMod = T.a_2.a(fieldHandler, (l_2) focusListener);
                    composer2.e(-3686930);
                    // WidthMeasureListener writes the text field's own measurement into
                    // suggestWidth, the left side of the overflow test.
                    boolean suggestKey = composer2.O(suggestWidth);
                    Object widthListener = composer2.f();
                    if (suggestKey || widthListener == i_2.a.a()) {
                        Object created = new WidthMeasureListener(suggestWidth);
                        widthListener = created;
                        composer2.F(created);
                    }
                    composer2.L();
                    f_2 stacked = g0.G_2.a(focusMod, (l_2) widthListener);
                    // The shared EnterDomainSemantics instance is applied after the focus and
                    // width callbacks in the chain.
                    f_2 semanticsHandler = l0.o_2.b(stacked, false, EnterDomainSemantics.INSTANCE, 1, null);
                    long fd = L_2.a.a(composer2, 8).j();
                    long textSize = r_2.c(16);
                    j_2 weight = j_2.b.c();
                    long letterSpacing = r_2.c(20);
                    int start = w0.c_2.b.f();
                    n0.y_2 style = new n0.y_2(fd, textSize, weight, null, null, null, null, 0L, null, null, null, 0L, null, null, w0.c_2.g(start), null, letterSpacing, null, 180216, null);
                    A.r_2 imeActions = new A.r_2(0, false, s_2.a.h(), s0.l_2.b.b(), 1, null);
                    // HideKeyboardAction is rebuilt per keyboard controller and becomes the first
                    // entry of A.q_2, the keyboard actions handed to the field.
                    composer2.e(-3686930);
                    boolean kbKey = composer2.O(keyboard);
                    Object hideAction = composer2.f();
                    if (kbKey || hideAction == i_2.a.a()) {
                        Object created = new HideKeyboardAction(keyboard);
                        hideAction = created;
                        composer2.F(created);
                    }
                    composer2.L();
                    l_2 hideLambda = (l_2) hideAction;
                    A.q_2 keyboardActions = new A.q_2(hideLambda, null, null, null, null, null, 62, null);
                    long cursor = L_2.a.a(composer2, 8).g();
                    J0_2 brush = new J0_2(cursor, null);
                    String fieldPlaceholder = domainPlaceholderText;
                    String iconDesc = clearIconContentDescription;
                    // PlaceholderInnerField receives domainFieldText first and the placeholder
                    // second, so the placeholder line is drawn only while the field text is empty.
                    L.a_2 inner2 = L.c_2.b(composer2, -819889920, true, new PlaceholderInnerField(domainFieldText, fieldPlaceholder, changedBits));
                    // (changedBits >> 3) & 14 moves the domainFieldText field (bits 4 to 6) to the
                    // first-argument slot. (changedBits >> 6) & 112 moves the domainTextListener
                    // field (bits 10 to 12) to the second, so a listener recorded as 2048 becomes
                    // 32.
                    A.a_2.a(
                            domainFieldText,
                            domainTextListener,
                            semanticsHandler,
                            false,
                            false,
                            style,
                            imeActions,
                            keyboardActions,
                            true,
                            0,
                            null,
                            null,
                            null,
                            brush,
                            (q_2) inner2,
                            composer2,
                            ((changedBits >> 3) & 14) | 100663296 | ((changedBits >> 6) & 112) | (A.q_2.h << 21),
                            24576,
                            7704
                    );
                    // Closes, in reverse order, what the column opened: its two inner groups, then
                    // M for the node started with r(), then the two groups before it. Every e and
                    // r above needs its matching close here.
                    composer2.L();
                    composer2.L();
                    composer2.M();
                    composer2.L();
                    composer2.L();
                    // The trailing control is emitted after the column closes but still inside the
                    // row, and only when localShowRetry held at render time.
                    if (localShowRetry) {
                        composer2.e(765427649);
                        f_2 trailingHandler = H_2.j(H_2.A(f_2.c0, null, false, 3, null), 0.0F, 1, null);
                        composer2.e(-3686930);
                        boolean textKey = composer2.O(domainTextListener);
                        // There are two separate clear actions, each keyed on domainTextListener.
                        // ClearDomainActionFirst goes into u.g_2.e, and ClearDomainActionSecond is
                        // the first argument of C.H_2.a. Both send an empty string to the
                        // listener.
                        Object clearFirst = composer2.f();
                        if (textKey || clearFirst == i_2.a.a()) {
                            Object created = new ClearDomainActionFirst(domainTextListener);
                            clearFirst = created;
                            composer2.F(created);
                        }
                        composer2.L();
                        f_2 trailingClick = u.g_2.e(trailingHandler, false, null, null, (A7.a_2) clearFirst, 7, null);
                        composer2.e(-3686930);
                        boolean secondKey = composer2.O(domainTextListener);
                        Object clearSecond = composer2.f();
                        if (secondKey || clearSecond == i_2.a.a()) {
                            Object created = new ClearDomainActionSecond(domainTextListener);
                            clearSecond = created;
                            composer2.F(created);
                        }
                        composer2.L();
                        String descText = iconDesc;
                        // SuggestionIcon gets changedBits so it can forward the
                        // clearIconContentDescription flags to its description.
                        C.H_2.a((A7.a_2) clearSecond, trailingClick, false, null, (A7.p_2) L.c_2.b(composer2, -819903158, true, new SuggestionIcon(descText, changedBits)), composer2, 24576, 12);
                        composer2.L();
                    } else {
                        composer2.e(765428302);
                        composer2.L();
                    }
                    // Closes the outer row in the same order: two groups, M for its node, then the
                    // two groups opened before it.
                    composer2.L();
                    composer2.L();
                    composer2.M();
                    composer2.L();
                    composer2.L();
                }
            }
            // ContentBlock is wrapped by L.c_2.b under its own key and passed to M_2.a right after
            // shape.
            M_2.a(shape, null, null, (A7.p_2) L.c_2.b(composer1, -819894073, true, new ContentBlock()), composer1, 3072, 6);
        }
        // x() closes the group opened by p. A non-null scope receives RetryBlock so the same call
        // can be repeated.
        d0_2 scope = composer1.x();
        if (scope != null) {
            // On the compose path this is fieldFocused after any default was applied; on the skip
            // path it is the caller's value.
            final boolean retryFocused = fieldFocused;
            final class RetryBlock extends p_2 implements A7.p_2 {
                RetryBlock() {
                    super(2);
                }

                @Override
                public Object V(Object p1, Object p2) {
                    renderAgain((i_2) p1, ((Number) p2).intValue());
                    return y_2.a;
                }

                public final void renderAgain(i_2 composer2, int p2) {
                    // changed | 1 sets bit 0, which the skip mask keeps, so a rerun never matches
                    // 4793490 and always composes. defaultsMask is passed through so defaulted
                    // arguments are marked again.
                    DomainField.render(
                            domainPlaceholderText,
                            domainFieldText,
                            autoSuggestText,
                            domainTextListener,
                            retryFocused,
                            focusChangeListener,
                            autoSuggestClickListener,
                            clearIconContentDescription,
                            composer2,
                            changed | 1,
                            defaultsMask
                    );
                }
            }
            scope.a(new RetryBlock());
        }
    }
}
