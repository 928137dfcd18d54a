package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormatSymbols;

import org.bson.types.Decimal128;

/**
 * Reads numbers typed by the user (in the display form of NumberDetector.format, or plain Java
 * syntax) and compares numbers of different classes by their exact value.
 */
public class NumberParser implements Comparable<NumberParser> {

  private final BigDecimal value;
  /** NaN or an infinity when value is null, else 0. */
  private final double special;

  public NumberParser(Number number) {
    double d = number.doubleValue();
    boolean finite = !((number instanceof Double || number instanceof Float) && (Double.isNaN(d) || Double.isInfinite(d)));
    this.value = finite ? toBigDecimal(number) : null;
    this.special = finite ? 0 : d;
  }

  static BigDecimal toBigDecimal(Number number) {
    if (number instanceof BigDecimal) return (BigDecimal) number;
    if (number instanceof Decimal128) return ((Decimal128) number).bigDecimalValue();
    if (number instanceof BigInteger) return new BigDecimal((BigInteger) number);
    if (number instanceof Double || number instanceof Float) return new BigDecimal(number.doubleValue());
    return BigDecimal.valueOf(number.longValue());
  }

  @Override
  public int compareTo(NumberParser other) {
    if (value == null || other.value == null) return Double.compare(special, other.special);
    return value.compareTo(other.value);
  }

  /** Removes surrounding blanks and turns the locale's decimal separator into a dot. */
  private static String normalize(String text) {
    String s = text.trim();
    char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
    if (separator != '.' && s.indexOf(separator) >= 0 && s.indexOf('.') < 0) {
      s = s.replace(separator, '.');
    }
    return s;
  }

  /**
   * The smallest fitting class: Integer, then Long, else Double (Decimal128 when a double would
   * lose digits). Throws NumberFormatException on text that is no number.
   */
  public static Number parse(String text) {
    String s = normalize(text);
    try {
      long l = Long.parseLong(s);
      if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return (int) l;
      return l;
    } catch (NumberFormatException e) {
      // not an integer
    }
    double d = Double.parseDouble(s);
    if (Double.isNaN(d) || Double.isInfinite(d)) return d;
    BigDecimal exact = new BigDecimal(s);
    if (exact.precision() <= 15 || new BigDecimal(d).compareTo(exact) == 0) return d;
    return new Decimal128(exact);
  }

  public static Number parseNumber(String text) {
    return parse(text);
  }

  public static Decimal128 parseDecimal(String text) {
    return Decimal128.parse(normalize(text));
  }
}
