/*
 * One radio choice that pairs a value with a label and a description computed on demand. Its
 * button is created once in a group the caller supplies, and every selection event on it is passed
 * to a caller-supplied consumer.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class RadioOption {
	protected final Object value;
	protected final String label;
	protected final Supplier descriptionSupplier;
	private Button button = null;
	private boolean initiallyEnabled = true;

	public RadioOption(Object value, String label, Supplier descriptionSupplier, boolean initiallyEnabled) {
		this.value = value;
		this.label = label;
		this.descriptionSupplier = descriptionSupplier;
		this.initiallyEnabled = initiallyEnabled;
	}

	public RadioOption(Object value, String text, Supplier descriptionSupplier) {
		this(value, text, descriptionSupplier, true);
	}
	
	/**
	 * The string is wrapped as a method reference to its toString, so getDescription returns that
	 * same text each time; a null string throws here.
	 */
	public RadioOption(Object value, String text, String descriptionSupplier) {
		this(value, text, descriptionSupplier::toString, true);
	}

	public RadioOption(Object value, String text, String descriptionSupplier, boolean initiallyEnabled) {
		this(value, text, descriptionSupplier::toString, initiallyEnabled);
	}

	/**
	 * May be called only once, since later calls throw. The consumer gets the raw SelectionEvent,
	 * which SWT also sends when a radio button loses its selection.
	 */
	public Button createButton(Composite choicesGroup, Consumer selectionResponse) {
		if (button != null) {
			throw new SWTException(getClass() + " radio button has already been created");
		}
		button = new Button(choicesGroup, SWT.RADIO);
		button.setText(label);
		button.addSelectionListener(new RadioSelectionAdapter(this, selectionResponse));
		button.setEnabled(initiallyEnabled);
		return button;
	}

	public Button getButton() {
		return button;
	}

	public Object getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The supplier is evaluated on every call, and the cast fails if it returns anything other
	 * than a String.
	 */
	public String getDescription() {
		return (String) descriptionSupplier.get();
	}
}
