/*
 * Provides a base editor for a setting whose value is an enum, shown as a drop-down of all its
 * constants. createControl fills the combo, activate copies the stored value into it, and save
 * writes the chosen constant back. Subclasses supply the label for each constant and may supply a
 * default.
 */
package unnamed;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

public abstract class AbstractEnumEditor<E extends Enum> extends SettingEditor {

	protected OptionCombo enumViewer;

    public AbstractEnumEditor(final Composite parent,
                              final FieldDescriptor desc, 
                              final Supplier supp) {
        super(parent, desc, supp);
    }

	@Override
	protected void createControl(final Composite parent) {
		// The setting's type must be an enum class, because its constants become the options in
		// declaration order.
		this.enumViewer = new OptionCombo(parent, Arrays.asList(setting.getType().getEnumConstants()), defaultValue(),
				(Function<E, String>) this::labelFor);
		this.enumViewer.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
	}

	/**
	 * Returns null unless a subclass overrides it. The value is passed to the combo as its
	 * default.
	 */
	protected Enum defaultValue() {
		return null;
	}

	protected abstract String labelFor(E cons);

	@Override
	public void activate() {
		this.enumViewer.select(get());
	}

	@Override
	public void save() {
		set(this.enumViewer.getSelectedOption());
	}

	/**
	 * Works only after createControl has built the combo.
	 */
	public void addChangeListener(final Consumer<E> listener) {
		this.enumViewer.addListener(listener);
	}

}
