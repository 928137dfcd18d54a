package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Helpers over sets and lists of editions.
 */
public final class Editions {
  private Editions() {}

  /** The editions a license key may be issued for, the largest first. */
  public static List<Edition> availableEditions() {
    // Every edition is listed, from the highest level to the lowest.
    return sort(Arrays.asList(Edition.values()));
  }

  /** Sorts the editions by level, the largest first. */
  public static List<Edition> sort(Collection<Edition> editions) {
    // Stream sorting is stable, so editions of equal level keep their input order when the input
    // is ordered.
    return editions.stream()
        .sorted(Comparator.comparingInt(Edition::getLevel).reversed())
        .collect(Collectors.toList());
  }

  /** The largest edition of the given set; empty when the set holds none. */
  @SuppressWarnings("rawtypes")
  public static Optional<Edition> fromTypes(Collection types) {
    Optional<Edition> best = Optional.empty();
    for (Object type : types) {
      // Objects in the raw collection that are not editions are skipped. Strict ">" keeps the
      // first of several editions with the same level.
      if (type instanceof Edition && (!best.isPresent() || ((Edition) type).getLevel() > best.get().getLevel())) {
        best = Optional.of((Edition) type);
      }
    }
    return best;
  }
}
