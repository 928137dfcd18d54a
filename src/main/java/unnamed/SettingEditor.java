/*
 * Base for one setting row: a label plus a container placed in the parent's grid, with the
 * subclass building its controls inside the container through createControl. get and set read and
 * write the setting's value on whatever object valueSupplier returns at that moment. activate and
 * save are left to subclasses.
 */
package unnamed;

import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Base editor widget for presenting and editing a Setting.
 */
public abstract class SettingEditor
{
    protected final Label label;
    protected final Composite container;

    protected final Supplier valueSupplier;
    protected final FieldDescriptor setting;

    /**
     * Called from the base constructor, before a subclass's own field initialisers have run, so it
     * must not rely on them.
     */
    protected abstract void createControl(Composite composite);

    public SettingEditor(Composite parent, FieldDescriptor setting, Supplier valueSupplier)
    {
        this.valueSupplier = valueSupplier;
        this.setting = Objects.requireNonNull(setting);
        this.label = new Label(parent, SWT.NONE);
        this.label.setText(setting.getDisplayName());
        // labelLayout and controlLayout are also called during construction, so overrides run
        // before subclass fields are set.
        this.label.setLayoutData(labelLayout().create());

        this.container = new Composite(parent, SWT.NONE);
        this.container.setLayout(GridLayoutBuilder.defaultSpacing().create());
        this.container.setLayoutData(controlLayout().create());

        // Runs last, so the label and container already exist when subclass controls are added.
        createControl(container);
    }

    protected GridDataBuilder labelLayout()
    {
        return GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER);
    }

    protected GridDataBuilder controlLayout()
    {
        return GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false);
    }

    /**
     * Return the controls that make up this widget.
     */
    public Stream<Control> getControls()
    {
        return Stream.of(label, container);
    }

    /**
     * exclude removes hidden rows from the grid layout so they take no space. Both controls must
     * carry GridData, which the constructor gives them.
     */
    public void setVisible(boolean visible)
    {
        getControls().forEach(control -> {
            control.setVisible(visible);
            GridData gridData = (GridData) control.getLayoutData();
            gridData.exclude = !visible;
        });
    }

    /**
     * The setting value for the editor.
     * @return FieldDescriptor value.
     */
    protected Object get()
    {
        // valueSupplier is called on each access, so it may return a different target object each
        // time.
        return setting.getValue(valueSupplier.get());
    }

    /**
     * Sets the setting value from this editor.
     * @param value value to set.
     */
    protected void set(Object value)
    {
        setting.setValue(valueSupplier.get(), value);
    }

    public final
    FieldDescriptor getSetting()
    {
        return setting;
    }

    public abstract void activate();

    public abstract void save();

    public void setEnabled(boolean enabled)
    {
        // Only the container is passed, so the label keeps its enabled state.
        SwtUtils.setEnabledTree(container, enabled);
    }
}
