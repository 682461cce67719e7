/*
 * Shows a list of text pieces as one text, where a piece with both a tag and an annotation carries
 * a click handler. LinkTexts builds the combined text through buildAnnotatedLinkText. It passes
 * that text, a style from theme values and an OnLinkClick callback to A.c_2.a. It then registers a
 * Restart that calls LinkTexts again with the same list. On a click, each tagged item is checked
 * in list order against the clicked offset.
 */
package app.linktext;

import A7.l_2;

import B7.o_2;
import B7.p_2;

import C.L_2;

import E.d0_2;
import E.i_2;

import Q.f_2;

import java.util.Iterator;
import java.util.List;

import n0.y_2;

import q7.q_2;

import r0.j_2;

import z0.r_2;

public final class LinkTextComposables {
   public static final void LinkTexts(List<LinkTextData> linkTextData, f_2 modifier, i_2 $composer, int $changed, int $default) {
      o_2.g(linkTextData, "linkTextData");
      i_2 $composer2 = $composer.p(1331736418);
      // Bit 2 of $default selects f_2.c0 over the argument: $default 2 ignores the given modifier,
      // while $default 0 keeps it.
      f_2 modifier2 = (($default & 2) != 0) ?  f_2.c0 : modifier;
      n0.a_2 annotatedText = LinkTextComposables.buildAnnotatedLinkText(linkTextData, $composer2, 8);
      L_2 themeManager = L_2.a;

      // Calls the click handler of every link whose annotation covers the clicked offset.
      final class OnLinkClick extends p_2 implements l_2 {
         OnLinkClick() {
            super(1);
         }

         public final void invoke(int offset) {
            // The query is by tag rather than by item, so items that share a tag all fire. With
            // two items tagged "URL", a click on either calls both handlers with the same range.
            for (LinkTextData item : linkTextData) {
               if (item.getTag() != null && item.getAnnotation() != null) {
                  // q_2.M reduces the ranges found for this tag at the offset to one range or
                  // null; null means the click fell outside any annotation with this tag.
                  n0.a_2.b_2 range = (n0.a_2.b_2) q_2.M(annotatedText.f(item.getTag(), offset, offset));
                  if (range == null) {
                     continue;
                  }
                  l_2<n0.a_2.b_2<String>, p7.y_2> onClick = item.getOnClick();
                  if (onClick == null) {
                     continue;
                  }
                  onClick.g(range);
               }
            }
         }

         @Override
         public Object g(Object offset) {
            invoke(((Number) offset).intValue());
            return p7.y_2.a;
         }
      }

      // OnLinkClick captures the same annotatedText instance that is displayed here, so click
      // offsets index exactly the text that was shown.
      A.c_2.a(annotatedText, modifier2, y_2.c(themeManager.c($composer2, 8).a(), themeManager.a($composer2, 8).l(), r_2.c(14), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, 262140, null), false, 0, 0, null, new OnLinkClick(), $composer2, 32768 | ($changed & 112), 120);
      d0_2 endRestartGroup =  $composer2.x();
      // x() can return null, and then no restart is registered.
      if (endRestartGroup != null) {
         // Runs this function again with the same arguments.
         final class Restart extends p_2 implements A7.p_2 {
            Restart() {
               super(2);
            }

            @Override
            public Object V(Object composer, Object changed) {
               invoke((i_2) composer, ((Number) changed).intValue());
               return p7.y_2.a;
            }

            public final void invoke(i_2 composer, int changed) {
               // Reuses modifier2, the already resolved modifier, and ORs 1 into $changed.
               LinkTextComposables.LinkTexts(linkTextData, modifier2, composer, $changed | 1, $default);
            }
         }
         final Restart restart = new Restart();
         endRestartGroup.a(restart);
      }

   }

   /**
    * Appends every item's text in list order, so offsets follow the list: for pieces "Read the "
    * and "terms" the second starts at offset 9. Only items with both tag and annotation are
    * wrapped in g and e and styled; the rest are appended plain. On both branches each e call is
    * closed by an L call.
    */
   private static final n0.a_2 buildAnnotatedLinkText(List<LinkTextData> linkTextData, i_2 $composer, int $changed) {
      $composer.e(-1748048927);
      n0.a_2.a_3 builder = new n0.a_2.a_3(0, 1, null);
      Iterator iterator = linkTextData.iterator();

      while(iterator.hasNext()) {
         LinkTextData it = (LinkTextData)iterator.next();
         if (it.getTag() != null && it.getAnnotation() != null) {
            $composer.e(-365140096);
            builder.g(it.getTag(), it.getAnnotation());
            // h returns an index that f receives after the text is appended, pairing the style
            // with its end.
            int annotationIndex = builder.h(new n0.r_2(L_2.a.a($composer, 8).g(), 0L, j_2.b.b(), null, null, null, null, 0L, null, null, null, 0L, null, null, 16378, null));

            // The finally block passes that index to f even if appending throws, so the call to h
            // is always matched.
            try {
               builder.c(it.getText());
               p7.y_2 unit = p7.y_2.a;
            } finally {
               builder.f(annotationIndex);
            }

            builder.e();
            $composer.L();
         } else {
            $composer.e(-365139603);
            $composer.L();
            builder.c(it.getText());
         }
      }

      n0.a_2 annotatedString =  builder.i();
      $composer.L();
      return annotatedString;
   }
}
