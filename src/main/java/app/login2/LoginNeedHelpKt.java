/*
 * Builds a help panel with Jetpack Compose from a LoginScreenContract.LoginNeedHelpDetails value,
 * placing its images, texts and three callbacks. LoginNeedHelp checks its arguments and emits a
 * small element. Only when showDialog is true does it lay out, in one container and in this order,
 * a close button, a header image, a title, a description, then the rows from FaqText, HelpTitle
 * and ChatItem. Each function packs its parameters into a bit mask of three bits per parameter and
 * may skip its body based on that mask and composer.s(). Each then registers a lambda that calls
 * the same function again with bit 0 of changed set, and LoginNeedHelp shifts slices of its own
 * mask down to its children.
 */
package app.login2;

import A7.l_2;
import A7.q_2;

import B7.o_2;
import B7.p_2;

import C.I_2;
import C.L_2;
import C.M_2;
import C.k0_2;
import C.m0_2;

import E.d0_2;
import E.e_2;
import E.f0_2;
import E.h_2;
import E.i_2;
import E.u0_2;

import Q.f_2;

import V.i0_2;

import g0.u_2;
import g0.z_2;

import p7.y_2;

import r0.j_2;

import u.g_2;
import u.k_2;

import x.E_2;
import x.F_2;
import x.G_2;
import x.H_2;
import x.K_2;
import x.m_2;
import x.x_2;

import z0.r_2;

import app.linktext.LinkTextData;
import app.linktext.LinkTextComposables;
import app.login.LoginScreenContract;

