package unnamed;

/**
 * Arabic shaping for devices without native bidi: letters become their contextual presentation
 * forms (U+FE70-FEFF), lam-alef pairs become ligatures, and the line is put in visual
 * right-to-left order with Latin letters and digits kept left to right.
 */
public final class ArabicShaper {
   // Isolated form for U+0621..U+064A (0: not a letter with forms), and the number of forms:
   // 1 isolated only, 2 isolated/final (joins to the right only), 4 isolated/final/initial/medial.
   private static final char[] FORMS = {
      '\uFE80', '\uFE81', '\uFE83', '\uFE85', '\uFE87', '\uFE89', '\uFE8D', '\uFE8F', '\uFE93', '\uFE95',
      '\uFE99', '\uFE9D', '\uFEA1', '\uFEA5', '\uFEA9', '\uFEAB', '\uFEAD', '\uFEAF', '\uFEB1', '\uFEB5',
      '\uFEB9', '\uFEBD', '\uFEC1', '\uFEC5', '\uFEC9', '\uFECD', 0, 0, 0, 0, 0, 0,
      '\uFED1', '\uFED5', '\uFED9', '\uFEDD', '\uFEE1', '\uFEE5', '\uFEE9', '\uFEED', '\uFEEF', '\uFEF1'
   };
   private static final byte[] COUNT = {
      1, 2, 2, 2, 2, 4, 2, 4, 2, 4, 4, 4, 4, 4, 2, 2, 2, 2, 4, 4,
      4, 4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 4,
      4, 4, 4, 4, 4, 4, 4, 2, 2, 4
   };

   private ArabicShaper() {
   }

   // Number of forms of c; the tatweel U+0640 joins on both sides (4).
   private static int forms(char c) {
      // Characters outside the table, including the 0 used for end of text, report 0 forms, so
      // they neither join nor get shaped.
      return c >= '\u0621' && c <= '\u064A' ? COUNT[c - 0x0621] : 0;
   }

   // Harakat and other marks do not break or take part in joining.
   private static boolean transparent(char c) {
      return c >= '\u064B' && c <= '\u065F' || c == '\u0670';
   }

   private static boolean ltr(char c) {
      // Digits, ASCII letters and everything from U+00C0 up to the Hebrew block at U+0590 count as
      // left to right; spaces and punctuation do not.
      return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '\u00C0' && c < '\u0590';
   }

   public static String shape(String text) {
      int length = text.length();
      StringBuffer shaped = new StringBuffer(length);
      for(int i = 0; i < length; ++i) {
         char c = text.charAt(i);
         int count = forms(c);
         // The tatweel is copied unchanged but still counts as joining on both sides for its
         // neighbours.
         if(count == 0 || c == '\u0640') {
            shaped.append(c);
            continue;
         }

         // Marks are skipped on both sides so joining is decided by the nearest real letters.
         int p = i - 1;
         while(p >= 0 && transparent(text.charAt(p))) {
            --p;
         }

         int n = i + 1;
         while(n < length && transparent(text.charAt(n))) {
            ++n;
         }

         // A letter joins backwards only if it has a final form and the letter before has all four
         // forms, so a letter after alef (2 forms) stays unjoined on that side.
         boolean joinsPrevious = count > 1 && p >= 0 && forms(text.charAt(p)) == 4;
         char next = n < length ? text.charAt(n) : 0;
         if(c == '\u0644' && (next == '\u0622' || next == '\u0623' || next == '\u0625' || next == '\u0627')) {
            // lam-alef ligature: isolated or final form, and the alef is consumed
            int base = next == '\u0622' ? 0xFEF5 : next == '\u0623' ? 0xFEF7 : next == '\u0625' ? 0xFEF9 : 0xFEFB;
            // Adding 1 picks the final form, so 0xFEFB becomes 0xFEFC after a joining letter; a
            // ligature never joins forward.
            shaped.append((char)(base + (joinsPrevious ? 1 : 0)));
            // Marks between lam and alef follow the ligature; setting i to n lets the loop's ++i
            // step past the alef.
            shaped.append(text.substring(i + 1, n));
            i = n;
            continue;
         }

         // The next letter must have a final form; at end of text next is 0, which has none.
         boolean joinsNext = count == 4 && forms(next) > 1;
         // Offsets from the isolated form: 0 isolated, 1 final, 2 initial, 3 medial. For beh
         // U+0628, FORMS[7] is U+FE8F, so medial is U+FE92.
         int form = joinsPrevious ? (joinsNext ? 3 : 1) : (joinsNext ? 2 : 0);
         shaped.append((char)(FORMS[c - 0x0621] + form));
      }

      // visual order: reverse the line, keeping runs of Latin letters and digits left to right
      StringBuffer visual = new StringBuffer(shaped.length());
      int j = shaped.length();
      while(j > 0) {
         char c = shaped.charAt(j - 1);
         if(ltr(c)) {
            int start = j - 1;
            // A '.' stays in a run only with a left-to-right character before it, so "3.14" keeps
            // its order while a trailing full stop is reversed with the rest.
            while(start > 0 && (ltr(shaped.charAt(start - 1)) || shaped.charAt(start - 1) == '.' && start > 1 && ltr(shaped.charAt(start - 2)))) {
               --start;
            }

            visual.append(shaped.toString().substring(start, j));
            j = start;
         } else {
            // Brackets are swapped because reversing the line turns each opening bracket into a
            // closing one.
            visual.append(c == '(' ? ')' : c == ')' ? '(' : c == '[' ? ']' : c == ']' ? '[' : c);
            --j;
         }
      }

      return visual.toString();
   }
}
