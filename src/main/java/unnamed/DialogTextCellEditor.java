/*
 * Converting text cell editor with a "..." button beside the text that opens a type-specific value
 * dialog from the editor factory. An OK result becomes the new value and is applied. Cancel, or
 * Escape on the button, cancels editing. When the factory has no dialog for the type, the click
 * does nothing. Focus loss is checked later, so that moving from the text to the button, or
 * opening the dialog on Mac, does not end the edit.
 */
package unnamed;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class DialogTextCellEditor extends ConvertingTextCellEditor {

  protected Button dialogButton;
  protected final CellEditorFactory editorFactory;
  protected final BsonType valueType;
  protected boolean dialogOpened = false;

  public DialogTextCellEditor(Composite parent, BsonType type, CellEditorFactory editorFactory) {
    super(parent);
    this.editorFactory = editorFactory;
    this.valueType = type;
  }

  @Override
  protected Control createControl(Composite parent) {
    Composite contents = new Composite(parent, SWT.NONE);
    contents.setLayout(GridLayoutBuilder.empty()
            .setColumns(2)
            .setEqualWidth(false)
            .setMargins(0, 0)
            .setMarginsAll(0, 0, 0, 0)
            .setSpacing(0, 5)
            .create());
    contents.setFont(parent.getFont());
    contents.setBackground(parent.getBackground());
    // The superclass builds the Text inside the two-column composite and assigns text, which the
    // lines below lay out.
    super.createControl(contents);
    text.setLayoutData(GridDataBuilder.defaults()
        .setGrab(true, false)
        .setAlignment(GridData.FILL, GridData.FILL)
        .setHints(SWT.DEFAULT, SwtUtils.scaled(text.getLineHeight()))
        .create());
    text.addFocusListener(new DialogTextFocusAdapter(this));
    dialogButton = new Button(contents, 1024);
    dialogButton.setText("...");
    dialogButton.setLayoutData(GridDataBuilder.defaults()
            .setAlignment(GridData.FILL, GridData.FILL)
            .setGrab(false, true)
            .create());
    dialogButton.addListener(SWT.KeyDown, (event) -> {
      if (event.character == SWT.ESC) {
        fireCancelEditor();
      }
    });
    dialogButton.addListener(SWT.Selection, (event) -> {
      // The flag is raised before the dialog exists and cleared on every exit path, so that the
      // deferred Mac focus check can see that a dialog is open.
      dialogOpened = true;
      ValueEditorDialog dialog = editorFactory.createDialog(valueType, parent.getShell());
      if (dialog == null) {
        dialogOpened = false;
        return;
      }
      // getValue parses the current text, so a parse error shows its own dialog before the value
      // dialog.
      dialog.setContent(getValue());
      int result = dialog.open();
      dialogOpened = false;
      if (Window.OK == result) {
        setValue(dialog.getContent());
        fireApplyEditorValue();
      }
      else {
        fireCancelEditor();
      }
    });

    return contents;
  }

  @Override
  protected void focusLost() {
    Display display = Display.getCurrent();
    // Deferred until focus has settled; by then the control may be hidden or the display gone.
    display.asyncExec(() -> {
      if (display.isDisposed() || SwtUtils.isHidden(getControl())) {
        return;
      }
      if (Platform2.isMac()) {
        if (!dialogOpened) {
          super.focusLost();
        }
      }
      else if (display.getFocusControl() != dialogButton) {
        super.focusLost();
      }
    });
  }

}
