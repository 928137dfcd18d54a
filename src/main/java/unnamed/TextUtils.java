package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;

import lombok.SneakyThrows;

/**
 * Text helpers shared by the views: null-safe conversions, shortening, plurals, number and size
 * formatting, and reading or writing text files as UTF-8.
 */
public final class TextUtils {

  /** The line separator the program uses inside texts, independent of the platform. */
  public static final String LINE_SEPARATOR = "\n";

  /**
   * Index rises once per division by 1024 and stops at PB.
   */
  private static final String[] BYTE_UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};
  /**
   * Loose check: one "@", no whitespace, and a dot somewhere after the "@".
   */
  private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
  /**
   * "\r\n" comes first so a Windows line break counts as one break, not two.
   */
  private static final Pattern LINE_BREAK = Pattern.compile("\r\n|\r|\n");

  private TextUtils() {
  }

  // ------------ conversions

  /** The text of a value; null gives "". */
  public static String asString(Object value) {
    return value == null ? "" : String.valueOf(value);
  }

  /** The text of an evaluated index value, such as a collection name; null stays null. */
  public static String toIndexKey(Object value) {
    return value == null ? null : value.toString();
  }

  /** A preference key for a column title: lower case, with runs of other characters as "_". */
  public static String toKey(String text) {
    // "Last Modified (UTC)" gives "last_modified_utc_", with the trailing underscore.
    return asString(text).trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
  }

  /** A SQL column name for a field path, e.g. "address.zip code" gives "address_zip_code". */
  public static String toColumnName(String path) {
    // Non-ASCII letters become "_" as well.
    return asString(path).replaceAll("[^A-Za-z0-9_]+", "_");
  }

  /**
   * Parses a number: whole numbers become Integer (or Long when too large), others Double.
   * Returns null when the text is not a number.
   */
  public static Number parseNumber(String text) {
    if (text == null) {
      return null;
    }
    String trimmed = text.trim();
    try {
      // Long first keeps whole numbers exact: "42" gives Integer, "3000000000" Long, "1.5" Double.
      // Blank text gives null.
      long value = Long.parseLong(trimmed);
      if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
        return (int) value;
      }
      return value;
    } catch (NumberFormatException e) {
      // not a whole number
    }
    try {
      // Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity".
      return Double.parseDouble(trimmed);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  // ------------ tests

  public static boolean isBlank(String text) {
    return StringUtils.isBlank(text);
  }

  public static boolean isEmpty(String text) {
    return StringUtils.isEmpty(text);
  }

  public static boolean isValidEmail(String email) {
    // Surrounding spaces are trimmed before matching.
    return email != null && EMAIL.matcher(email.trim()).matches();
  }

  /** Null-safe comparison; null sorts before any text. */
  public static int compare(String a, String b) {
    return StringUtils.compare(a, b);
  }

  public static boolean endsWithNewline(String text) {
    // A lone "\r" counts as well.
    return text != null && (text.endsWith("\n") || text.endsWith("\r"));
  }

  // ------------ shortening and trimming

  /** Shortens the text to at most maxLength characters, ending in "..." when cut; null gives "". */
  public static String abbreviate(String text, int maxLength) {
    // abbreviate("abcdefgh", 6) gives "abc...".
    return abbreviate(text, maxLength, "...");
  }

  public static String abbreviate(String text, int maxLength, String marker) {
    String value = asString(text);
    if (value.length() <= maxLength) {
      return value;
    }
    // StringUtils.abbreviate rejects widths not above the marker length, so those are cut here
    // without a marker; a negative maxLength gives "".
    if (maxLength <= marker.length()) {
      return value.substring(0, Math.max(0, maxLength));
    }
    return StringUtils.abbreviate(value, marker, maxLength);
  }

  /**
   * The first maxLines lines of the text, for tooltips; with ellipsis a cut text ends in a line
   * "...".
   */
  public static String summarize(int maxLines, boolean ellipsis, String text) {
    // Limit -1 keeps empty lines inside the text; the trim drops blank lines at both ends first.
    String[] lines = LINE_BREAK.split(asString(text).trim(), -1);
    if (lines.length <= maxLines) {
      return String.join(LINE_SEPARATOR, lines);
    }
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < maxLines; i++) {
      builder.append(lines[i]).append(LINE_SEPARATOR);
    }
    if (ellipsis) {
      builder.append("...");
    }
    // The trim removes the last separator when there is no ellipsis. summarize(2, true, "a\nb\nc")
    // gives "a\nb\n...".
    return builder.toString().trim();
  }

  /** Null-safe trim; null gives "". */
  public static String trim(String text) {
    return StringUtils.trimToEmpty(text);
  }

  public static String stripLeading(String text) {
    // A null character set strips whitespace; null stays null.
    return StringUtils.stripStart(text, null);
  }

  public static String stripTrailing(String text) {
    return StringUtils.stripEnd(text, null);
  }

  /** Removes one line break at the end of the text, as the shell prints after each value. */
  public static String stripTrailingNewline(String text) {
    if (text == null) {
      return null;
    }
    // Checked first so both characters of "\r\n" are removed.
    if (text.endsWith("\r\n")) {
      return text.substring(0, text.length() - 2);
    }
    if (text.endsWith("\n") || text.endsWith("\r")) {
      return text.substring(0, text.length() - 1);
    }
    return text;
  }

  /** Drops the lines that are empty or hold only whitespace. */
  public static String stripBlankLines(String text) {
    // The result uses "\n" whatever breaks the input had.
    return LINE_BREAK.splitAsStream(asString(text))
        .filter(line -> !line.trim().isEmpty())
        .collect(Collectors.joining(LINE_SEPARATOR));
  }

  /** Removes one pair of matching single or double quotes around the text. */
  public static String stripQuotes(String text) {
    if (text == null) {
      return null;
    }
    String trimmed = text.trim();
    // A single quote character alone is not a pair; the text is trimmed even without quotes, and
    // mixed quotes stay.
    if (trimmed.length() >= 2) {
      char first = trimmed.charAt(0);
      char last = trimmed.charAt(trimmed.length() - 1);
      if ((first == '"' || first == '\'') && first == last) {
        return trimmed.substring(1, trimmed.length() - 1);
      }
    }
    return trimmed;
  }

  // ------------ lines

  /** The number of lines; an empty text has none and a final line break starts no new line. */
  public static int countLines(String text) {
    if (text == null || text.isEmpty()) {
      return 0;
    }
    // "a\nb\n" splits into three pieces with the last one empty, so it counts 2.
    int lines = LINE_BREAK.split(text, -1).length;
    return endsWithNewline(text) ? lines - 1 : lines;
  }

  public static String joinLines(List lines) {
    return ((List<?>) lines).stream().map(TextUtils::asString)
        .collect(Collectors.joining(LINE_SEPARATOR));
  }

  /** Joins at most limit items with the separator. */
  public static String joinLimited(String separator, List items, int limit) {
    // Stream.limit throws IllegalArgumentException for a negative limit.
    return ((List<?>) items).stream().limit(limit).map(TextUtils::asString)
        .collect(Collectors.joining(separator));
  }

  /** Turns every line break into "\n", so editors get the text in one form. */
  public static String normalizeScript(String script) {
    return LINE_BREAK.matcher(asString(script)).replaceAll(LINE_SEPARATOR);
  }

  /** Indentation with tabs counted as four spaces each. */
  public static String normalizeIndent(String indent) {
    return asString(indent).replace("\t", "    ");
  }

  /** A regex written between slashes has its slashes escaped; Java patterns take them plain. */
  public static String normalizeRegex(String regex) {
    // Undoes escape for slashes: "a\/b" gives "a/b".
    return asString(regex).replace("\\/", "/");
  }

  /** Escapes the slashes of a regex so it can be written between slashes. */
  public static String escape(String pattern) {
    StringBuilder builder = new StringBuilder();
    String value = asString(pattern);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // A backslash and the next character are copied as a pair, so "\/" is not escaped twice:
      // "a/b\/c" gives "a\/b\/c". A trailing backslash is kept.
      if (c == '\\' && i + 1 < value.length()) {
        builder.append(c).append(value.charAt(++i));
      } else if (c == '/') {
        builder.append("\\/");
      } else {
        builder.append(c);
      }
    }
    return builder.toString();
  }

  // ------------ words

  /** The word, with an "s" unless count is 1: pluralize("document", 3) gives "documents". */
  public static String pluralize(String word, long count) {
    // Only "s" is added, and 0 gives the plural: "0 documents".
    return count == 1 ? word : word + "s";
  }

  public static String singularOrPlural(String word, boolean singular) {
    return pluralize(word, singular ? 1 : 2);
  }

  // ------------ numbers

  /** Sizes in bytes with 1024-based units, e.g. "1.5 MB"; null gives "". */
  public static String formatBytes(Number bytes) {
    if (bytes == null) {
      return "";
    }
    double value = bytes.doubleValue();
    int unit = 0;
    // abs lets negative sizes scale too; 1536 gives "1.5 KB".
    while (Math.abs(value) >= 1024 && unit < BYTE_UNITS.length - 1) {
      value /= 1024;
      unit++;
    }
    // Plain bytes are shown without decimals.
    return decimalFormat(unit == 0 ? "#,##0" : "#,##0.##").format(value) + " " + BYTE_UNITS[unit];
  }

  /** Like formatBytes but compact for chart axes, e.g. "1.5M". */
  public static String formatBytesShort(Number bytes) {
    if (bytes == null) {
      return "";
    }
    double value = bytes.doubleValue();
    int unit = 0;
    while (Math.abs(value) >= 1024 && unit < BYTE_UNITS.length - 1) {
      value /= 1024;
      unit++;
    }
    // Only the unit's first letter: 1536 gives "1.5K", 500 gives "500".
    return decimalFormat("0.#").format(value) + (unit == 0 ? "" : BYTE_UNITS[unit].substring(0, 1));
  }

  /** Grouped digits with up to two decimals, e.g. "12,345.67"; null gives "". */
  public static String formatNumber(Number number) {
    return number == null ? "" : decimalFormat("#,##0.##").format(number.doubleValue());
  }

  /** A ratio between 0 and 1 as a percentage, e.g. 0.4567 gives "45.67%". */
  public static String formatRatio(double ratio) {
    // Not clamped: 1.5 gives "150%".
    return decimalFormat("0.##").format(ratio * 100) + "%";
  }

  /** "0.250 s" below a minute, otherwise "h:mm:ss"; null gives "". */
  public static String formatDuration(Duration duration) {
    if (duration == null) {
      return "";
    }
    long seconds = duration.getSeconds();
    // 3725 seconds give "1:02:05"; hours do not wrap at 24.
    if (seconds < 60) {
      return String.format(Locale.US, "%.3f s", duration.toMillis() / 1000.0);
    }
    return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
  }

  private static DecimalFormat decimalFormat(String pattern) {
    // US symbols keep the decimal point and grouping comma independent of the user's locale; a new
    // instance per call, as DecimalFormat is not thread-safe.
    return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
  }

  // ------------ files and resources

  @SneakyThrows
  public static String readFile(Path path) {
    return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
  }

  @SneakyThrows
  public static void writeFile(String path, String content) {
    // Creates the file or replaces its content.
    Files.write(Paths.get(path), asString(content).getBytes(StandardCharsets.UTF_8));
  }

  /** A text resource on the class path, read as UTF-8; a missing resource gives "". */
  @SneakyThrows
  public static String readResource(Class<?> anchor, String name) {
    // A name without a leading "/" is looked up next to the anchor class's package.
    try (InputStream in = anchor.getResourceAsStream(name)) {
      if (in == null) {
        return "";
      }
      return IOUtils.toString(in, StandardCharsets.UTF_8);
    }
  }

  /**
   * A UTF-8 reader over the stream; a leading byte order mark is skipped unless keepBom is set.
   * The caller closes the reader.
   */
  @SneakyThrows
  public static Reader newReader(InputStream in, boolean keepBom) {
    // The default builder detects the UTF-8 byte order mark only.
    InputStream source = keepBom ? in : BOMInputStream.builder().setInputStream(in).get();
    return new InputStreamReader(source, StandardCharsets.UTF_8);
  }
}
