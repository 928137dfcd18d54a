/*
 * Abstract string key-value store: subclasses supply raw get, set, remove, write, load and child
 * nodes, and this class adds typed getters with defaults plus two-way bindings to SWT widgets.
 * Each bind method first registers a listener that writes widget changes back, then loads the
 * stored value into the widget.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.function.Function;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

public abstract class PropertyStore {
  public abstract void setProperty(String k, String v);

  /**
   * A String argument binds to the abstract overload instead, being more specific; other values,
   * such as a button's Boolean, come here.
   */
  public void setProperty(String key, Object value) {
    this.setProperty(key, TextUtils.asString(value));
  }

  public abstract String getProperty(String value);

  public String getProperty(String key, String defaultValue) {
    String string = this.getProperty (key);
    if (Strings.isNullOrEmpty (string)) return defaultValue;
    return string;
  }

  public int getInteger(String key, int defaultValue) {
    try {
      // parseInt throws on null or non-numeric text such as " 7" or "7.0", and any exception
      // yields defaultValue.
      return Integer.parseInt (this.getProperty (key));
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public char getChar(String key, char defaultValue) {
    String string = getProperty (key);
    if (Strings.isNullOrEmpty (string)) return defaultValue;
    return string.charAt (0);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    String string = getProperty (key);
    if (Strings.isNullOrEmpty (string)) return defaultValue;
    return Boolean.parseBoolean (string);
  }

  public Object getValue(String key, Function converter) {
    return converter.apply (getProperty (key));
  }

  public abstract void remove(String k);

  public abstract void write();

  public abstract void load();

  public abstract PropertyStore getNode(String subKey);

  public void  bindButton(Button button, String key) {
    button.addSelectionListener (new ButtonSelectionListener (this, key, button));
    button.setSelection (getBoolean (key, button.getSelection()));
  }

  public void bindText(Text text, String key) {
    text.addModifyListener (new TextModifyListener2 (this, key, text));
    // setText fires a modify event, so the listener just added stores the loaded text back under
    // key.
    text.setText (getProperty (key, ""));
  }

  public void bindCombo(Combo combo, String key) {
    combo.addSelectionListener (new ComboSelectionListener (this, key, combo));
    combo.select (getInteger (key,0));
  }
}
