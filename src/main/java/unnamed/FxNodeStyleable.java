/*
 * Serves theme colour fields for a JavaFX Node through the per-node properties that
 * FxThemeBindings stores, converting between JavaFX Paint or Color and integer RGB values via
 * SwtUtils. A field with no stored property reads as empty and ignores writes.
 */
package unnamed;

import java.util.Optional;
import java.util.function.Function;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import org.pmw.tinylog.Logger;

class FxNodeStyleable extends AbstractStyleable {

  public FxNodeStyleable(final Node wrapped) {
    super(wrapped);
  }

  @Override
  protected Optional readValue(final String field) {

    final Optional rgb = FxThemeBindings.findProperty((Node)wrapped, field).map((prop) -> {
      final Paint paint = (Paint)prop.get();
      return SwtUtils.toRgb(SwtUtils.fromPaint(paint));
    });

    return rgb;
  }

  @Override
  protected void writeValue(final String field, final Optional set) {

    FxThemeBindings.findProperty((Node)wrapped, field).ifPresent((prop) -> {
      Logger.debug("Setting property '" + field + "' for a '" + wrapped.getClass().getSimpleName() + "' to '" + set + "'.");
      // An empty value sets the property to transparent rather than leaving the previous colour in
      // place.
      prop.setValue(set.map((Function<Integer, Color>)(i) -> SwtUtils.toFxColor(SwtUtils.fromRgb(i))).orElse(Color.TRANSPARENT));
    });
  }

  @Override
  public Object getParent() {

    // Parent lookups prefer the scene-graph parent.
    final Parent parent = ((Node)wrapped).getParent();
    if (parent != null) {
      return parent;

    } else {
      // A node with no JavaFX parent falls back to the OffscreenComposite stored under
      // parentStyleKey by FxThemeBindings.setStyleable, so lookups can continue upward; the result
      // is null if neither exists.
      return ((Node)wrapped).getProperties().get(FxThemeBindings.parentStyleKey);
    }
  }
}
