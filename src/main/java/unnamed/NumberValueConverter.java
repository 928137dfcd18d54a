/*
 * Converts numbers to and from text and keeps the last formatted number as a fallback. Parsing
 * detects a type for the input, converts the value to it, then casts to the last number's class.
 * Input with no detected type, or any exception, gives the last number.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

public class NumberValueConverter extends ValueEditor {

  private Number lastNumber = 0;

  @Override
  public Object getValue(String input) {
    Number number;
    try {
      Optional type = NumberDetector.detectType(new String[]{input});
      if (!type.isPresent()) {
        number = lastNumber;
      }
      else {
        Number fnumber = NumberParser.parse(input);
        Number conv = NumberDetector.convertTo((Class) type.get(), fnumber);
        number = NumberDetector.castTo(lastNumber.getClass(), conv);
      }
    }
    catch (Exception e) {
      Logger.error(e);
      number = lastNumber;
    }

    return NumberDetector.toValue(number);
  }

  @Override
  public String formatValue(Object value) {
    lastNumber = (Number) NumberDetector.asNumber(value).orElse(0);
    return NumberDetector.toText(lastNumber);
  }

  @Override
  public void bindText(Text text) {
    super.bindText(text);
  }

  /**
   * Returns baseType unchanged when it has no number class. Otherwise it casts the value (0 if not
   * numeric) to that class and returns the type of the result.
   */
  public static BsonType resolveType(Object value, BsonType baseType) {
    Optional clsOpt = NumberDetector.classFor(baseType);
    if (!clsOpt.isPresent()) {
      return baseType;
    }
    
    Number nvalue = (Number) NumberDetector.asNumber(value).orElse(0);
    return NumberDetector.typeOf(
        NumberDetector.castTo((Class) clsOpt.get(), nvalue).getClass());
  }

}
