/*
 * Dialog for typing a new document as JSON in a code editor, prefilled with a template whose _id
 * follows the app's id-generation setting. OK and Add & Continue both validate the text with
 * JsonValidator and pass it to the result consumer. OK then closes, while Add & Continue disables
 * both add buttons and leaves the dialog open until resetEditor re-enables them. Validate JSON
 * only reports the outcome, and a parse error moves the caret to the reported position.
 */
package unnamed;

import java.util.function.Consumer;

import org.bson.types.ObjectId;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.pmw.tinylog.Logger;

public class InsertDocumentDialog extends BaseDialog {

  public static final int VALIDATE_BUTTON_ID = 1024;

  public static final int ADD_CONTINUE_BUTTON_ID = 1025;

  protected TabFolder tabFolder;

  /**
   * Receives the JSON text on each successful add; must be set with setResultConsumer before
   * either add button is pressed.
   */
  private Consumer resultConsumer;

  private CodeEditor jsonEditor;

  private IDocument document;

  private JsonValidator jsonValidator;

  /**
   * Offset 6 is just past the opening brace, the newline and four spaces, so in every template the
   * caret lands at the start of the first indented line.
   */
  private int initialCaretPosition = 6;


  public InsertDocumentDialog(Shell parentShell, JsonValidator jsonValidator) {
    super(parentShell);

    this.jsonValidator = jsonValidator;
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("Insert Document");
  }