public final class LoginNeedHelpKt {
    public static final void LoginNeedHelp(
            final LoginScreenContract.LoginNeedHelpDetails loginNeedHelpDetails,
            final A7.a_2<y_2> dismissButtonListener,
            final A7.a_2<y_2> faqClickListener,
            final A7.a_2<y_2> chatClickListener,
            final boolean showDialog,
            final String closeIconContentDescription,
            i_2 parentComposer,
            final int changed) {
        // Starts from the caller's mask. Any three-bit slot the caller already filled is kept as
        // given, and only slots that are still zero are filled in by the checks below.
        int dirtyPartial = changed;
        o_2.g(loginNeedHelpDetails, "loginNeedHelpDetails");
        o_2.g(dismissButtonListener, "dismissButtonListener");
        o_2.g(faqClickListener, "faqClickListener");
        o_2.g(chatClickListener, "chatClickListener");
        o_2.g(closeIconContentDescription, "closeIconContentDescription");
        i_2 composer = parentComposer.p(2056175379);
        if ((changed & 14) == 0) {
            // Slot for loginNeedHelpDetails is bits 1 to 3 (mask 14). If the caller left it at
            // zero, it becomes 4 when composer.O returns true and 2 otherwise. Each later
            // parameter uses the same 4-or-2 rule, three bits further left.
            dirtyPartial = (composer.O(loginNeedHelpDetails) ? 4 : 2) | changed;
        }
        if ((changed & 112) == 0) {
            dirtyPartial |= composer.O(dismissButtonListener) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            dirtyPartial |= composer.O(faqClickListener) ? 256 : 128;
        }
        if ((changed & 7168) == 0) {
            dirtyPartial |= composer.O(chatClickListener) ? 2048 : 1024;
        }
        if ((changed & 57344) == 0) {
            dirtyPartial |= composer.c(showDialog) ? 16384 : 8192;
        }
        // Final, unlike dirtyPartial, because DialogContent, CloseButton and CloseIcon capture it.
        // closeIconContentDescription gets the sixth slot, bits 16 to 18, so its values are 131072
        // or 65536.
        final int dirty = (458752 & changed) == 0 ? dirtyPartial | (composer.O(closeIconContentDescription) ? 131072 : 65536) : dirtyPartial;
        // Mask 374491 keeps bit 0 plus the top and bottom bit of each of the six slots, and 74898
        // is the bottom bit of every slot. The body is skipped only when every slot reads exactly
        // 2, bit 0 is clear and composer.s() is true. A call with changed | 1 always has bit 0
        // set, so the XOR is nonzero and the body runs.
        if (((374491 & dirty) ^ 74898) != 0 || !composer.s()) {
            f_2.a_2 modifierCompanion = f_2.c0;
            // The size 1 is used twice in the K_2.a call below. That call comes before the
            // showDialog test, so it is emitted whether or not the dialog shows.
            float spacerSize = 1;
            K_2.a(H_2.u(H_2.o(modifierCompanion, z0.g_2.k(spacerSize)), z0.g_2.k(spacerSize)), composer, 6);
            // Returning here skips the scope registration at the end of the method. This branch
            // therefore registers its own SkippedRecompose so the function can still be re-run.
            if (!showDialog) {
                d0_2 skippedScope = composer.x();
                if (skippedScope != null) {
                    final class SkippedRecompose extends p_2 implements A7.p_2 {
                        SkippedRecompose() {
                            super(2);
                        }

                        @Override
                        public Object V(Object o, Object o1) {
                            invoke((i_2) o, ((Number) o1).intValue());
                            return y_2.a;
                        }

                        public final void invoke(i_2 recomposer, int ignored) {
                            // Passing changed | 1 sets bit 0, which forces the skip test on the
                            // next run to fail, as traced at the mask check.
                            LoginNeedHelp(loginNeedHelpDetails, dismissButtonListener, faqClickListener, chatClickListener, showDialog, closeIconContentDescription, recomposer, changed | 1);
                        }
                    }
                    skippedScope.a(new SkippedRecompose());
                }
                return;
            }
            // Read outside DialogContent and handed to M_2.a together with dialogColors. Every
            // text inside therefore renders under this typography unless it sets its own style.
            m0_2 typography = LoginNeedHelpTheme.dialogTypography();
            final class DialogContent extends p_2 implements A7.p_2 {
                DialogContent() {
                    super(2);
                }

                @Override
                public Object V(Object o, Object o1) {
                    invoke((i_2) o, ((Number) o1).intValue());
                    return y_2.a;
                }

                public final void invoke(i_2 contentComposer, int contentChanged) {
                    // Mask 11 covers bit 0 and the contentChanged slot. The content is skipped
                    // only when that equals exactly 2 and contentComposer.s() is true.
                    if (((contentChanged & 11) ^ 2) != 0 || !contentComposer.s()) {
                        f_2.a_2 contentCompanion = f_2.c0;
                        f_2 columnModifier = H_2.w(H_2.n(contentCompanion, 0.0F, 1, null), null, false, 3, null);
                        // These final locals let CloseButton and CloseIcon, nested two levels
                        // down, read the outer arguments. outerDirty copies the outer mask so the
                        // children's flags can be cut from it.
                        final LoginScreenContract.LoginNeedHelpDetails details = loginNeedHelpDetails;
                        A7.a_2<y_2> faqListener = faqClickListener;
                        final int outerDirty = dirty;
                        A7.a_2<y_2> chatListener = chatClickListener;
                        final A7.a_2<y_2> dismissListener = dismissButtonListener;
                        final String closeDescription = closeIconContentDescription;
                        contentComposer.e(-1113031299);
                        x.c_2.l_2 arrangement = x.c_2.a.g();
                        Q.a_2.a_3 alignment = Q.a_2.a;
                        z_2 measurePolicy = x.k_2.a(arrangement, alignment.f(), contentComposer, 0);
                        contentComposer.e(1376089335);
                        z0.d_2 density = contentComposer.u(androidx.compose.ui.platform.E_2.e());
                        z0.p_2 layoutDirection = contentComposer.u(androidx.compose.ui.platform.E_2.i());
                        h0.a_2.a_3 nodeCompanion = h0.a_2.g0_3;
                        A7.a_2<h0.a_2> factory = nodeCompanion.a();
                        q_2<f0_2<h0.a_2>, i_2, Integer, y_2> materializer = u_2.a(columnModifier);
                        if (!(contentComposer.v() instanceof e_2)) {
                            h_2.c();
                        }

                        contentComposer.r();
                        if (contentComposer.m())
                            contentComposer.i(factory);
                        else
                            contentComposer.E();
                        contentComposer.t();
                        i_2 updater = u0_2.a(contentComposer);
                        u0_2.c(updater, measurePolicy, nodeCompanion.d());
                        u0_2.c(updater, density, nodeCompanion.b());
                        u0_2.c(updater, layoutDirection, nodeCompanion.c());
                        contentComposer.h();
                        materializer.x(f0_2.a(f0_2.b(contentComposer)), contentComposer, 0);
                        contentComposer.e(2058660585);
                        contentComposer.e(276693241);
                        final x.l_2 columnScope = m_2.a;

                        // Close button in the top-end corner of the dialog
                        final class CloseButton extends p_2 implements A7.p_2 {
                            CloseButton() {
                                super(2);
                            }

                            @Override
                            public Object V(Object o, Object o1) {
                                invoke((i_2) o, ((Number) o1).intValue());
                                return y_2.a;
                            }

                            public final void invoke(i_2 buttonComposer, int buttonChanged) {
                                if (((buttonChanged & 11) ^ 2) != 0 || !buttonComposer.s()) {
                                    f_2 alignedModifier = columnScope.a(f_2.c0, Q.a_2.a.e());
                                    float padding = 10;
                                    f_2 paddedModifier = x_2.k(alignedModifier, 0.0F, z0.g_2.k(padding), z0.g_2.k(padding), 0.0F, 9, null);
                                    final class CloseIcon extends p_2 implements A7.p_2 {
                                        CloseIcon() {
                                            super(2);
                                        }

                                        @Override
                                        public Object V(Object o, Object o1) {
                                            invoke((i_2) o, ((Number) o1).intValue());
                                            return y_2.a;
                                        }

                                        public final void invoke(i_2 iconComposer, int iconChanged) {
                                            if (((iconChanged & 11) ^ 2) != 0 || !iconComposer.s()) {
                                                // closeDescription's slot sits at bits 16 to 18 of
                                                // outerDirty. Shifting right by 12 moves it to bits
                                                // 4 to 6, which is 0x70, the second-argument slot,
                                                // matching closeDescription's position in the I_2.b
                                                // call.
                                                I_2.b(k0.e_2.b(Z.d_2.i, details.getCloseIconId(), iconComposer, 8), closeDescription, null, L_2.a.a(iconComposer, 8).n(), iconComposer, outerDirty >> 12 & 0x70, 4);
                                            } else {
                                                iconComposer.z();
                                            }
                                        }
                                    }
                                    // dismissListener's slot is bits 4 to 6 of outerDirty.
                                    // Shifting right by 3 gives bits 1 to 3 (0xe), the
                                    // first-argument slot, where dismissListener is passed.
                                    C.H_2.a(dismissListener, paddedModifier, false, null,
                                            (A7.p_2) L.c_2.b(buttonComposer, -819890322, true, new CloseIcon()),
                                            buttonComposer, outerDirty >> 3 & 0xe | 0x6000, 12);
                                } else {
                                    buttonComposer.z();
                                }
                            }
                        }
                        // The close button is wrapped in M_2.a with closeButtonColors, so those
                        // colors apply only to this button and not to the rest of the dialog.
                        M_2.a(LoginNeedHelpTheme.closeButtonColors(contentComposer, 0), null, null,
                                (A7.p_2) L.c_2.b(contentComposer, -819890605, true, new CloseButton()), contentComposer, 3072, 6);
                        f_2 imageModifier = columnScope.a(contentCompanion, alignment.b());
                        // The header image gets an empty content description, and it is aligned
                        // with the same alignment.b() value as the title, description and FAQ
                        // text.
                        k_2.a(k0.d_2.c(details.getHeaderImageId(), contentComposer, 0), "", imageModifier, null, null, 0.0F, null, contentComposer, 56, 120);
                        String titleText = details.getTitleText();
                        f_2 titleAligned = columnScope.a(contentCompanion, alignment.b());
                        // Shared spacing. 20 is the start and end padding for the title,
                        // description, FAQ, divider and chat rows, and the top padding for the
                        // title, divider and chat row. The description and FAQ instead use top
                        // values of 16 and 10.
                        float spacing = 20;
                        float titleStart = z0.g_2.k(spacing);
                        float titleEnd = z0.g_2.k(spacing);
                        f_2 titleModifier = x_2.k(titleAligned, titleStart, z0.g_2.k(spacing), titleEnd, 0.0F, 8, null);
                        L_2 theme = L_2.a;
                        n0.y_2 titleStyle = theme.c(contentComposer, 8).d();
                        long titleColor = theme.a(contentComposer, 8).j();
                        w0.c_2.a_2 textAlign = w0.c_2.b;
                        k0_2.c(titleText, titleModifier, titleColor, 0L, null, null, null, 0L, null, w0.c_2.g(textAlign.a()), 0L, 0, false, 0, null, titleStyle,
                                contentComposer, 1073741824, 64, 32248);
                        String descriptionText = details.getDescriptionText();
                        f_2 descriptionAligned = columnScope.a(contentCompanion, alignment.b());
                        float descriptionStart = z0.g_2.k(spacing);
                        float descriptionEnd = z0.g_2.k(spacing);
                        f_2 descriptionModifier = x_2.k(descriptionAligned, descriptionStart, z0.g_2.k(16), descriptionEnd, 0.0F, 8, null);
                        n0.y_2 descriptionStyle = theme.c(contentComposer, 8).e();
                        long descriptionColor = theme.a(contentComposer, 8).l();
                        int centerAlign = textAlign.a();
                        // Only the description sets an explicit line height of 24. The title
                        // passes 0L in that position.
                        long lineHeight = r_2.c(24);
                        k0_2.c(descriptionText, descriptionModifier, descriptionColor, 0L, null, null, null, 0L, null, w0.c_2.g(centerAlign), lineHeight, 0, false, 0, null, descriptionStyle,
                                contentComposer, 1073741824, 70, 31224);
                        f_2 faqAligned = columnScope.a(contentCompanion, alignment.b());
                        float faqStart = z0.g_2.k(spacing);
                        float faqEnd = z0.g_2.k(spacing);
                        f_2 faqModifier = x_2.k(faqAligned, faqStart, z0.g_2.k(10), faqEnd, 0.0F, 8, null);
                        // Slices of the outer mask for the children. detailsFlags is the
                        // loginNeedHelpDetails slot (bits 1 to 3), and shiftedDirty moves each
                        // later slot three bits right.
                        int detailsFlags = outerDirty & 0xe;
                        int shiftedDirty = outerDirty >> 3;
                        // faqClickListener occupies bits 7 to 9 of outerDirty. After the shift by
                        // 3 and mask 0x70 it lands on bits 4 to 6, the slot of FaqText's second
                        // parameter onClick. The modifier slot stays zero, so FaqText tests the
                        // modifier itself.
                        FaqText(details, faqListener, faqModifier, contentComposer, shiftedDirty & 0x70 | detailsFlags);
                        float dividerStart = z0.g_2.k(spacing);
                        float dividerEnd = z0.g_2.k(spacing);
                        // Only detailsFlags is passed. The modifier slot is zero, so HelpTitle
                        // calls composer.O on the modifier itself.
                        HelpTitle(details, x_2.k(contentCompanion, dividerStart, z0.g_2.k(spacing), dividerEnd, 0.0F, 8, null), contentComposer, detailsFlags);
                        float chatStart = z0.g_2.k(spacing);
                        float chatEnd = z0.g_2.k(spacing);
                        // chatClickListener occupies bits 10 to 12. Shifted right by 3 and masked
                        // with 0x380, it lands on bits 7 to 9, ChatItem's third slot, where
                        // onClick is passed. ChatItem's modifier slot stays zero.
                        ChatItem(details,
                                columnScope.a(H_2.o(H_2.A(x_2.j(contentCompanion, chatStart, z0.g_2.k(spacing), chatEnd, z0.g_2.k(40)), null, false, 3, null),
                                z0.g_2.k(spacing)), alignment.b()), chatListener, contentComposer, shiftedDirty & 0x380 | detailsFlags);
                        // Four composer.L() calls close the four composer.e(...) calls opened
                        // above, and composer.M() matches composer.r(), in reverse order of
                        // opening. Adding or removing a group call must keep these counts and this
                        // order.
                        contentComposer.L();
                        contentComposer.L();
                        contentComposer.M();
                        contentComposer.L();
                        contentComposer.L();

                    } else {
                        contentComposer.z();
                    }
                }
            }
            M_2.a(LoginNeedHelpTheme.dialogColors(composer, 0), typography, null, (A7.p_2) L.c_2.b(composer, -819890537, true, new DialogContent()), composer, 3120, 4);
        } else {
            composer.z();
        }
        // Reached whenever showDialog is true or the body was skipped. It registers the re-run
        // lambda exactly once on these paths, since the early return already handled the other
        // path.
        d0_2 scope = composer.x();
        if (scope != null) {
            final class Recompose extends p_2 implements A7.p_2 {
                Recompose() {
                    super(2);
                }

                @Override
                public Object V(Object o, Object o1) {
                    invoke((i_2) o, ((Number) o1).intValue());
                    return y_2.a;
                }

                public final void invoke(i_2 recomposer, int ignored) {
                    LoginNeedHelp(loginNeedHelpDetails, dismissButtonListener, faqClickListener, chatClickListener, showDialog, closeIconContentDescription, recomposer, changed | 1);
                }
            }
            scope.a(new Recompose());
        }
    }

