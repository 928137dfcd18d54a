/*
 * Supplies the Styleable for JavaFX nodes, creating an FxNodeStyleable on first request and
 * caching it in the node's properties map; non-node elements give an empty Optional.
 */
package unnamed;

import java.util.Optional;

import javafx.scene.Node;

public class FxThemeProvider implements StyleableProvider {

  @Override
  public Optional getStyleable(final Object element) {

    if (!(element instanceof Node)) {
      return Optional.empty();

    } else {
      final Node node = (Node)element;
      Object styleable = node.getProperties().get(FxThemeBindings.styleableKey);
      if (styleable instanceof FxNodeStyleable) {
        ;

      } else {
        styleable = new FxNodeStyleable(node);
        node.getProperties().put(FxThemeBindings.styleableKey, styleable);

        // The listener is added only together with the first styleable, so each node gets one
        // re-theme listener for parent changes.
        node.parentProperty().addListener(FxThemeBindings.createRefreshListener(node));
      }

      return Optional.of((Styleable)styleable);
    }
  }
}
