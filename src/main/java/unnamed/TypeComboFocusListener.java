/*
 * Saves the combo text when focus arrives. On focus loss it puts that text back, unless a
 * selection or Enter has committed new text since the last key press.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TypeComboFocusListener extends FocusAdapter {

	final BinaryEditorDialog dialog;

	TypeComboFocusListener(BinaryEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusGained(FocusEvent e) {
		dialog.lastTypeText = dialog.typeCombo.getText();
	}

	public void focusLost(FocusEvent e) {
		if (!dialog.typeCommitted) {
			dialog.typeCombo.setText(dialog.lastTypeText);
		}
	}
}
