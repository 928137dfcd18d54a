package unnamed;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Holds the editor theme color: the confirmed color and the one being previewed. Cancelling the
 * preferences reverts the preview; OK confirms it.
 */
public final class ColorPicker {
  private static RGB confirmedColor;
  private static RGB previewColor;

  private ColorPicker() {}

  /** Starts from the color stored in the settings; the display is the one of the main window. */
  public static void init(Display display) {
    // A color that was never stored gives null, meaning no theme color. The display argument is
    // not used here.
    confirmedColor = AppSettings.getInstance().getDarkThemeColor().orElse(null);
    previewColor = confirmedColor;
  }

  /** The color being previewed; null for no theme color. */
  public static RGB getColor() {
    return previewColor;
  }

  /**
   * Revert and confirm only copy between the two fields. Nothing is written to the settings here.
   */
  public static void revertColor() {
    previewColor = confirmedColor;
  }

  public static void confirmColor() {
    confirmedColor = previewColor;
  }
}
