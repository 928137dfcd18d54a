package unnamed;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/** This is a modified version of {@link DialogCellEditor} which also works as expected on OSX.
 * 
 *  This version makes sure that the cell editor's value no longer gets applied as soon as
 *  a modal dialog gets opened.
 */
public abstract class MacAwareDialogCellEditor extends DialogCellEditor {

  protected Text text;
  protected Button button;
  private FocusListener focusListener;

  public MacAwareDialogCellEditor(Composite parent) {
    super(parent);
  }

  /** This will cause the focus listener to be removed prior to opening the dialog,
   *  and re-added afterwards.
   */
  @Override
  protected final Object openDialogBox(Control cellEditorWindow) {
    if (null != text) {
      text.removeFocusListener(getFocusListener());
    }

    Object result = openValueDialog(cellEditorWindow);

    if (null != text) {
      text.addFocusListener(getFocusListener());
    }
    return result;
  }

  /** Implemented by subclasses to open a custom dialog. */
  protected abstract Object openValueDialog(Control cellEditorWindow);

  @Override
  protected Button createButton(Composite parent) {
    // The button is kept in a field because MacTextKeyListener fires its selection listeners.
    button = super.createButton(parent);
    // nothing to do for Mac OS
    if (Platform2.isMac()) {
      return button;
    }

    // Everywhere except Mac, Tab traversal off the button is routed through the editor control.
    button.addTraverseListener(new DialogButtonTraverseListener(this));
    return button;
  }

  /** Add a read-only text field showing the current value of the
   *  cell on OS X. On other platforms, this simply delegates to the original implementation.
   */
  @Override
  protected Control createContents(Composite cell) {
    if (!Platform2.isMac()) {
      return super.createContents(cell);
    }

    // On Mac a read-only Text replaces the default label so the cell can take keyboard focus and
    // key events.
    text = new Text(cell, SWT.NONE);
    text.setFont(cell.getFont());
    text.setBackground(cell.getBackground());
    text.setEditable(false);
    text.setDoubleClickEnabled(false);

    text.addTraverseListener(new MacTextTraverseListener(this));
    text.addKeyListener(new MacTextKeyListener(this));
    return text;
  }

  /** OS X specific method to set the text of the custom text viewer. It will fall
   *  back to the original implementation if run on a non-OS X platform.
   */
  @Override
  protected void updateContents(Object value) {
    if (Platform2.isMac()) {
      if (null == value) {
        text.setText("");
      }
      else {
        text.setText(value.toString());
      }
    }
    else {
      super.updateContents(value);
    }
  }

  @Override
  protected void doSetFocus() {
    if (Platform2.isMac()) {
      text.setFocus();
      // The focus listener is attached only after focus is set, so that setting focus cannot
      // trigger focusLost.
      text.addFocusListener(getFocusListener());
    }
    else {
      super.doSetFocus();
    }
  }

  /** Made reachable for DialogFocusListener, which applies the value when the text loses focus. */
  @Override
  protected void focusLost() {
    super.focusLost();
  }

  /** Made reachable for MacTextKeyListener (Escape in the text). */
  @Override
  protected void fireCancelEditor() {
    super.fireCancelEditor();
  }

  private FocusListener getFocusListener() {
    if (null == focusListener) {
      focusListener = new DialogFocusListener(this);
    }
    return focusListener;
  }

  @Override
  public void deactivate() {
    // The text may already be disposed at deactivation, and removing a listener from it then would
    // fail.
    if (null != text && !text.isDisposed()) {
      text.removeFocusListener(getFocusListener());
    }
    super.deactivate();
  }

}
