/*
 * Builds a wizard page with a column of radio options beside a wrapping description label, and
 * tracks the chosen option's value in selectedValue. createContent makes one button per option,
 * restores the option whose label was saved under "buttonText", and falls back to getDefaultValue
 * when no enabled option ends up selected. Each selection stores the value, calls onValueChanged
 * (which saves the label back to the settings) and refreshes the page, which shows the selected
 * option's description. validate reports an error while no value is selected.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class BaseWizardPage extends AbstractWizardPage {
    private final int columns;
    private final int rows;
    protected final Collection<? extends RadioOption> choices;
    protected Label descriptionLabel;
    protected Object selectedValue;

    public BaseWizardPage(String pageName, PropertyStore settings, Collection<? extends RadioOption> choices, int columns, int rows) {
        super(pageName, settings);
        this.choices = choices;
        // Both sizes are clamped to at least one, so zero or negative inputs still give a
        // one-character, one-line placeholder.
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
    }

    @Override
    protected void createContent(Composite parent) {
        Composite contentArea = new Composite(parent, SWT.NONE);
        contentArea.setLayout(getGridLayout().setColumns(2).create());
        contentArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

        Composite optionsPanel = new Composite(contentArea, SWT.NONE);
        optionsPanel.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(5, 5).create());
        optionsPanel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.BEGINNING, SWT.BEGINNING).create());
        // Only the button that became selected updates selectedValue, so the deselect event from
        // the other radio does not overwrite it.
        choices.forEach((Consumer<RadioOption>) s -> s.createButton(optionsPanel, (Consumer<SelectionEvent>) se -> {
            if (s.getButton().getSelection()) {
                selectedValue = s.getValue();
                onValueChanged(selectedValue);
            }
        }));

        Composite descriptionPanel = new Composite(contentArea, SWT.NONE);
        descriptionPanel.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(7, 7).create());
        descriptionPanel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        descriptionLabel = new Label(descriptionPanel, SWT.WRAP);
        descriptionLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        // placeholder text sizes the description label to columns x rows characters
        String placeholder = StringUtils.repeat(StringUtils.repeat('A', this.columns) + "\n", this.rows);
        // With columns 3 and rows 2 the placeholder is "AAA\nAAA\n", so the label asks for room
        // for two lines of three characters.
        descriptionLabel.setText(placeholder);
        // A second listener per button refreshes the page, which redraws the description.
        choices.forEach((Consumer<RadioOption>) s -> s.getButton().addSelectionListener(new ChoiceListener(this)));
        String selected = getWizardSettings().getProperty("buttonText");

        // The saved label selects the first enabled option whose label matches it; disabled or
        // unknown labels select nothing.
        if (!Strings.isNullOrEmpty(selected)) {
            choices.stream()
                    .filter(s -> selected.equals(s.getLabel()))
                    .map(RadioOption::getButton)
                    .filter(Control::getEnabled)
                    .findFirst()
                    .ifPresent(button -> button.setSelection(true));
        }

        selectedValue = findSelectedValue();
        Object defaultValue = getDefaultValue();

        // The default is used only when the saved label selected no enabled option, and only if an
        // enabled option holds that default value.
        if (selectedValue == null && defaultValue != null) {
            choices.stream()
                    .filter(s -> defaultValue.equals(s.getValue()))
                    .map(RadioOption::getButton)
                    .filter(Control::getEnabled)
                    .findFirst()
                    .ifPresent(button -> button.setSelection(true));


            selectedValue = findSelectedValue();
        }

        // Runs once after setup so the restored or default choice is saved back even without a
        // click.
        onValueChanged(selectedValue);
    }

    /**
     * Matches options by identity (==), not equals, so only the very object held as selectedValue
     * finds its label.
     */
    protected void saveSelectionText() {
        choices.stream()
                .filter(s -> s.getValue() == selectedValue)
                .map(RadioOption::getLabel)
                .findFirst()
                .ifPresent(s -> getWizardSettings().setProperty("buttonText", s));
    }

    /**
     * Disabled buttons are skipped even if selected, so a restored selection on a disabled option
     * reads as null.
     */
    private Object findSelectedValue() {
        return choices.stream()
                .filter(s -> s.getButton().isEnabled())
                .filter(s -> s.getButton().getSelection())
                .map(RadioOption::getValue)
                .findFirst()
                .orElse(null);
    }

    /**
     * Selects the option whose value equals the given one and deselects all others; with no match
     * the buttons and selectedValue stay as they were and the current value is returned.
     */
    protected Object selectValue(Object value) {
        RadioOption selectedOption = (RadioOption) choices.stream()
                .filter(s -> s.getValue().equals(value))
                .findAny()
                .orElse(null);

        if (selectedOption != null) {
            choices.forEach((Consumer<RadioOption>) s -> s.getButton().setSelection(s == selectedOption));
            selectedValue = selectedOption.getValue();
        }

        return selectedValue;
    }

    public Object getSelectedValue() {
        return selectedValue;
    }

    protected abstract Object getDefaultValue();

    protected void onValueChanged(Object selectedValue) {
        saveSelectionText();
    }

    protected void updateDescription() {
        // The first selected button's description is shown, or "Please select" when none is
        // selected.
        String description = (String) choices.stream()
                .filter(s -> s.getButton().getSelection())
                .map(RadioOption::getDescription)
                .findFirst()
                .orElse("Please select");

        descriptionLabel.setText(description);
    }

    @Override
    public void refresh() {
        updateDescription();
        super.refresh();
    }

    @Override
    public String validate() {
        if (getSelectedValue() == null) {
            return "Please make a selection";
        } else {
            return super.validate();
        }
    }
}
