package unnamed;

import java.math.BigDecimal;

/**
 * Building blocks for the regexes that read the log lines of mongodump and mongorestore, e.g.
 * "2016-02-10T14:07:13.123+0100	[####......]  test.coll  1.2MB/5.0MB  (24.0%)". Named groups:
 * db and collection (COLLECTION, DB_AND_COLLECTION), db (DATABASE), numOfDocs (DOCUMENT_COUNT).
 */
public class LogPatternBase {

  /** Optional ISO timestamp at the start of each tool log line. */
  public static final String TIMESTAMP =
      "(?:[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}(?:\\.[0-9]+)?(?:Z|[+-][0-9]{2}:?[0-9]{2})?)?";
  /**
   * Same as TIMESTAMP; it matches an empty prefix when a line has no timestamp.
   */
  public static final String LOG_PREFIX = TIMESTAMP;

  /** "db.collection"; the collection name takes the rest up to white space. */
  public static final String COLLECTION =
      "(?<db>[^.\\s]+)\\.(?<collection>\\S+)";
  public static final String DB_AND_COLLECTION = COLLECTION;
  public static final String DATABASE =
      "(?<db>\\S+)";

  /** "120 documents", also with the failures count newer tools add ("120 documents, 0 failures"). */
  public static final String DOCUMENT_COUNT =
      "(?<numOfDocs>[0-9]+)\\s+documents?(?:,\\s*[0-9]+\\s+failures?)?";

  /** Server error code of an error line, e.g. "E11000"; may be missing. */
  public static final String ERROR_CODE =
      "(?:E?[0-9]+)?";

  /**
   * Unsigned integer or decimal without exponent, e.g. "24.0" or "5".
   */
  public static final String NUMBER =
      "[0-9]+(?:\\.[0-9]+)?";
  public static final String PERCENTAGE = NUMBER;
  /** Size unit after a number: B, KB, MB, GB, TB (also KiB ...); may be missing. */
  public static final String SIZE_UNIT =
      "(?:[KMGTP]i?B|B)?";

  /** The text progress bar, e.g. "[######..................]". */
  public static final String PROGRESS_BAR =
      "\\[[#.\\s]*\\]";
  public static final String PROGRESS_LABEL = PROGRESS_BAR;

  /** Wraps the regex (a String or a Pattern) into a group with the given name. */
  public static String namedGroup(Object regex, String name) {
    // A Pattern is put in as its source text; name must be a valid Java group name: letters and
    // digits, starting with a letter.
    return "(?<" + name + ">" + regex + ")";
  }

  /**
   * A number with its size unit as a count of bytes (or plain count without unit), e.g. "1.5" and
   * "KB" give 1536.
   */
  public static long toCount(String number, String unit) {
    // A missing number counts as zero.
    if (number == null || number.isEmpty())
      return 0;
    // Text that is not a decimal number throws NumberFormatException.
    BigDecimal value = new BigDecimal(number);
    int power = 0;
    if (unit != null && !unit.isEmpty()) {
      // The unit's first letter gives the power of 1024: B is 0, K is 1, M is 2, so "5.0" and "MB"
      // give 5242880.
      power = "BKMGTP".indexOf(Character.toUpperCase(unit.charAt(0)));
      // An unknown unit letter leaves the plain number.
      if (power < 0)
        power = 0;
    }
    // longValue drops any fraction, e.g. "1.3" without a unit gives 1.
    return value.multiply(BigDecimal.valueOf(1024L).pow(power)).longValue();
  }
}
