package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks which MongoDB version the server runs when it is not known yet because the connection is
 * not open; screens such as the aggregation editor need it to offer the right features.
 */
public class ServerVersionDialog extends BaseDialog {

  /** Versions offered, newest first; the user may also type one. */
  private static final String[] VERSIONS = {"4.4", "4.2", "4.0", "3.6", "3.4", "3.2", "3.0", "2.6"};

  private final String action;
  private Combo versionCombo;
  private String version;

  /**
   * action names the screen that needs the version and is placed in the message text.
   */
  public ServerVersionDialog(Shell parentShell, String action) {
    super(parentShell);
    this.action = action;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText("Server Version");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    Composite comp = new Composite(area, SWT.NONE);
    comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    comp.setLayout(new GridLayout(2, false));

    Label message = new Label(comp, SWT.WRAP);
    message.setText("The version of the MongoDB server is not known yet.\n" + action
        + " needs it to offer the features the server supports.\n\nWhich version does the server run?");
    GridData messageData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
    messageData.widthHint = 400;
    message.setLayoutData(messageData);

    new Label(comp, SWT.NONE).setText("Server version:");
    versionCombo = new Combo(comp, SWT.DROP_DOWN);
    versionCombo.setItems(VERSIONS);
    // Preselecting the newest version makes the text valid from the start, so OK begins enabled.
    versionCombo.select(0);
    versionCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    versionCombo.addModifyListener(e -> updateOkButton());
    return area;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    // This runs after the OK button exists, so the button matches the preselected text right away.
    updateOkButton();
  }

  // OK needs a version made of numbers separated by dots, such as 3.6 or 4.0.3.
  private void updateOkButton() {
    // The modify listener can fire while the dialog area is built, before the button bar and its
    // OK button exist.
    if (getButton(IDialogConstants.OK_ID) != null) {
      getButton(IDialogConstants.OK_ID).setEnabled(versionCombo.getText().trim().matches("\\d+(\\.\\d+){0,2}"));
    }
  }

  @Override
  protected void okPressed() {
    String text = versionCombo.getText().trim();
    // Fills a short entry such as 3.6 up to a full version number, 3.6.0.
    int parts = text.split("\\.").length;
    for (int i = parts; i < 3; i++) {
      text += ".0";
    }
    version = text;
    // The version is stored before super.okPressed() closes the dialog, so getVersion() has it
    // once open() returns.
    super.okPressed();
  }

  /** The version chosen, such as "3.6.0"; null until OK is pressed. */
  public String getVersion() {
    return version;
  }
}
