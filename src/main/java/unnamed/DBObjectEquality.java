package unnamed;

import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import org.bson.BSONObject;
import org.bson.BasicBSONEncoder;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

/**
 * Compares BSON documents independently of field order, and optionally of numeric type.
 */
public class DBObjectEquality {

  /**
   * Compares two BSON objects by recursively normalizing them first.
   * 
   * @param a
   *          first BSON object
   * @param b
   *          second BSON object
   * @param mode
   *          whether whole-number doubles and integers are encoded as longs before comparing
   * @return true if both BSON values match, false otherwise
   */
  public static boolean equalsNormalized(DBObject a, DBObject b, boolean mode) {
    // short-circuit: does not match when both have different field names
    if (!Objects.equals(a.keySet(), b.keySet())) {
      return false;
    }

    // prepare shim encoder to force encoding according to mode
    BasicBSONEncoder encoder = new NumericNormalizingEncoder(mode);

    // encode BSON (implicitly normalized) into comparable structures
    byte[] aBytes = encoder.encode(normalizeObject(a));
    byte[] bBytes = encoder.encode(normalizeObject(b));

    // compare byte values and return result
    return Arrays.equals(aBytes, bBytes);
  }

  public static boolean equalsIgnoringNumberType(DBObject expected, DBObject actual) {
    return DBObjectEquality.equalsNormalized(expected, actual, true);
  }

  private static BasicBSONObject normalizeObject(BSONObject in) {
    // order entries by field name
    BasicBSONObject out = new BasicBSONObject();

    // normalize (copy=create target tree) values recursively
    for (String key : new TreeSet<>(in.keySet())) {
      out.put(key, normalizeValue(in.get(key)));
    }

    return out;
  }

  private static Object normalizeValue(Object in) {
    // BasicBSONList is a BSONObject too, but it is routed to the list branch so element order is
    // kept.
    if (in instanceof BSONObject && !(in instanceof BasicBSONList)) {
      // normalize objects from tree
      return normalizeObject((BSONObject) in);
    } else if (in instanceof List) {
      // normalize lists recursively
      return normalizeList((List) in);
    } else if (in instanceof Map) {
      // normalize maps recursively
      return normalizeMap((Map) in);
    }

    return in;
  }

  private static Map normalizeMap(Map in) {
    // use LinkedHashMap to preserve insertion sequence in tree
    Map out = new LinkedHashMap(in.size());

    // process entries by inserting them in sorted sequence
    for (String key : new TreeSet<String>(in.keySet())) {
      out.put(key, normalizeValue(in.get(key)));
    }

    return out;
  }

  /**
   * List order is significant and is not sorted.
   */
  private static List normalizeList(List in) {
    // normalize elements in list recursively
    List out = new ArrayList(in.size());

    for (Object value : in) {
      out.add(normalizeValue(value));
    }

    return out;
  }

}
