/*
 * When its flag is set, this BSON encoder writes whole-valued Doubles and all Integers as 64-bit
 * longs, so equal numbers of different types encode to identical bytes. BsonUndefined is written
 * as undefined.
 */
package unnamed;

import org.bson.BasicBSONEncoder;
import org.bson.BsonUndefined;

final class NumericNormalizingEncoder extends BasicBSONEncoder {

  final boolean normalizeNumbers;

  NumericNormalizingEncoder(boolean flag) {
    super();
    normalizeNumbers = flag;
  }

  @Override
  protected void _putObjectField(String key, Object value) {
    if (value instanceof BsonUndefined) {
      // write undefined
      putUndefined(key);
    } else if (normalizeNumbers && value instanceof Number) {
      boolean handled = false;

      // encode whole-number doubles and integers as long
      if (value instanceof Double) {
        double asDouble = (double) value;
        long asLong = (long) asDouble;

        // For 3.0 the cast gives 3 and 3.0 equals 3.0, so a long is written; 3.5 casts to 3, fails
        // the test and stays a double.
        if (asDouble == (double) asLong) {
          putNumber(key, asLong);
          handled = true;
        }
      } else if (value instanceof Integer) {
        putNumber(key, ((Integer) value).longValue());
        handled = true;
      }

      // encode any other number unchanged
      if (!handled) {
        putNumber(key, (Number) value);
      }
    } else {
      super._putObjectField(key, value);
    }
  }

}
