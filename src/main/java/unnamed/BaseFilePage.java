/*
 * Lets a wizard page take its document either from the clipboard or from a file path, chosen by
 * two radio buttons placed above the inherited path row. createPathRow builds the radios and their
 * labels and nests the parent's path row inside fileArea. Clicks on either radio or label call
 * refresh, which derives clipboardSelected from the file radio and enables or disables the file
 * area. While the clipboard is chosen, validation passes, getPath gives null, getSource gives the
 * clipboard target and isWritable gives false; otherwise each defers to FilePathPage.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class BaseFilePage extends FilePathPage {
    /**
     * Created in createPathRow, so getSource can only hand out the clipboard target after the
     * controls exist.
     */
    private ClipboardTarget deviceHandle = null;
    /**
     * Set only by refresh; it stays false until the first refresh runs.
     */
    private boolean clipboardSelected;
    private Composite fileArea;
    private Button fileButton;
    private Button clipboardButton;
    private Label fileLabel;
    private Label clipboardLabel;
    private final boolean clipboardAllowed;

    public BaseFilePage(String title, boolean clipboardAllowed, PropertyStore settings) {
        super(title, settings);
        this.clipboardAllowed = clipboardAllowed;
    }

    protected abstract String getClipboardText();

    protected abstract String getFileText();

    @Override
    protected void createPathRow(Composite parent, GridLayoutBuilder gridLayout) {
        deviceHandle = ClipboardTarget.create(parent.getDisplay());
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(gridLayout.setColumns(2).setEqualWidth(false).create());
        container.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

        // A stored clipboard choice counts only if the clipboard is allowed; with the stored value
        // true and clipboardAllowed false the file radio starts selected.
        boolean clipboardChecked = getWizardSettings().getBoolean("clipboardSelected", false) && clipboardAllowed;

        clipboardButton = new Button(container, SWT.RADIO);
        clipboardButton.setLayoutData(GridDataBuilder.fillAll().create());
        clipboardButton.addSelectionListener(new ToggleRefreshListener(this));
        clipboardButton.setEnabled(clipboardAllowed);
        clipboardButton.setSelection(clipboardChecked);
        getWizardSettings().bindButton(clipboardButton, "clipboardSelected");

        clipboardLabel = new Label(container, SWT.NONE);

        fileButton = new Button(container, SWT.RADIO);
        fileButton.setLayoutData(GridDataBuilder.fillAll().create());
        // The file radio gets the opposite state so exactly one radio starts selected.
        fileButton.setSelection(!clipboardChecked);

        fileLabel = new Label(container, SWT.NONE);

        // empty cell so the file area lines up with the labels
        new Label(container, SWT.NONE);

        fileArea = new Composite(container, SWT.NONE);
        fileArea.setLayout(GridLayoutBuilder.defaultSpacing().create());
        fileArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        // Each label selects its own radio and clears the other, so clicking the text works like
        // clicking the button.
        clipboardLabel.addMouseListener(createToggleListener(clipboardButton, fileButton));
        fileLabel.addMouseListener(createToggleListener(fileButton, clipboardButton));

        // The inherited path text and browse button go inside fileArea, so enabling or disabling
        // fileArea covers them too.
        super.createPathRow(fileArea, GridLayoutBuilder.defaultSpacing());
    }

    @Override
    public void refresh() {
        // Read from the file radio, so any state other than the file option counts as the
        // clipboard.
        this.clipboardSelected = !this.fileButton.getSelection();

        // the file area is only enabled while the file option is chosen
        if (fileArea.isEnabled() == clipboardSelected) {
            SwtUtils.setEnabledState(fileArea, !clipboardSelected);
        }

        super.refresh();
    }

    @Override
    protected boolean isValidated() {
        // The clipboard needs no path check, so choosing it makes the page count as validated.
        return clipboardSelected || super.isValidated();
    }

    @Override
    public String getPath() {
        return clipboardSelected ? null : super.getPath();
    }

    @Override
    protected final String getHint() {
        return null;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Label texts are fetched each time the page is shown, then the container is laid out
            // again to fit them.
            clipboardLabel.setText(getClipboardText());
            fileLabel.setText(getFileText());
            fileLabel.getParent().layout();
        }

        super.setVisible(visible);
    }

    private MouseAdapter createToggleListener(Button radio1, Button radio2) {
        return new ToggleButtonMouseListener(this, radio1, radio2);
    }

    @Override
    public DocumentSource getSource() {
        return clipboardSelected ? deviceHandle : super.getSource();
    }

    @Override
    public boolean isWritable() {
        return !clipboardSelected && super.isWritable();
    }
}
