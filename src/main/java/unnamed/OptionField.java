/*
 * A check-box option whose button is created once, inside its own three-column row. Until then,
 * selection listeners are queued and replayed onto the button. The selected field stays true only
 * while the button is both checked and enabled, and getSelected also requires isSupported.
 * Subclasses add controls to the row through addExtraControls, and the button is bound to a
 * property store under optionKey.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class OptionField {
	protected PropertyStore namer = PropertyStores.getDefault().getNode("OptionButton");
	/**
	 * Replayed onto the button in createButton, after the internal OptionSelectionAdapter.
	 */
	protected final List pendingListeners = new ArrayList<SelectionListener>();
	protected Button button = null;
	protected boolean selected;

	/**
	 * The internal key that identifies this option for the program
	 */
	public final String optionKey;
	/**
	 * The UI option text to show to the user
	 */
	public final String text;
	/**
	 * A hint on usage of the option, attached to the option's controls
	 */
	public final String helpKey;

	public OptionField(String optionKey, String optionText, String helpKey, boolean selected) {
		this.optionKey = optionKey;
		this.text = optionText;
		this.helpKey = helpKey;
		this.selected = selected;
	}

	public Button createButton(Composite parent) {
		// Only one button per option; a second call throws.
		if (button != null) {
			throw new SWTException(getClass() + " button has already been created");
		}
		final Composite rc = new Composite(parent, SWT.NO_RADIO_GROUP);
		rc.setLayout(GridLayoutBuilder.defaultSpacing().numColumns(3).create());
		rc.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());

		button = new Button(rc, SWT.CHECK);
		button.setText(text);
		button.setEnabled(isSupported());
		button.addSelectionListener(new OptionSelectionAdapter(this));
		button.setSelection(selected);
		pendingListeners.forEach((Consumer<SelectionListener>) button::addSelectionListener);
		addExtraControls(rc);
		SwtUtils.setHelp(rc, helpKey);
		getNamer().bindButton(button, optionKey);
		// The state is read back from the button after the extra controls and the binding; it is
		// false if the button is disabled, for example when isSupported returned false.
		selected = button.getSelection() && button.isEnabled();
		return button;
	}

	/**
	 * Must be called after createButton, since it uses the button directly.
	 */
	public void setSelected(boolean selected) {
		button.setSelection(selected);
		this.selected = selected && button.isEnabled();
	}

	protected void addExtraControls(Composite rc) {
	}

	/**
	 * Disabling clears selected but leaves the check mark, so enabling again restores selected
	 * from the mark.
	 */
	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled && isSupported());
		selected = button.isEnabled() && button.getSelection();
	}

	public boolean isSupported() {
		return true;
	}

	public OptionValue toOptionValue() {
		return new OptionValue(optionKey);
	}

	/**
	 * Returns whether the option is selected
	 * 
	 * @return true if the option is selected and supported
	 */
	public boolean getSelected() {
		return selected && isSupported();
	}

	public Button getButton() {
		return button;
	}

	public void addSelectionListener(SelectionListener selectionListener) {
		if (button != null) {
			button.addSelectionListener(selectionListener);
		} else {
			pendingListeners.add(selectionListener);
		}
	}

	protected PropertyStore getNamer() {
		return namer;
	}

	public void setNamer(PropertyStore namer) {
		this.namer = namer;
	}
}
