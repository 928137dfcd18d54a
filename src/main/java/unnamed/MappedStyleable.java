/*
 * Base Styleable that serves theme fields from a fixed set of ThemeProperty objects keyed by name,
 * reading and writing them on the wrapped object. The first write to a field records that field's
 * current value, and a later write with an empty value restores the recorded value, so clearing a
 * theme colour returns the object to its own original colour.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class MappedStyleable extends AbstractStyleable {

  private final Map properties;
  private final Map cache = new HashMap<>();

  public MappedStyleable(final Object wrapped, final ThemeProperty ... properties) {
    this(wrapped, Lists.newArrayList(properties));
  }

  public MappedStyleable(final Object wrapped, final List<ThemeProperty> properties) {
    super(wrapped);

    // Collectors.toMap throws IllegalStateException when two properties share a name, so property
    // names must be unique.
    this.properties = properties.stream().collect(Collectors.toMap(ThemeProperty::getName, (n) -> n));
  }

  @Override
  protected final Optional readValue(final String field) {

    final ThemeProperty themeProperty = (ThemeProperty)properties.get(field);
    if (themeProperty == null) {
      return Optional.empty();

    } else {
      return themeProperty.getValue(wrapped);
    }
  }

  @Override
  protected final void writeValue(final String field, final Optional set) {

    final ThemeProperty themeProperty = (ThemeProperty)properties.get(field);
    if (themeProperty == null) {
      return;
    }

    // The original value is read once, before the first write changes it; later writes reuse the
    // cached value.
    if (!cache.containsKey(field)) {
      cache.put(field, readValue(field));
    }

    // Values are Integer RGB; for example, with an original of 0x202020, a write of empty sets
    // 0x202020 again while a write of 0xFFFFFF sets 0xFFFFFF.
    final Integer defaultValue = (Integer)((Optional)cache.get(field)).orElse(null);
    final Integer value = (Integer)set.orElse(defaultValue);
    // If both the new and original values are empty, the property is left unset.
    themeProperty.setValue(wrapped, Optional.ofNullable(value));
  }

  @Override
  public void refresh() {

  }
}
