package unnamed;

import java.util.Optional;

/**
 * Gives the styleable of an element it knows (an SWT widget, a JavaFX node), else empty.
 */
public interface StyleableProvider {

  /**
   * An element the provider does not handle gives an empty Optional.
   */
  Optional getStyleable(Object element);
}
