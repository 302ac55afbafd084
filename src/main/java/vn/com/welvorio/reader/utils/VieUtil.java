/*
 * Converts and looks up Vietnamese characters through parallel lookup strings, where a character's
 * position in one string picks its counterpart in another. Accent removal, lowercasing and the
 * merging of a vowel with a following combining mark all work this way. Letter lookups search
 * VieALPHABETFULL. The methods are static and share no state other than these strings.
 */
package vn.com.welvorio.reader.utils;

public class VieUtil {
  /**
   * Five marks. A mark's index here (0 to 4) is used as the offset within each five-character run
   * of VieACCENTED, so this order must match the order inside those runs.
   */
  private static String ACCENT = "\u0300\u0301\u0309\u0303\u0323";

  /**
   * 120 characters in runs of five, one run for each VieORIGINAL character in the same order. So
   * index / 5 gives the base position, and base * 5 + mark index gives the combined character.
   */
  public static String VieACCENTED = "\u00C0\u00C1\u1EA2\u00C3\u1EA0\u1EB0\u1EAE\u1EB2\u1EB4\u1EB6\u1EA6\u1EA4\u1EA8\u1EAA\u1EAC"
      +
      "\u00C8\u00C9\u1EBA\u1EBC\u1EB8\u1EC0\u1EBE\u1EC2\u1EC4\u1EC6" +
      "\u00CC\u00CD\u1EC8\u0128\u1ECA" +
      "\u00D2\u00D3\u1ECE\u00D5\u1ECC\u1ED2\u1ED0\u1ED4\u1ED6\u1ED8\u1EDC\u1EDA\u1EDE\u1EE0\u1EE2"
      +
      "\u00D9\u00DA\u1EE6\u0168\u1EE4\u1EEA\u1EE8\u1EEC\u1EEE\u1EF0" +
      "\u1EF2\u00DD\u1EF6\u1EF8\u1EF4" +
      "\u00E0\u00E1\u1EA3\u00E3\u1EA1\u1EB1\u1EAF\u1EB3\u1EB5\u1EB7\u1EA7\u1EA5\u1EA9\u1EAB\u1EAD"
      +
      "\u00E8\u00E9\u1EBB\u1EBD\u1EB9\u1EC1\u1EBF\u1EC3\u1EC5\u1EC7" +
      "\u00EC\u00ED\u1EC9\u0129\u1ECB" +
      "\u00F2\u00F3\u1ECF\u00F5\u1ECD\u1ED3\u1ED1\u1ED5\u1ED7\u1ED9\u1EDD\u1EDB\u1EDF\u1EE1\u1EE3"
      +
      "\u00F9\u00FA\u1EE7\u0169\u1EE5\u1EEB\u1EE9\u1EED\u1EEF\u1EF1" +
      "\u1EF3\u00FD\u1EF7\u1EF9\u1EF5";

  /**
   * 24 base characters, 12 capitals then 12 lowercase. Reordering it breaks RemoveAccent and
   * ConvertFrom1258 together, since both rely on the run-of-five layout.
   */
  public static String VieORIGINAL = "A\u0102\u00C2E\u00CAIO\u00D4\u01A0U\u01AFY" + "a\u0103\u00E2e\u00EAio\u00F4\u01A1u\u01B0y";

  public static String VieALPHABET = "Aa\u0102\u0103\u00C2\u00E2" + "BbCcDd\u0110\u0111" + "Ee\u00CA\u00EA" + "FfGgHh" + "IiJjKkLlMmNn" + "Oo\u00D4\u00F4\u01A0\u01A1" + "PpQqRrSsTt" + "Uu\u01AF\u01B0" + "VvWwXxYy" + "Zz";

  public static String VieALPHABETFULL = "Aa\u00C0\u00E0\u00C1\u00E1\u1EA2\u1EA3\u00C3\u00E3\u1EA0\u1EA1\u0102\u0103\u1EB0\u1EB1\u1EAE\u1EAF\u1EB2\u1EB3\u1EB4\u1EB5\u1EB6\u1EB7\u00C2\u00E2\u1EA6\u1EA7\u1EA4\u1EA5\u1EA8\u1EA9\u1EAA\u1EAB\u1EAC\u1EAD" + "BbCcDd\u0110\u0111" + "Ee\u00C8\u00E8\u00C9\u00E9\u1EBA\u1EBB\u1EBC\u1EBD\u1EB8\u1EB9\u00CA\u00EA\u1EC0\u1EC1\u1EBE\u1EBF\u1EC2\u1EC3\u1EC4\u1EC5\u1EC6\u1EC7" + "FfGgHh" + "Ii\u00CC\u00EC\u00CD\u00ED\u1EC8\u1EC9\u0128\u0129\u1ECA\u1ECB" + "JjKkLlMmNn" + "Oo\u00D2\u00F2\u00D3\u00F3\u1ECE\u1ECF\u00D5\u00F5\u1ECC\u1ECD\u00D4\u00F4\u1ED2\u1ED3\u1ED0\u1ED1\u1ED4\u1ED5\u1ED6\u1ED7\u1ED8\u1ED9\u01A0\u01A1\u1EDC\u1EDD\u1EDA\u1EDB\u1EDE\u1EDF\u1EE0\u1EE1\u1EE2\u1EE3" + "PpQqRrSsTt" + "Uu\u00D9\u00F9\u00DA\u00FA\u1EE6\u1EE7\u0168\u0169\u1EE4\u1EE5\u01AF\u01B0\u1EEA\u1EEB\u1EE8\u1EE9\u1EEC\u1EED\u1EEE\u1EEF\u1EF0\u1EF1" + "VvWwXxYy\u1EF2\u1EF3\u00DD\u00FD\u1EF6\u1EF7\u1EF8\u1EF9\u1EF4\u1EF5" + "Zz";

