/*
 * Extends a JFace message dialog with a two-column area holding a prompt label and a read-only
 * drop-down of choices. When any button is pressed it records the drop-down's selected index, so
 * callers can read that index with getSelectedIndex after the dialog closes.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Present a shell with options.
 */
public class ComboChoiceDialog extends MessageDialog {

    /**
     * Stays -1 until a button is pressed, and is also -1 if nothing was selected in the combo at
     * that moment.
     */
    private int      selectedIndex = -1;
    private String   prompt;
    private String[] choices;
    /**
     * Index preselected in the combo; SWT's Combo.select ignores indices that are out of range, so
     * -1 leaves no selection.
     */
    private int      initialIndex  = -1;
    private Combo    choiceCombo;

    ComboChoiceDialog(Shell parent, String dialogTitle, String message, int imageType, String[] buttonLabels,
            int defaultIndex, String prompt, String[] choices, int initialIndex) {
        // Passes null as the title image. The prompt and choices are kept for createCustomArea,
        // which the superclass calls when it builds the dialog's contents.
        super(parent, dialogTitle, null, message, imageType, buttonLabels, defaultIndex);
        this.prompt       = prompt;
        this.choices      = choices;
        this.initialIndex = initialIndex;
    }

    @Override protected Control createCustomArea(Composite parent) {

        Composite dialogArea = new Composite(parent, SWT.NONE);
        dialogArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        dialogArea.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(-1, -1, -1, 15).setColumns(2)
                .setEqualWidth(false).create());

        // Description label.
        Label messageLabel = new Label(dialogArea, SWT.NONE);
        messageLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(false, false).setAlignment(SWT.FILL, SWT.CENTER).create());
        messageLabel.setText(prompt);

        // Read-only drop-down holding the choices.
        choiceCombo = new Combo(dialogArea, SWT.DROP_DOWN | SWT.READ_ONLY);
        choiceCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(false, false).setAlignment(SWT.FILL, SWT.CENTER).create());

        for (String choice : choices) {
            choiceCombo.add(choice);
        }

        choiceCombo.select(initialIndex);

        return dialogArea;
        
    }

    /**
     * Remember the chosen combo index to return as the result of the dialog.
     *
     * @param buttonId the button that was pressed.
     */
    @Override protected void buttonPressed(int buttonId) {

        // Must be read before super.buttonPressed, which closes the dialog and disposes the combo;
        // reading it afterwards would hit a disposed widget.
        selectedIndex = choiceCombo.getSelectionIndex();
        super.buttonPressed(buttonId);

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

}
