package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Optional;

import org.bson.types.Decimal128;

/**
 * Recognises, converts and formats the numeric BSON values (Integer, Long, Double, Decimal128).
 * Display text always uses "." as decimal mark, whatever the user's locale; the format is cached
 * until clearCache.
 */
public final class NumberDetector {

  private static volatile DecimalFormat cachedFormat;

  private NumberDetector() {
  }

  // ---- recognising numbers

  /** The value as a number when it is one, else empty. */
  public static Optional<Number> asNumber(Object value) {
    return value instanceof Number ? Optional.of((Number) value) : Optional.empty();
  }

  public static Optional<Number> findNumber(Object value) {
    return asNumber(value);
  }

  public static Optional<Number> toNumber(Object value) {
    return asNumber(value);
  }

  public static Optional<Number> detect(Object value) {
    return asNumber(value);
  }

  /**
   * The narrowest class that holds every text as a number (Integer, Long, Double, else
   * Decimal128), or empty when one of them is no number.
   */
  public static Optional<Class<? extends Number>> detect(String[] texts) {
    int rank = 0;
    if (texts == null || texts.length == 0) return Optional.empty();
    for (String text : texts) {
      if (text == null) return Optional.empty();
      Number n;
      try {
        n = NumberParser.parse(text);
      } catch (RuntimeException e) {
        return Optional.empty();
      }
      int r = n instanceof Integer ? 0 : n instanceof Long ? 1 : n instanceof Double ? 2 : 3;
      rank = Math.max(rank, r);
    }
    switch (rank) {
      case 0: return Optional.of(Integer.class);
      case 1: return Optional.of(Long.class);
      case 2: return Optional.of(Double.class);
      default: return Optional.of(Decimal128.class);
    }
  }

  public static Optional<Class<? extends Number>> detectType(String[] texts) {
    return detect(texts);
  }

  // ---- classes and BSON types

  /** The Java class of a numeric BSON type, or empty for other types. */
  public static Optional<Class<? extends Number>> numberClassOf(BsonType type) {
    if (type == null) return Optional.empty();
    switch (type) {
      case NUMBER: return Optional.of(Double.class);
      case NUMBER_INT: return Optional.of(Integer.class);
      case NUMBER_LONG: return Optional.of(Long.class);
      case NUMBER_DECIMAL: return Optional.of(Decimal128.class);
      default: return Optional.empty();
    }
  }

  public static Optional<Class<? extends Number>> classFor(BsonType type) {
    return numberClassOf(type);
  }

  /** The BSON type stored for values of that class; NUMBER (double) for other number classes. */
  public static BsonType toBsonType(Class<?> cls) {
    if (cls == Integer.class || cls == Short.class || cls == Byte.class) return BsonType.NUMBER_INT;
    if (cls == Long.class || cls == BigInteger.class) return BsonType.NUMBER_LONG;
    if (cls == Decimal128.class || cls == BigDecimal.class) return BsonType.NUMBER_DECIMAL;
    return BsonType.NUMBER;
  }

  public static BsonType typeOf(Class<?> cls) {
    return toBsonType(cls);
  }

  // ---- converting

  /** The number as an instance of the given class (Integer, Long, Double, Float, Decimal128 ...). */
  @SuppressWarnings("unchecked")
  public static <T extends Number> T convert(Class<T> cls, Number number) {
    if (number == null) return null;
    if (cls == null || cls.isInstance(number)) return (T) number;
    Object result;
    if (cls == Integer.class) result = number.intValue();
    else if (cls == Long.class) result = number.longValue();
    else if (cls == Double.class) result = number.doubleValue();
    else if (cls == Float.class) result = number.floatValue();
    else if (cls == Short.class) result = number.shortValue();
    else if (cls == Byte.class) result = number.byteValue();
    else if (cls == BigDecimal.class) result = NumberParser.toBigDecimal(number);
    else if (cls == BigInteger.class) result = NumberParser.toBigDecimal(number).toBigInteger();
    else if (cls == Decimal128.class) result = toDecimal128(number);
    else throw new IllegalArgumentException("Unsupported number class " + cls.getName());
    return (T) result;
  }

  public static <T extends Number> T convertTo(Class<T> cls, Number number) {
    return convert(cls, number);
  }

  public static <T extends Number> T castTo(Class<T> cls, Number number) {
    return convert(cls, number);
  }

  private static Decimal128 toDecimal128(Number number) {
    if (number instanceof Double || number instanceof Float) {
      // the shortest decimal text of the double, e.g. 0.1 rather than 0.1000000000000000055...
      return Decimal128.parse(Double.toString(number.doubleValue()));
    }
    return new Decimal128(NumberParser.toBigDecimal(number));
  }

  /** The number in a class BSON can store: small integers as Integer, BigInteger as Long ... */
  public static Number toStoredValue(Number number) {
    if (number == null) return null;
    if (number instanceof Integer || number instanceof Long || number instanceof Double
        || number instanceof Decimal128) return number;
    if (number instanceof Short || number instanceof Byte) return number.intValue();
    if (number instanceof Float) return number.doubleValue();
    if (number instanceof BigInteger) {
      BigInteger b = (BigInteger) number;
      return b.bitLength() < 64 ? (Number) b.longValue() : toDecimal128(b);
    }
    if (number instanceof BigDecimal) return toDecimal128(number);
    return number.doubleValue();
  }

  public static Number toValue(Number number) {
    return toStoredValue(number);
  }

  public static Number normalize(Number number) {
    return toStoredValue(number);
  }

  /** The negative of the number in the same class. */
  public static Number negate(Number number) {
    if (number instanceof Integer) return -number.intValue();
    if (number instanceof Long) return -number.longValue();
    if (number instanceof Float) return -number.floatValue();
    if (number instanceof Short) return -number.shortValue();
    if (number instanceof Byte) return -number.byteValue();
    if (number instanceof BigInteger) return ((BigInteger) number).negate();
    if (number instanceof BigDecimal) return ((BigDecimal) number).negate();
    if (number instanceof Decimal128) return new Decimal128(((Decimal128) number).bigDecimalValue().negate());
    return -number.doubleValue();
  }

  // ---- formatting

  private static DecimalFormat format() {
    DecimalFormat f = cachedFormat;
    if (f == null) {
      f = new DecimalFormat("0.0################", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
      f.setGroupingUsed(false);
      cachedFormat = f;
    }
    return f;
  }

  /** Forgets the cached format, e.g. after the default locale changed. */
  public static void clearCache() {
    cachedFormat = null;
  }

  /**
   * Display text: integers and decimals as they are, doubles with at least one fraction digit
   * (3.0, 0.25), non-finite doubles as NaN / Infinity.
   */
  public static String format(Number number) {
    if (number == null) return "null";
    if (number instanceof Double || number instanceof Float) {
      double d = number.doubleValue();
      // very large or small magnitudes keep the exponent form, e.g. 1.0E-20
      if (Double.isNaN(d) || Double.isInfinite(d) || d != 0 && (Math.abs(d) < 1e-4 || Math.abs(d) >= 1e15)) {
        return Double.toString(d);
      }
      synchronized (NumberDetector.class) {
        return format().format(d);
      }
    }
    return number.toString();
  }

  public static String formatNumber(Number number) {
    return format(number);
  }

  public static String toText(Number number) {
    return format(number);
  }
}
