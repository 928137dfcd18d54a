package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Extension of {@link SettingEditor} that substitutes a checkbox for the text label.
 */
public class ToggleField extends SettingEditor {

    /**
     * Holds the text that the label would show. The label itself stays in the layout until
     * setFieldsVisible(false) excludes it.
     */
    Button          checkBox;
    /**
     * Starts true, so setFieldsVisible(true) changes nothing until the flag has first been set to
     * false.
     */
    private boolean fieldsVisible = true;

    public ToggleField(Composite parent, FieldDescriptor settings, Supplier builder) {
        super(parent, settings, builder);
    }

    /**
     * Create the checkbox control.
     * 
     * @param parent
     */
    @Override protected void createControl(Composite parent) {
        // The checkbox takes over the label's text, and the label is blanked so the text is not
        // shown twice.
        checkBox = new Button(parent, SWT.CHECK);
        checkBox.setText(label.getText());
        label.setText("");
        setFieldsVisible(true);
    }

    /**
     * Set the label visibility property. A hidden label takes up no space and the container spans both columns.
     * 
     * @param visible flag indicating whether or not the label is visible.
     */
    public void setFieldsVisible(boolean visible) {
        // Skips the layout changes when the state is unchanged.
        if (visible == fieldsVisible) return;
        fieldsVisible = visible;
        // Both layout datas must be GridData, or the casts throw. Hiding excludes the label from
        // the layout, and the container spans both columns.
        label.setVisible(visible);
        ((GridData)label.getLayoutData()).exclude = !visible;
        ((GridData)container.getLayoutData()).horizontalSpan = visible ? 1 : 2;
    }

    /**
     * Set the visibility of the field and reapply the label visibility when shown.
     * 
     * @param visible visibility flag.
     */
    @Override public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            setFieldsVisible(fieldsVisible);
        }
    }

    /**
     * Take the checkbox state from the datastore.
     */
    @Override public void activate() {
        // get() must return a Boolean. A null fails on unboxing and any other type fails the cast.
        checkBox.setSelection((Boolean)get());
    }

    /**
     * Write the checkbox state to the datastore.
     */
    @Override public void save() {
        set(checkBox.getSelection());
    }

    /**
     * Add a listener to the checkbox selection.
     * 
     * @param listener function to call on checkbox changes.
     */
    public void addChangeListener(Consumer<Boolean> listener) {
        // The listener is called on every selection change, before save() writes anything.
        checkBox.addSelectionListener(new ConsumerSelectionListener(this, listener));
    }

    /**
     * Get the current state of the toggle selection.
     * 
     * @return flag indicating if the checkbox is checked.
     */
    public boolean getSelection() {
        // Reads the widget, not the datastore, so it can differ from the stored value until
        // save().
        return checkBox.getSelection();
    }

    /**
     * Set the checkbox state without touching the datastore.
     */
    public void setSelection(boolean selected) {
        checkBox.setSelection(selected);
    }

}
