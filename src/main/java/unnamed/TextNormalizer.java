package unnamed;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prepares names and search text for the connection search: lower case, accents removed, and split
 * into the whole text plus its words (pieces between characters other than letters and digits).
 */
public class TextNormalizer {

  public List<String> normalize(String text) {
    List<String> terms = new ArrayList<>();
    if (text == null) {
      return terms;
    }
    // NFD splits accented letters into base letter and combining marks, which \p{M} removes:
    // "Café" gives "cafe".
    String plain = Normalizer.normalize(text, Normalizer.Form.NFD)
        .replaceAll("\\p{M}", "")
        .toLowerCase(Locale.ROOT)
        .trim();
    if (plain.isEmpty()) {
      return terms;
    }
    terms.add(plain);
    // "Prod-DB 2" gives ["prod-db 2", "prod", "db", "2"]; a one-word text such as "prod" gives
    // ["prod"] only.
    for (String word : plain.split("[^\\p{L}\\p{N}]+")) {
      // A leading separator gives an empty first piece, which is skipped like repeated words.
      if (!word.isEmpty() && !terms.contains(word)) {
        terms.add(word);
      }
    }
    return terms;
  }
}
