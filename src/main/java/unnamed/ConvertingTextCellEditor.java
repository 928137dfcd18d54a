/*
 * Text cell editor that holds a model object but edits its text form through a ValueEditor created
 * when the control is built. Setting a value stores it and shows the formatted text. Reading back
 * parses the text; a JsonParseException returns the last value set and, while the control is live,
 * shows an information dialog.
 */
package unnamed;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class ConvertingTextCellEditor extends TextCellEditor {

  protected ValueEditor converter;
  private Object lastValue;

  public ConvertingTextCellEditor(Composite parent) {
    super(parent);
  }

  protected ValueEditor createConverter() {
    return new StringValueConverter2();
  }

  @Override
  protected Object doGetValue() {
    Object value;
    // The converter used below is assigned in createControl, so it exists once the control does.
    String textValue = super.doGetValue().toString();
    try {
      value = converter.getValue(textValue);
    }
    catch (JsonParseException e) {
      value = lastValue;
      if (getControl() != null && !getControl().isDisposed()) {
        Dialogs.openInformation(
            getControl().getShell(),
            "Input Parse Error",
            "Invalid input: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
      }
    }

    return value;
  }

  @Override
  protected void doSetValue(Object value) {
    lastValue = value;
    super.doSetValue(converter.formatValue(value));
  }

  @Override
  protected Control createControl(Composite parent) {
    Control control = super.createControl(parent);
    // The converter is made after the Text widget so it can bind to it; subclasses choose it by
    // overriding createConverter.
    converter = createConverter();
    converter.bindText((Text) control);
    return control;
  }

  @Override
  protected void keyReleaseOccured(KeyEvent keyEvent) {
    super.keyReleaseOccured(keyEvent);
  }

  @Override
  public void deactivate() {
    super.deactivate();
    if (converter != null) {
      converter.deactivate();
    }
  }

}