    /**
     * Draws a clickable row holding an image and text from loginNeedHelpDetails. Taps call onClick
     * through a handler that is kept between runs.
     */
    private static final void ChatItem(
            final LoginScreenContract.LoginNeedHelpDetails loginNeedHelpDetails,
            final f_2 modifier,
            final A7.a_2<y_2> onClick,
            i_2 parentComposer,
            final int changed) {
        int dirty = changed;
        i_2 composer = parentComposer.p(-649754664);
        if ((changed & 14) == 0) {
            dirty = (composer.O(loginNeedHelpDetails) ? 4 : 2) | changed;
        }
        if ((changed & 112) == 0) {
            dirty |= composer.O(modifier) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            dirty |= composer.O(onClick) ? 256 : 128;
        }
        // Mask 731 is bit 0 plus the top and bottom bits of three slots, and 146 is the three
        // bottom bits. The body is skipped only when all three slots read 2, bit 0 is clear and
        // composer.s() is true.
        if (((dirty & 731) ^ 146) != 0 || !composer.s()) {
            composer.e(-3686930);
            boolean clickChanged = composer.O(onClick);
            Object cached = composer.f();
            // A new ClickHandler is built only when composer.O(onClick) returns true or the stored
            // value equals the marker from i_2.a.a(). Otherwise the stored instance is reused, so
            // the clickable modifier keeps receiving the same handler object.
            if (clickChanged || cached == i_2.a.a()) {
                final class ClickHandler extends p_2 implements A7.a_2 {
                    ClickHandler() {
                        super(0);
                    }

                    public final void invoke() {
                        onClick.q();
                    }

                    @Override
                    public Object q() {
                        invoke();
                        return y_2.a;
                    }
                }
                cached = new ClickHandler();
                composer.F(cached);
            }
            // Closes the group opened by composer.e(-3686930) just before the cache lookup.
            composer.L();
            f_2 clickableModifier = g_2.e(modifier, false, null, null, (A7.a_2) cached, 7, null);
            x.c_2.e_2 arrangement = x.c_2.a.a();
            composer.e(-1989997546);
            Q.a_2.a_3 alignment = Q.a_2.a;
            z_2 measurePolicy = E_2.b(arrangement, alignment.g(), composer, 0);
            composer.e(1376089335);
            z0.d_2 density = composer.u(androidx.compose.ui.platform.E_2.e());
            z0.p_2 layoutDirection = composer.u(androidx.compose.ui.platform.E_2.i());
            h0.a_2.a_3 nodeCompanion = h0.a_2.g0_3;
            A7.a_2<h0.a_2> factory = nodeCompanion.a();
            q_2<f0_2<h0.a_2>, i_2, Integer, y_2> materializer = u_2.a(clickableModifier);
            if (!(composer.v() instanceof e_2)) {
                h_2.c();
            }
            composer.r();
            if (composer.m()) {
                composer.i(factory);
            } else {
                composer.E();
            }
            composer.t();
            i_2 updater = u0_2.a(composer);
            u0_2.c(updater, measurePolicy, nodeCompanion.d());
            u0_2.c(updater, density, nodeCompanion.b());
            u0_2.c(updater, layoutDirection, nodeCompanion.c());
            composer.h();
            materializer.x(f0_2.a(f0_2.b(composer)), composer, 0);
            composer.e(2058660585);
            composer.e(-326682743);
            F_2 rowScope = G_2.a;
            Y.b_2 painter = k0.d_2.c(loginNeedHelpDetails.getChatWithUsLeftDrawableId(), composer, 0);
            f_2.a_2 modifierCompanion = f_2.c0;
            // The chat image gets an empty content description and uses the same alignment.d()
            // value as the text, so both are positioned with one rule within the row.
            k_2.a(painter, "", rowScope.a(H_2.y(modifierCompanion, null, false, 3, null), alignment.d()), null, null, 0.0F, null, composer, 56, 120);
            // Unlike the dialog texts, this one builds its style inline from a theme color and
            // j_2.b.b() instead of taking a typography entry. It is offset by a 2-unit padding.
            k0_2.c(loginNeedHelpDetails.getChatWithUsText(), rowScope.a(x_2.k(modifierCompanion, z0.g_2.k(2), 0.0F, 0.0F, 0.0F, 14, null), alignment.d()), 0L, 0L, null, null, null,
                    0L, null, null, 0L, 0, false, 0, null,
                    new n0.y_2(L_2.a.a(composer, 8).g(), 0L, j_2.b.b(), null, null, null, null, 0L, null, null, null, 0L,
                    null, null, null, null, 0L, null, 262138, null), composer, 0, 64, 32764);
            // The four composer.L() calls close the four composer.e(...) groups opened after the
            // cache block, and composer.M() matches composer.r(). The order must stay reversed
            // from the opening order.
            composer.L();
            composer.L();
            composer.M();
            composer.L();
            composer.L();
        } else {
            composer.z();
        }
        d0_2 scope = composer.x();
        if (scope != null) {
            final class Recompose extends p_2 implements A7.p_2 {
                Recompose() {
                    super(2);
                }

                @Override
                public Object V(Object o, Object o1) {
                    invoke((i_2) o, ((Number) o1).intValue());
                    return y_2.a;
                }

                public final void invoke(i_2 recomposer, int ignored) {
                    ChatItem(loginNeedHelpDetails, modifier, onClick, recomposer, changed | 1);
                }
            }
            scope.a(new Recompose());
        }
    }

