package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Describes one editable field of a settings object: its value type, how to read and write it on
 * a given settings instance, and the label an editor shows for it.
 */
public class FieldDescriptor {

  /**
   * Raw types let getValue and setValue take any Object; a settings object of the wrong class
   * fails only when called, with a ClassCastException.
   */
  private final Class type;
  private final BiConsumer setter;
  private final Function getter;
  private final String displayName;

  public FieldDescriptor(Class<?> type, BiConsumer<?, ?> setter, Function<?, ?> getter, String displayName) {
    this.type = type;
    this.setter = setter;
    this.getter = getter;
    this.displayName = displayName;
  }

  /** The class of the field's value; editors are chosen by it. */
  public Class getType() {
    return type;
  }

  public String getDisplayName() {
    return displayName;
  }

  public Object getValue(Object settings) {
    return getter.apply(settings);
  }

  public void setValue(Object settings, Object value) {
    setter.accept(settings, value);
  }
}