  /**
   * Position-aligned with VieALPHABETUPPER (both are 93 characters long), which ToLower depends
   * on, so edits must change both strings at the same index.
   */
  public static String VieALPHABETLOWER = "a\u00E0\u00E1\u1EA3\u00E3\u1EA1\u0103\u1EB1\u1EAF\u1EB3\u1EB5\u1EB7\u00E2\u1EA7\u1EA5\u1EA9\u1EAB\u1EAD"
      +
      "bcd\u0111" +
      "e\u00E8\u00E9\u1EBB\u1EBD\u1EB9\u00EA\u1EC1\u1EBF\u1EC3\u1EC5\u1EC7" +
      "fghi" +
      "\u00EC\u00ED\u1EC9\u0129\u1ECB" +
      "jklmno" + "\u00F2\u00F3\u1ECF\u00F5\u1ECD\u00F4\u1ED3\u1ED1\u1ED5\u1ED7\u1ED9\u01A1\u1EDD\u1EDB\u1EDF\u1EE1\u1EE3"
      +
      "pqrstu" +
      "\u00F9\u00FA\u1EE7\u0169\u1EE5\u01B0\u1EEB\u1EE9\u1EED\u1EEF\u1EF1" +
      "vwxy" + "\u1EF3\u00FD\u1EF7\u1EF9\u1EF5"
      + "z";

  public static String VieALPHABETUPPER = "A\u00C0\u00C1\u1EA2\u00C3\u1EA0\u0102\u1EB0\u1EAE\u1EB2\u1EB4\u1EB6\u00C2\u1EA6\u1EA4\u1EA8\u1EAA\u1EAC"
      + "BCD\u0110"
      +
      "E\u00C8\u00C9\u1EBA\u1EBC\u1EB8\u00CA\u1EC0\u1EBE\u1EC2\u1EC4\u1EC6" +
      "FG" + "HI\u00CC\u00CD\u1EC8\u0128\u1ECA"
      +
      "JKLMNO" + "\u00D2\u00D3\u1ECE\u00D5\u1ECC\u00D4\u1ED2\u1ED0\u1ED4\u1ED6\u1ED8\u01A0\u1EDC"
      + "\u1EDA\u1EDE\u1EE0\u1EE2" + "PQRSTU"
      + "\u00D9\u00DA\u1EE6\u0168\u1EE4\u01AF\u1EEA\u1EE8\u1EEC\u1EEE\u1EF0" +
      "VWXY" + "\u1EF2\u00DD\u1EF6\u1EF8\u1EF4" + "Z";

  public static String RemoveAccent(String s) {
    // A null s throws NullPointerException here.
    char[] t = s.toCharArray();
    int p = 0;
    for (int i = 0; i < t.length; i++) {
      // Example: a character at index 7 of VieACCENTED becomes VieORIGINAL.charAt(1). Characters
      // that are not found keep their value.
      p = VieACCENTED.indexOf(s.charAt(i));
      if (p != -1) {
        t[i] = VieORIGINAL.charAt(p / 5);
      }
    }
    return new String(t);
  }

  public static String ToLower(String s) {
    char[] t = s.toCharArray();
    int p = 0;
    for (int i = 0; i < t.length; i++) {
      // Only characters listed in VieALPHABETUPPER change, each to the character at the same index
      // in VieALPHABETLOWER. Everything else passes through unchanged.
      p = VieALPHABETUPPER.indexOf(s.charAt(i));
      if (p != -1) {
        t[i] = VieALPHABETLOWER.charAt(p);
      }
    }
    return new String(t);
  }

  public static int AlphabetIndex(char p) {
    // Returns -1 for any character outside VieALPHABETFULL.
    return VieALPHABETFULL.indexOf(p);
  }

  public static boolean IsVieChar(char p) {
    return VieALPHABETFULL.indexOf(p) != -1;
  }

  // Merges base vowels followed by combining accent marks (CP1258 style) into precomposed characters
  public static String ConvertFrom1258(String s) {
    // Strings of length 0 or 1 are returned unchanged and untrimmed. A null s throws
    // NullPointerException.
    if (s.length() > 1) {
      String t = "";
      // p holds the previous character and c the current one. Each step appends p, so the output
      // lags the input by one character and the last c is handled after the loop.
      char c = ' ', p = s.charAt(0);
      boolean u = false;
      int index1 = 0, index2 = 0;
      for (int i = 1; i < s.length(); i++) {
        c = s.charAt(i);

        if (u) { // previous char was an accent already merged into a vowel
          // The mark merged in the last step is now in p. It is dropped by not appending it, and p
          // is replaced by c below.
          u = false;
        } else {
          index1 = ACCENT.indexOf(c); // position in ACCENT
          index2 = VieORIGINAL.indexOf(p); // position in VieORIGINAL
          if (index1 != -1) {
            if (index2 != -1) { // vowel followed by accent => precomposed char
              // Example: p 'a' is at VieORIGINAL index 12 and the mark at ACCENT index 1, which
              // gives VieACCENTED.charAt(61).
              t += VieACCENTED.charAt((index2 * 5) + index1);
              u = true;
            } else {
              t += p;
            }
          } else {
            t += p;
          }
        }
        p = c;
      }
      if (!u) { // append the last char unless it was merged
        t += c;
      }
      // trim also strips leading and trailing whitespace from the input, so the result can lose
      // more characters than the merging alone removes.
      return t.trim();
    }
    return s;
  }
}