    /**
     * Draws a 1-unit-thick element in the theme color h(), then the divider text from
     * loginNeedHelpDetails. Both are placed in the same container with alignment.a(), and the text
     * is emitted after the line.
     */
    private static final void HelpTitle(
            final LoginScreenContract.LoginNeedHelpDetails loginNeedHelpDetails,
            final f_2 modifier,
            i_2 parentComposer,
            final int changed) {
        int dirty = changed;
        i_2 composer = parentComposer.p(1247475102);
        if ((changed & 14) == 0) {
            dirty = (composer.O(loginNeedHelpDetails) ? 4 : 2) | changed;
        }
        if ((changed & 112) == 0) {
            dirty |= composer.O(modifier) ? 32 : 16;
        }
        // Mask 91 is bit 0 plus two slots, and 18 is their bottom bits. The body is skipped only
        // when both slots read 2, bit 0 is clear and composer.s() is true.
        if (((dirty & 91) ^ 18) != 0 || !composer.s()) {

            composer.e(-1990474327);
            Q.a_2.a_3 alignment = Q.a_2.a;
            z_2 measurePolicy = x.e_2.i(alignment.h(), false, composer, 0);
            composer.e(1376089335);
            z0.d_2 density = composer.u(androidx.compose.ui.platform.E_2.e());
            z0.p_2 layoutDirection = composer.u(androidx.compose.ui.platform.E_2.i());
            h0.a_2.a_3 nodeCompanion = h0.a_2.g0_3;
            A7.a_2<h0.a_2> factory = nodeCompanion.a();
            q_2<f0_2<h0.a_2>, i_2, Integer, y_2> materializer = u_2.a(modifier);
            if (!(composer.v() instanceof e_2)) {
                h_2.c();
            }
            composer.r();
            if (composer.m()) {
                composer.i(factory);
            } else {
                composer.E();
            }
            composer.t();
            i_2 updater = u0_2.a(composer);
            u0_2.c(updater, measurePolicy, nodeCompanion.d());
            u0_2.c(updater, density, nodeCompanion.b());
            u0_2.c(updater, layoutDirection, nodeCompanion.c());
            composer.h();
            materializer.x(f0_2.a(f0_2.b(composer)), composer, 0);
            composer.e(2058660585);
            composer.e(-1253629305);
            x.f_2 boxScope = x.g_2.a;
            L_2 theme = L_2.a;
            long dividerColor = theme.a(composer, 8).h();
            float thickness = z0.g_2.k(1);
            f_2.a_2 modifierCompanion = f_2.c0;

            C.p_2.a(
                    boxScope.b(modifierCompanion, alignment.a()),
                    dividerColor,
                    thickness,
                    0.0F, composer,
                    384,
                    8);
            String dividerText = loginNeedHelpDetails.getDividerText();
            // The text's modifier is sized with 40 and given a background from i0_2.b.f(). The
            // line emitted before it carries no such background.
            f_2 textModifier = u.b_2.b(boxScope.b(H_2.u(modifierCompanion, z0.g_2.k(40)), alignment.a()), i0_2.b.f(), null, 2, null);
            int centerAlign = w0.c_2.b.a();
            n0.y_2 textStyle = theme.c(composer, 8).b();
            k0_2.c(
                    dividerText,
                    textModifier,
                    theme.a(composer, 8).l(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    w0.c_2.g(centerAlign),
                    0L,
                    0,
                    false,
                    0,
                    null,
                    textStyle,
                    composer,
                    1073741824,
                    64,
                    32248
            );
            // Closes, in reverse order, the four composer.e(...) groups and the composer.r() node
            // opened above.
            composer.L();
            composer.L();
            composer.M();
            composer.L();
            composer.L();
        } else {
            composer.z();
        }

        d0_2 scope = composer.x();
        if (scope != null) {
            final class Recompose extends p_2 implements A7.p_2 {
                Recompose() {
                    super(2);
                }

                @Override
                public Object V(Object o, Object o1) {
                    invoke((i_2) o, ((Number) o1).intValue());
                    return y_2.a;
                }

                public final void invoke(i_2 recomposer, int ignored) {
                    HelpTitle(loginNeedHelpDetails, modifier, recomposer, changed | 1);
                }
            }
            scope.a(new Recompose());
        }
    }

    /**
     * Shows the FAQ sentence followed by its link text as two LinkTextData entries passed to
     * LinkTextComposables.LinkTexts. Only the second entry carries a click handler, and that
     * handler calls onClick.
     */
    private static final void FaqText(final LoginScreenContract.LoginNeedHelpDetails loginNeedHelpDetails,
                                      final A7.a_2<y_2> onClick,
                                      final f_2 modifier,
                                      i_2 parentComposer,
                                      final int changed) {
        i_2 composer = parentComposer.p(2058274907);
        int dirty;
        if ((changed & 14) == 0) {
            dirty = (composer.O(loginNeedHelpDetails) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 112) == 0) {
            dirty |= composer.O(onClick) ? 32 : 16;
        }
        if ((changed & 896) == 0) {
            dirty |= composer.O(modifier) ? 256 : 128;
        }
        // Same three-slot skip test as in ChatItem. With changed | 1 from the re-run lambda, bit 0
        // makes the XOR nonzero and the body runs.
        if (((dirty & 731) ^ 146) != 0 || !composer.s()) {

            // The plain part passes null for all three extra fields, so it has no click handler.
            LinkTextData faqText = new LinkTextData(loginNeedHelpDetails.getFaqText(), null, null, null);
            String faqLinkText = loginNeedHelpDetails.getFaqLinkText();
            int shiftedDirty = dirty >> 3;
            composer.e(-3686930);
            boolean clickChanged = composer.O(onClick);
            Object cached = composer.f();
            // The link handler is rebuilt only when composer.O(onClick) returns true or the stored
            // value is the i_2.a.a() marker. Otherwise the stored instance is reused.
            if (clickChanged || cached == i_2.a.a()) {
                final class LinkClickHandler extends p_2 implements l_2 {
                    LinkClickHandler() {
                        super(1);
                    }

                    public final void invoke(n0.a_2.b_2<String> it) {
                        // The clicked item is checked for null and then ignored, so every click on
                        // the link runs the same onClick.
                        o_2.g(it, "it");
                        onClick.q();
                    }

                    @Override
                    public Object g(Object o) {
                        invoke((n0.a_2.b_2) o);
                        return y_2.a;
                    }
                }
                cached = new LinkClickHandler();
                composer.F(cached);
            }
            composer.L();
            LinkTextData[] linkTexts = new LinkTextData[2];
            linkTexts[0] = faqText;
            l_2 onLinkClick = (l_2) cached;
            // The link part takes empty strings for its two extra text fields and the cached
            // handler as its click action.
            linkTexts[1] = new LinkTextData(faqLinkText, "", "", onLinkClick);
            // The modifier's slot is bits 7 to 9 of dirty. Shifting right by 3 and masking with
            // 112 moves it to bits 4 to 6, the slot of LinkTexts' second argument, where the
            // modifier is passed, and this is combined with LinkTextData.$stable.
            LinkTextComposables.LinkTexts(q7.q_2.k(linkTexts), modifier, composer, shiftedDirty & 112 | LinkTextData.$stable, 0);
        } else {
            composer.z();
        }
        d0_2 scope = composer.x();
        if (scope != null) {
            final class Recompose extends p_2 implements A7.p_2 {
                Recompose() {
                    super(2);
                }

                @Override
                public Object V(Object o, Object o1) {
                    invoke((i_2) o, ((Number) o1).intValue());
                    return y_2.a;
                }

                public final void invoke(i_2 recomposer, int ignored) {
                    FaqText(loginNeedHelpDetails, onClick, modifier, recomposer, changed | 1);
                }
            }
            scope.a(new Recompose());
        }
    }
}
