/*
 * Connects JavaFX nodes to the shared theme: registerThemes registers Node type names and the FX
 * provider, and the binding methods give UI code observable colour, CSS-string and background
 * values backed by a per-node SimpleObjectProperty held in the node's properties map. Creating
 * such a property immediately applies Theme.INSTANCE to the node, which is how the property gets
 * its first value; FxNodeStyleable later writes theme colours into the same properties. The three
 * keys are random UUIDs generated once per run, so these map entries cannot collide with keys
 * chosen by other code.
 */
package unnamed;

import java.util.Optional;
import java.util.UUID;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import org.pmw.tinylog.Logger;

import t3.utils.gui.theming.Theme;

public class FxThemeBindings {

  static final String styleableKey = UUID.randomUUID().toString();
  private static final String propertyKey = UUID.randomUUID().toString();
  static final String parentStyleKey = UUID.randomUUID().toString();

  public static void registerThemes(final Theme theme) {

    // Both names map to Node, so rules written under either name apply to every JavaFX node.
    theme.registerType(Node.class, "fx.node");
    theme.registerType(Node.class, "fx.chart");

    theme.addProvider(new FxThemeProvider());

  }

  static Optional<SimpleObjectProperty> findProperty(final Node node, final String field) {

    // Each field has its own entry, keyed as propertyKey + "$" + field, for example
    // "<uuid>$background"; a field never bound yet gives an empty Optional.
    return Optional.ofNullable((SimpleObjectProperty)node.getProperties().get(propertyKey + "$" + field));
  }

  private static SimpleObjectProperty getOrCreateProperty(final Node node, final String field) {

    SimpleObjectProperty property = (SimpleObjectProperty)node.getProperties().get(propertyKey + "$" + field);
    // The theme is applied only when the property is first created; later calls for the same field
    // return the existing property without re-applying.
    if (property == null) {
      property = new SimpleObjectProperty(null);
      node.getProperties().put(propertyKey + "$" + field, property);
      Logger.debug("Creating new property '" + field + "' for a '" + node.getClass().getSimpleName() + "'.");

      final Theme theme = Theme.INSTANCE;
      theme.apply(node);
    }

    return property;
  }

  public static StringBinding stringBinding(final Node node, final String field) {

    final SimpleObjectProperty property = getOrCreateProperty(node, field);
    // The string binding recomputes on every change of the property; before the theme writes a
    // value the property holds null.
    return Bindings.createStringBinding(() -> SwtUtils.toCssString(SwtUtils.fromPaint(((Paint)property.get()))), property);
  }

  public static ObservableValue colorBinding(final Node node, final String field) {

    final SimpleObjectProperty property = getOrCreateProperty(node, field);
    // The stored value is cast to Color, which matches what FxNodeStyleable writes (a converted
    // colour or Color.TRANSPARENT).
    final ObjectBinding objectBinding = Bindings.createObjectBinding(() -> ((Color)property.get()), property);

    return objectBinding;
  }

  public static ObservableValue backgroundBinding(final Node node, final String field) {

    final SimpleObjectProperty property = getOrCreateProperty(node, field);
    // A new Background with a single fill, no corner radii and no insets is built on each change
    // of the property.
    final ObjectBinding objectBinding = Bindings.createObjectBinding(() -> new Background(new BackgroundFill[]{new BackgroundFill(((Paint)property.get()), CornerRadii.EMPTY, Insets.EMPTY)}),
                                                                     property);
    return objectBinding;
  }

  public static void setStyleable(final Node node, final OffscreenComposite styleable) {

    if (node == null) {
      return;
    }

    // A null styleable removes the fallback parent link; a null node is ignored above.
    if (styleable == null) {
      node.getProperties().remove(parentStyleKey);

    } else {
      node.getProperties().put(parentStyleKey, styleable);

      // Re-themes the node and its styled descendants at once so they pick up rules reachable
      // through the new fallback parent; onParentChanged ignores its three arguments.
      new ThemeRefreshListener(node).onParentChanged(null, null, null);
    }
  }

  static boolean hasStyleable(final Node node) {

    // True once FxThemeProvider has attached an FxNodeStyleable to the node; ThemeRefreshListener
    // uses this to skip unthemed children.
    return node.getProperties().containsKey(styleableKey);
  }

  static ChangeListener createRefreshListener(final Node node) {

    return new ThemeRefreshListener(node);
  }
}
