package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Balloon tooltips shown under a text field, e.g. to preview what an entered date evaluates to.
 */
final class TooltipHelper {

  private TooltipHelper() {
  }

  /** Creates a balloon tooltip with the given title and message, placed under the text. */
  static ToolTip create(Text text, String title, String message) {
    ToolTip tooltip = new ToolTip(text.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);
    tooltip.setText(title);
    tooltip.setMessage(message);
    // Auto-hide is off, so the tooltip stays up while the user types; nothing here hides it again.
    tooltip.setAutoHide(false);
    attach(tooltip, text);
    return tooltip;
  }

  static ToolTip createTooltip(Text text, String title, String message) {
    return create(text, title, message);
  }

  /** Moves the tooltip under the lower left corner of the text. */
  static void attach(ToolTip tooltip, Text text) {
    // Null or disposed widgets are skipped without error, so a late call after the dialog has
    // closed does nothing.
    if (tooltip == null || tooltip.isDisposed() || text == null || text.isDisposed()) return;
    Rectangle bounds = text.getBounds();
    // The text's bounds are relative to its parent, so the parent converts them to screen
    // coordinates.
    Point location = text.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
    tooltip.setLocation(location);
  }

  static void attachTooltip(ToolTip tooltip, Text text) {
    attach(tooltip, text);
  }
}
