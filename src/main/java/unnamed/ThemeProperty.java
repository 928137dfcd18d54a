/*
 * A named colour field of some object, read and written as Optional values; create builds one from
 * a getter and a setter by delegating to FunctionThemeProperty.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.Optional;
import java.util.function.BiConsumer;

public interface ThemeProperty {

  void setValue(Object o, Optional v);

  Optional getValue(Object o);

  String getName();

  static ThemeProperty create(final String name, final Function getter, final BiConsumer setter) {

    return new FunctionThemeProperty(setter, getter, name);
  }
}
