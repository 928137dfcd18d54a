package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A field of the SSH tunnel settings, typed so that accessors of SavedStateXStreamConverters can
 * be given as method references.
 */
public class FieldDef extends FieldDescriptor {

  public <V> FieldDef(Class<V> type, BiConsumer<SavedStateXStreamConverters, V> setter,
      Function<SavedStateXStreamConverters, V> getter, String displayName) {
    // V ties setter and getter to one value type when the descriptor is built; the base class
    // keeps them untyped.
    super(type, setter, getter, displayName);
  }
}
