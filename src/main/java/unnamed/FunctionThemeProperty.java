/*
 * Adapts a getter function and a setter consumer into a named ThemeProperty by translating between
 * Optional values and the nulls the two functions use: an empty Optional reaches the setter as
 * null, and a null from the getter becomes an empty Optional.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.Optional;
import java.util.function.BiConsumer;

final class FunctionThemeProperty implements ThemeProperty {

  final BiConsumer consumer;
  final Function function;
  final String name;

  FunctionThemeProperty(final BiConsumer consumer, final Function function, final String name) {
    this.consumer = consumer;
    this.function = function;
    this.name = name;
  }

  @Override
  public void setValue(final Object o, final Optional v) {

    consumer.accept(o, v.orElse(null));
  }

  @Override
  public Optional getValue(final Object o) {

    return Optional.ofNullable(function.apply(o));
  }

  @Override
  public String getName() {

    return name;
  }
}
