/*
 * Table cell editor that edits a regular expression through a RegexEditorDialog and shows the
 * pattern's source text in the cell.
 */
package unnamed;

import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

public class RegexCellEditor extends MacAwareDialogCellEditor {
	public RegexCellEditor(final Composite parent) {
		super(parent);
	}

	@Override
	protected Object openValueDialog(final Control cellEditorWindow) {
		final RegexEditorDialog dialog = new RegexEditorDialog(getControl().getShell(), null);
		Object value = getValue();
		// An empty cell opens the dialog with an empty pattern, while a value that isn't a Pattern
		// is logged and nothing is returned.
		if (null == value) {
			value = Pattern.compile("");
		}

		if (!(value instanceof Pattern)) {
			Logger.error("Unexpected class returned as value. Expected Pattern got {0}", value.getClass());
			return null;
		}

		final Pattern pattern = (Pattern) value;

		dialog.setContent(pattern);
		// An open result of 0 is the JFace OK code; after Cancel, null is returned.
		if (0 == dialog.open()) {
			return dialog.getPattern();
		}
		return null;
	}

	@Override
	protected void updateContents(final Object value) {
		String text = null;
		if (null != value && value instanceof Pattern) {
			text = value.toString();
		}
		super.updateContents(text);
	}
}
