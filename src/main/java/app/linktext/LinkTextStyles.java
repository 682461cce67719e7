/*
 * Supplies a color set and a typography set for link text. linkColors reads eight ViewType entries
 * through k0.b_2.a and hands them to f_2.e in fixed slots, with 0L in the others. The static block
 * builds thirteen y_2 text styles when the class loads and stores them together in one m0_2 held
 * in typography.
 */
package app.linktext;

import C.e_2;
import C.f_2;
import C.m0_2;

import E.i_2;

import n0.y_2;

import r0.j_2;

import z0.r_2;

public final class LinkTextStyles {
   /**
    * Assigned once, in the static initializer.
    */
   private static final m0_2 typography;

   /**
    * The opening e call is closed by L before returning. The primaryVariant value is read inline
    * as the second argument, which brings the reads to eight.
    */
   public static final e_2 linkColors(i_2 $composer, int $changed) {
      $composer.e(-897749474);
      long primary = k0.b_2.a(ViewType.primary, $composer, 0);
      long surface = k0.b_2.a(ViewType.surface, $composer, 0);
      long onSurface = k0.b_2.a(ViewType.onSurface, $composer, 0);
      long secondary = k0.b_2.a(ViewType.secondary, $composer, 0);
      long onSecondary = k0.b_2.a(ViewType.onSecondary, $composer, 0);
      long onPrimary = k0.b_2.a(ViewType.onPrimary, $composer, 0);
      long secondaryVariant = k0.b_2.a(ViewType.secondaryVariant, $composer, 0);
      // Slot order matters: primary, primaryVariant, secondary, secondaryVariant, then surface in
      // the sixth slot, onPrimary, onSecondary, and onSurface in the eleventh. The trailing 2640
      // is passed as given.
      e_2 colors = f_2.e(primary, k0.b_2.a(ViewType.primaryVariant, $composer, 0), secondary, secondaryVariant, 0L, surface, 0L, onPrimary, onSecondary, 0L, onSurface, 0L, 2640, null);
      $composer.L();
      return colors;
   }

   static {
      // The locals fontWeights, weight, fontSize and letterSpacing are shared by all styles, so
      // each block reassigns the ones it uses. A block that skipped one would inherit the previous
      // style's value.
      j_2.a_2 fontWeights = j_2.b;
      j_2 weight = fontWeights.c();
      // The sizes passed to r_2.c step down from 48 for h1 to 12 for caption and the last style.
      long fontSize = r_2.c(48);
      // h1 and h3 pass 0L where the other styles pass letterSpacing, and end with 262137 instead
      // of 262009.
      y_2 style = new y_2(0L, fontSize, weight, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, 262137, null);
      y_2 h1 = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      fontSize = r_2.c(34);
      long letterSpacing = r_2.b(0.25D);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 h2 = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      fontSize = r_2.c(24);
      style = new y_2(0L, fontSize, weight, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, 262137, null);
      y_2 h3 = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      fontSize = r_2.c(22);
      letterSpacing = r_2.b(0.1D);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 h4 = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      fontSize = r_2.c(20);
      letterSpacing = r_2.b(0.15D);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 h5 = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      fontSize = r_2.c(18);
      letterSpacing = r_2.b(0.15D);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 h6 = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      fontSize = r_2.c(18);
      letterSpacing = r_2.b(0.1D);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 subtitle1 = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      fontSize = r_2.c(16);
      letterSpacing = r_2.b(0.1D);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 subtitle2 = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      fontSize = r_2.c(16);
      letterSpacing = r_2.b(0.5D);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 body1 = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      fontSize = r_2.c(14);
      letterSpacing = r_2.b(0.25D);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 body2 = style;
      fontWeights = j_2.b;
      // button and caption use fontWeights.b(); every other style uses c().
      weight = fontWeights.b();
      letterSpacing = r_2.b(0.15D);
      fontSize = r_2.c(16);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 button = style;
      fontWeights = j_2.b;
      weight = fontWeights.b();
      letterSpacing = r_2.b(0.4D);
      fontSize = r_2.c(12);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      y_2 caption = style;
      fontWeights = j_2.b;
      weight = fontWeights.c();
      letterSpacing = r_2.b(1.5D);
      fontSize = r_2.c(12);
      style = new y_2(0L, fontSize, weight, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, null, 0L, null, 262009, null);
      // The styles go in as h1 through caption, followed by the unnamed last one (r_2.c(12),
      // r_2.b(1.5)). The leading null and the trailing 1 and null are passed as given.
      typography = new m0_2(null, h1, h2, h3, h4, h5, h6, subtitle1, subtitle2, body1, body2, button, caption, style, 1, null);
   }
}
