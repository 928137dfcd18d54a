package unnamed;

import java.util.Optional;

/**
 * Helpers for Optional values.
 */
public final class Optionals {

  private Optionals() {
  }

  /** The first of the given values that is present, or an empty Optional. */
  @SuppressWarnings("unchecked")
  public static <T> Optional<T> firstPresent(Optional<? extends T> first, Optional<? extends T> second) {
    return (Optional<T>) (first.isPresent() ? first : second);
  }
}
