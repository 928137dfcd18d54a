package unnamed;

import org.eclipse.swt.SWT;

/**
 * Classifies key codes of SWT key events.
 */
public final class KeyHelper {

  private KeyHelper() {
  }

  /**
   * True for keys that type or erase text: printable characters, backspace and delete. Function,
   * navigation and modifier keys (those with SWT.KEYCODE_BIT) and other control characters are not
   * text keys.
   */
  public static boolean isTextKey(int keyCode) {
    if ((keyCode & SWT.KEYCODE_BIT) != 0) {
      return false;
    }
    // Checked first because BS (0x08) and DEL (0x7F) are ISO control characters and would fail the
    // test below.
    if (keyCode == SWT.BS || keyCode == SWT.DEL) {
      return true;
    }
    return keyCode >= ' ' && Character.isDefined(keyCode) && !Character.isISOControl(keyCode);
  }
}
