package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Common set-up for the single-line input boxes of the query panels.
 */
public class TextFieldUtils {

  private TextFieldUtils() {
  }

  /**
   * Adds Ctrl+A (Cmd+A on macOS) to select the whole text, which single-line SWT text boxes do
   * not do on every platform.
   */
  public static void applyDefaults(Text text) {
    text.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // MOD1 is Ctrl, or Cmd on macOS; the key code is checked in both cases.
        if ((e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'a' || e.keyCode == 'A')) {
          text.selectAll();
          // Stops the key from reaching the widget's own handling.
          e.doit = false;
        }
      }
    });
  }
}
