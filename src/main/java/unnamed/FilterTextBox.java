/*
 * A search field that shows a grey hint when no filter is set and black text while the user types,
 * and notifies FilterChangeListeners only when the filter value changes. The filter is an
 * Optional: empty means hint mode, and present (even "") means input mode. applyFilterText
 * switches modes and rewrites the text. Focus, key and traverse listeners, as well as focus and
 * enabled state, are routed to the inner Text control.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FilterTextBox extends Composite {

	protected final Color textColor = ColorCache.getColor(0, 0, 0);
	protected final Color hintColor = ColorCache.getColor(128, 128, 128);
	/**
	 * Duplicates are allowed; each entry is called once per change, in the order it was added.
	 */
	protected final List filterListeners = new ArrayList<FilterChangeListener>();
	protected final String hint;

	/**
	 * Last value sent to listeners; it is compared with Optional.equals, so setting the same
	 * filter twice, or going from hint to hint, fires nothing.
	 */
	private Optional lastFilter = Optional.empty();

	/**
	 * The text control used for filter input
	 */
	Text text;

	private Optional filterText = Optional.empty();

	public FilterTextBox(Composite parent, String hint) {
		super(parent, SWT.NONE);
		setLayout(GridLayoutBuilder.defaultSpacing().create());
		this.hint = Objects.requireNonNull(hint).trim();
		text = new Text(this, SWT.SEARCH);
		text.setLayoutData(GridDataBuilder.fillAll().grab(true, true).create());
		// Starts in hint mode before any listener is attached, so this text change notifies
		// nobody.
		applyFilterText(Optional.empty());

		text.addFocusListener(new FilterFocusListener2(this));

		text.addModifyListener(l -> {
			// In hint mode the hint text is never copied into filterText, so it can't be taken as
			// a filter.
			if (this.getFilterText().isPresent()) {
				this.filterText = Optional.of(this.text.getText());
			}
			// Example: focus gain sets Optional.of(""), which differs from the empty lastFilter,
			// so listeners fire once; typing "a" fires again; reset back to empty fires once more.
			if (!this.getFilterText().equals(lastFilter)) {
				lastFilter = getFilterText();
				filterListeners.forEach((Consumer<FilterChangeListener>) FilterChangeListener::filterChanged);
			}
		});

		// Uses super so the adapter listens on the composite itself; the overridden
		// addFocusListener would attach it to the text control instead.
		super.addFocusListener(new FilterFocusAdapter(this));

		text.addTraverseListener(l -> {
			// Reset the filter on escape.
			if ('\u001b' == l.character) {
				// Escape (character 0x1b) during traversal returns the box to hint mode, and
				// listeners fire if a filter was set.
				reset();
			}
		});
	}

	/**
	 * filterText is assigned before setText because SWT fires the modify listener synchronously,
	 * and that listener reads filterText to decide whether to copy the text.
	 */
	final void applyFilterText(Optional value) {
		filterText = value;
		if (!value.isPresent()) {
			text.setForeground(hintColor);
			text.setText(hint);
		} else {
			text.setForeground(textColor);
			text.setText((String) value.get());
		}
	}

	public void reset() {
		applyFilterText(Optional.empty());
	}

	public Optional getFilterText() {
		return filterText;
	}

	public String getToolTipText() {
		return text.getToolTipText();
	}

	public void setToolTipText(String string) {
		text.setToolTipText(string);
	}

	public void addFilterListener(FilterChangeListener filterChangeListener) {
		filterListeners.add(filterChangeListener);
	}

	public void removeFilterListener(FilterChangeListener filterChangeListener) {
		filterListeners.remove(filterChangeListener);
	}

	public void addKeyListener(KeyListener keyListener) {
		text.addKeyListener(keyListener);
	}

	public void removeKeyListener(KeyListener keyListener) {
		text.removeKeyListener(keyListener);
	}

	@Override
	public boolean isFocusControl() {
		return text.isFocusControl();
	}

	@Override
	public boolean setFocus() {
		return text.setFocus();
	}

	public boolean forceFocus() {
		return text.forceFocus();
	}

	@Override
	public void addFocusListener(FocusListener focusListener) {
		text.addFocusListener(focusListener);
	}

	@Override
	public void addTraverseListener(TraverseListener traverseListener) {
		text.addTraverseListener(traverseListener);
	}

	public void removeFocusListener(FocusListener focusListener) {
		text.removeFocusListener(focusListener);
	}

	public void removeTraverseListener(TraverseListener traverseListener) {
		text.removeTraverseListener(traverseListener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
	}
}