  @Override
  protected Control createDialogArea(Composite parent) {

    parent.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).create());

    tabFolder = new TabFolder(parent, SWT.NONE);
    tabFolder.setLayoutData(GridDataBuilder.defaults().setAlignment(GridData.FILL, GridData.FILL)
        .setGrab(true, true).setMinimumSize(400, 240).create());

    TabItem jsonTitem = new TabItem(tabFolder, SWT.NONE);
    jsonTitem.setText("JSON");
    // createEditorArea also assigns document and jsonEditor, so it must run before document.set
    // below.
    jsonTitem.setControl(createEditorArea(tabFolder));


    // select json by default
    String template = buildTemplate();

    document.set(template);

    tabFolder.setSelection(jsonTitem);

    tabFolder.addSelectionListener(new TabSelectionListener(this, jsonTitem));

    return tabFolder;
  }

  protected String buildTemplate() {
    StringBuilder template = new StringBuilder();

    // NONE and any unlisted setting give an empty object; the other cases put _id on its own line,
    // as written by ObjectIdSerializer, as a quoted hex string, as a UUID(...) call or as a quoted
    // UUID.
    switch (AppSettings.getInstance().getIdGenerationType()) {
      case NONE:
        template.append("{\n    \n}");
        break;

      case OBJECT_ID:
        template.append("{\n");
        template.append("    \"_id\" : ");
        new ObjectIdSerializer().writeTo(new ObjectId(), template, ProjectionStyle.NONE);
        template.append('\n');
        template.append('}');
        break;

      case STRING_OBJECT_ID:
        template.append("{\n");
        template.append("    \"_id\" : \"");
        template.append(new ObjectId().toString());
        template.append("\"\n");
        template.append('}');
        break;

      case UUID:
        template.append("{\n");
        template.append("    \"_id\" : UUID(\"");
        template.append(new DashedUuidConverter().randomUuid());
        template.append("\")\n");
        template.append('}');
        break;

      case STRING_UUID:
        template.append("{\n");
        template.append("    \"_id\" : \"");
        template.append(new DashedUuidConverter().randomUuid());
        template.append("\"\n");
        template.append('}');
        break;

      default:
        template.append("{\n    \n}");
    }

    return template.toString();
  }

  protected Composite createEditorArea(Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);

    container.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(5, 5)
        .setMargins(5, 5).create());

    jsonEditor = new CodeEditor(container, 2048, 25);
    jsonEditor.setLayoutData(GridDataBuilder.defaults().setAlignment(GridData.FILL, GridData.FILL).setGrab(true, true)
        .setHints(450, SwtUtils.adjustLineHeight(jsonEditor.getLineHeight()) * 10).create());

    document = jsonEditor.getDocument();

    // Deferred through asyncExec because document.set runs only after this method returns; placing
    // the caret now would act on an empty document.
    getShell().getDisplay().asyncExec(() -> {
      jsonEditor.setSelection(initialCaretPosition, initialCaretPosition);
    });


    return container;
  }


  @Override
  protected void createButtonsForButtonBar(Composite parent) {


    // fixed width
    parent.setLayoutData(GridDataBuilder.defaults().setAlignment(GridData.FILL, GridData.CENTER).setGrab(true, false).create());

    createButton(parent, VALIDATE_BUTTON_ID, "&Validate JSON", false);

    // spacer label
    Label spacer = new Label(parent, SWT.NONE);
    // The spacer grabs spare width, pushing the buttons created after it to the right while
    // Validate JSON stays on the left.
    spacer.setLayoutData(
        GridDataBuilder.defaults().setAlignment(GridData.FILL, GridData.CENTER).setGrab(true, false).create());

    GridLayout layout = (GridLayout) parent.getLayout();
    // createButton adds a column for each button, but the spacer is a plain label, so its column
    // is added by hand.
    layout.numColumns += 1;
    layout.makeColumnsEqualWidth = false;


    // Only the order differs: when Platform2.isMac() is true, the default Add Document button
    // comes last; otherwise it comes first.
    if (Platform2.isMac()) {
      createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
      createButton(parent, ADD_CONTINUE_BUTTON_ID, "Add && &Continue", false);
      createButton(parent, IDialogConstants.OK_ID, "&Add Document", true);
    } else {
      createButton(parent, IDialogConstants.OK_ID, "&Add Document", true);
      createButton(parent, ADD_CONTINUE_BUTTON_ID, "Add && &Continue", false);
      createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }
  }


  @Override
  protected void buttonPressed(int buttonId) {

    // Every id goes through this switch, so OK and Cancel use the private handlers rather than the
    // base ones; unknown ids are only logged.
    switch (buttonId) {
      case VALIDATE_BUTTON_ID:
        showValidation();
        break;

      case IDialogConstants.OK_ID:
        confirmAndAdd();
        break;

      case IDialogConstants.CANCEL_ID:
        closeDialog();
        break;

      case ADD_CONTINUE_BUTTON_ID:
        addAndContinue();
        break;

      default:
        Logger.warn(String.format("unrecognized button id: %d", buttonId));
    }
  }


  public void setResultConsumer(Consumer resultConsumer) {
    this.resultConsumer = resultConsumer;
  }


  public String getText() {
    return document.get();
  }

  /**
   * Closes through super.okPressed() only after validation passes and the consumer has received
   * the text.
   */
  private void confirmAndAdd() {
    if (!validateInput())
      return;

    resultConsumer.accept(getText());

    super.okPressed();
  }

  private void closeDialog() {
    close();
  }

  private void showValidation() {
    if (!validateInput())
      return;

    Dialogs.openInformation(getShell(), "JSON Validation", "Document contains valid JSON.");
  }

  /** Reachable for TabSelectionListener, which shows the validate button on the JSON tab only. */
  @Override
  protected Button getButton(int id) {
    return super.getButton(id);
  }

  /**
   * Both add buttons stay disabled after this, so the same text can't be submitted twice;
   * resetEditor turns them back on.
   */
  private void addAndContinue() {
    if (!validateInput())
      return;

    Button okButton = getButton(IDialogConstants.OK_ID);
    Button addButton = getButton(ADD_CONTINUE_BUTTON_ID);

    okButton.setEnabled(false);
    addButton.setEnabled(false);

    resultConsumer.accept(getText());
  }

  /**
   * Returns early while the buttons don't exist yet; with buildTemplate true, it also loads a
   * fresh template with a new _id and puts the caret back at offset 6.
   */
  public void resetEditor(boolean buildTemplate) {

    Button okButton = getButton(IDialogConstants.OK_ID);
    Button addButton = getButton(ADD_CONTINUE_BUTTON_ID);

    if (okButton == null || addButton == null)
      return;

    okButton.setEnabled(true);
    addButton.setEnabled(true);

    if (buildTemplate) {
      document.set(buildTemplate());

      jsonEditor.setSelection(initialCaretPosition, initialCaretPosition);
    }
  }


  /**
   * A JsonParseException is reported with its line and column, and the caret and focus move to its
   * position; any other exception propagates to the caller.
   */
  private boolean validateInput() {
    JsonValidator validator = jsonValidator;

    try {
      validator.validateJson(getText());
    } catch (JsonParseException ex) {
      Dialogs.openInformation(getShell(), "JSON Validation",
          ex.getMessage() + " at line " + ex.getLine() + ", col " + ex.getColumn());

      jsonEditor.setSelection(ex.getPosition(), ex.getPosition());
      jsonEditor.getViewer().getTextWidget().setFocus();

      return false;
    }

    return true;
  }

}
