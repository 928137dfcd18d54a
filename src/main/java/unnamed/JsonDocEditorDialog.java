/*
 * Dialog for editing JSON text in a CodeEditor, with a Validate button that checks the text
 * through the supplied JsonValidator without closing the dialog. Title, OK label and content are
 * kept in fields and pushed into widgets as JFace builds the shell, area and buttons, so setTitle
 * and setOkLabel must come before open. setContent works before or after the area exists, because
 * refreshDocument copies the stored text once both document and content are present. getContent
 * reads the live document, so createDialogArea must have run first.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class JsonDocEditorDialog extends BaseDialog
{
  private CodeEditor editor = null;
  private String content = null;
  private IDocument document = null;
  private JsonValidator validator;

  private int selectionStart = 0;
  private int selectionEnd = 0;
  private String title = "";
  protected String okLabel = IDialogConstants.OK_LABEL;

  /**
   * Collapses the selection to a caret at the given offset.
   */
  public JsonDocEditorDialog(Shell shell, JsonValidator validator, int selection)
  {
    this(shell, validator, selection, selection);
  }

  public JsonDocEditorDialog(Shell shell, JsonValidator validator, int selectionStart, int selectionEnd)
  {
    super(shell);
    this.validator = validator;
    this.selectionStart = selectionStart;
    this.selectionEnd = selectionEnd;
    setSizeKey("JsonDocEditorDialog_");
  }

  @Override
  protected boolean isResizable()
  {
    return true;
  }

  @Override
  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    newShell.setText(title);
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setOkLabel(String okLabel)
  {
    this.okLabel = okLabel;
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite area = (Composite) super.createDialogArea(parent);

    area.setLayout(GridLayoutBuilder.empty()
        .setColumns(1)
        .setEqualWidth(false)
        .setSpacing(5, 5)
        .setMargins(5, 5)
        .create());

    editor = new CodeEditor(area, SWT.NONE, 25);
    // Preferred size is 640 pixels wide and twenty editor lines tall, the height passed through
    // SwtUtils.scaleHeight.
    editor.setLayoutData(GridDataBuilder.defaults()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, true)
        .setHints(640, SwtUtils.scaleHeight(editor.getLineHeight() * 20))
        .create());

    document = editor.getDocument();
    refreshDocument();

    // The selection is applied after the content is loaded so its offsets refer to that text; set
    // earlier they would point into an empty document.
    editor.setSelection(selectionStart, selectionEnd);
    editor.resetUndoManager();

    return area;
  }

  @Override
  protected Control createButtonBar(Composite parent)
  {
    Control buttonBar = super.createButtonBar(parent);
    buttonBar.setLayoutData(GridDataBuilder.defaults()
        .setAlignment(SWT.FILL, SWT.CENTER)
        .setGrab(true, false)
        .create());
    return buttonBar;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent)
  {
    createButton(parent, IDialogConstants.DETAILS_ID, "Validate", false);
    addSpacerRow(parent);
    createButton(parent, IDialogConstants.OK_ID, okLabel, true);
    createButton(parent, IDialogConstants.CANCEL_ID,
        IDialogConstants.CANCEL_LABEL, false);
  }

  @Override
  protected void buttonPressed(int buttonId)
  {
    // DETAILS_ID serves as Validate; handling it here instead of calling super keeps the dialog
    // open. On a JsonParseException the caret moves to the reported offset and the text widget
    // takes focus so the user lands on the error.
    if (buttonId == IDialogConstants.DETAILS_ID)
    {
      try
      {
        validator.validateJson(document.get());
        Dialogs.openInformation(getShell(),
            "JSON Validation",
            "The text contains valid JSON.");
      }
      catch (JsonParseException e)
      {
        Dialogs.openInformation(getShell(),
            "JSON Validation",
            e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
        editor.setSelection(e.getPosition(), e.getPosition());
        editor.getViewer().getTextWidget().setFocus();
      }
    }
    else
    {
      // OK and Cancel go to the JFace default handling.
      super.buttonPressed(buttonId);
    }
  }

  @Override
  protected void initializeBounds()
  {
    // The minimum can only be taken from the size after super has computed the initial bounds.
    super.initializeBounds();

    // Minimum size is the initial size
    getShell().setMinimumSize(getShell().getSize());
  }

  public void setContent(String content)
  {
    if (null == content)
      return;
    this.content = content;
    refreshDocument();
  }

  private void refreshDocument()
  {
    if (document != null && content != null)
    {
      document.set(content);
    }
  }

  public String getContent()
  {
    return document.get();
  }
}
