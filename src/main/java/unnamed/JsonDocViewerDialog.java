/*
 * Non-blocking, modeless window showing text in a CodeEditor with a single Close button and no
 * validation. Text from setContent reaches the document through refreshDocument whether set before
 * or after the area is built; the title must be set before open because configureShell reads it.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class JsonDocViewerDialog extends BaseDialog
{
  private CodeEditor editor = null;
  private String content = null;
  private IDocument document = null;

  private String title = "";

  public JsonDocViewerDialog(Shell shell)
  {
    super(shell);
    // Set the dialog's shell style
    int shellStyle = SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.BORDER | SWT.MODELESS;
    setShellStyle(shellStyle);
    // With blocking off, open returns once the shell is shown and the caller keeps running.
    setBlockOnOpen(false);
    setSizeKey("JsonDocViewerDialog_");
  }

  @Override
  public int open()
  {
    int ret = super.open();
    // Activate the dialog's shell
    if (ret == IDialogConstants.OK_ID)
      getShell().setActive();
    return ret;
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

  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite area = (Composite) super.createDialogArea(parent);

    GridLayout containerLayout = new GridLayout(1, false);
    containerLayout.marginHeight = 5;
    containerLayout.marginWidth = 5;
    containerLayout.horizontalSpacing = 5;
    containerLayout.verticalSpacing = 5;
    area.setLayout(containerLayout);

    editor = new CodeEditor(area, SWT.NONE, 41);
    GridData layoutData = new GridData(GridData.FILL_BOTH);
    // Twenty editor lines tall, unscaled here, and 640 pixels wide.
    layoutData.heightHint = editor.getLineHeight() * 20;
    layoutData.widthHint = 640;
    editor.setLayoutData(layoutData);

    document = editor.getDocument();
    refreshDocument();
    // The caret starts at offset 0, the top of the document.
    editor.setSelection(0, 0);

    return area;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent)
  {
    // The only button reuses OK_ID, so pressing it closes the window through the JFace default
    // handler.
    createButton(parent, IDialogConstants.OK_ID, "Close", true);
  }

  @Override
  protected void initializeBounds()
  {
    // Runs first so the shell already has its initial size when the minimum is taken.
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
    // Valid only after createDialogArea; before that document is null and this throws
    // NullPointerException.
    return document.get();
  }
}
