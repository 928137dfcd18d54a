/*
 * Legend dialog whose labels each pair a short description with the color that marks it. The first
 * three use background colors from DiffSide, the next two use system foreground colors, and the
 * last keeps the default look. The labels sit in a single column with a width hint of 400.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SyncDocumentsDialog extends BaseDialog {
  /**
   * Instantiates the object.
   *
   * @param parentShell The parent shell.
   */
  public SyncDocumentsDialog(final Shell parentShell) {
    super(parentShell);
  }

  /**
   * Adds the "Close" button.
   *
   * @param parent The parent composite.
   */
  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    // OK_ID marked as default makes Close the default button, so pressing Enter closes the dialog;
    // no Cancel button is created.
    createButton(parent, IDialogConstants.OK_ID, "Close", true);
  }

  /**
   * The dialog area creator method. Contains the creation of all the legend items.
   *
   * @param parent the parent composite
   * @return the dialog area composite
   */
  @Override
  protected Control createDialogArea(final Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);

    area.setLayout(GridLayoutBuilder.empty().setColumns(1).create());
    // A height hint of -1 (SWT.DEFAULT) lets the height follow the labels, while the width hint is
    // 400.
    area.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setHints(400, -1).create());

    Label diffLabel = new Label(area, SWT.NONE);
    diffLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    diffLabel.setText("Differing document/field pair");
    diffLabel.setBackground(DiffSide.DIFFERING_BACKGROUND);

    Label misTarLabel = new Label(area, SWT.NONE);
    misTarLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    misTarLabel.setText("Document/field with no target match");
    misTarLabel.setBackground(DiffSide.MISSING_TARGET_BACKGROUND);

    Label misSrcLabel = new Label(area, SWT.NONE);
    misSrcLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    misSrcLabel.setText("Document/field with no source match");
    misSrcLabel.setBackground(DiffSide.MISSING_SOURCE_BACKGROUND);

    Label matchFieldsLabel = new Label(area, SWT.NONE);
    matchFieldsLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    matchFieldsLabel.setText("Match fields");
    matchFieldsLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));

    Label hiddenFieldsLabel = new Label(area, SWT.NONE);
    hiddenFieldsLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    hiddenFieldsLabel.setText("Fields excluded from the analysis");
    hiddenFieldsLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));

    // This label keeps the default colors, so it stands for content with no difference.
    Label unchangedLabel = new Label(area, SWT.NONE);
    unchangedLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    unchangedLabel.setText("No difference between source and target");

    area.getShell().setText("Synchronize Documents");

    // pack sizes the area to fit its labels, so it has to come after the last label is added.
    area.pack();
    return area;
  }
}
