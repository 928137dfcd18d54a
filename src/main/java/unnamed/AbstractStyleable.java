package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Collects the values a theme sets or clears and writes them to the wrapped element on commit;
 * fields whose value did not change are not written again.
 */
public abstract class AbstractStyleable implements Styleable {

  protected final Object wrapped;
  /**
   * Values set or cleared since the last commit, in call order; an empty Optional means clear.
   */
  private final Map<String, Optional> pending = new LinkedHashMap<>();
  /**
   * The last value written for each field, compared against to skip unchanged writes.
   */
  private final Map<String, Optional> written = new LinkedHashMap<>();

  protected AbstractStyleable(final Object wrapped) {
    this.wrapped = wrapped;
  }

  protected abstract Optional readValue(String field);

  protected abstract void writeValue(String field, Optional set);

  /** Called after a commit wrote at least one field. */
  public void refresh() {
  }

  @Override
  public void clearValue(final String field) {
    pending.put(field, Optional.empty());
  }

  @Override
  public void setValue(final String field, final Integer rgb) {
    // A null rgb becomes an empty Optional, the same as clearValue.
    pending.put(field, Optional.ofNullable(rgb));
  }

  @Override
  public void commit() {
    boolean changed = false;
    for (final Map.Entry<String, Optional> entry : pending.entrySet()) {
      final Optional before = written.get(entry.getKey());
      // A field that was never written and is cleared keeps the element's own value.
      if (before == null ? entry.getValue().isPresent() : !before.equals(entry.getValue())) {
        writeValue(entry.getKey(), entry.getValue());
        // Recorded only when written, so a cleared field is written empty once and skipped
        // afterwards.
        written.put(entry.getKey(), entry.getValue());
        changed = true;
      }
    }
    // Emptied even when nothing was written, so a commit never repeats old requests.
    pending.clear();
    if (changed) {
      refresh();
    }
  }
}
