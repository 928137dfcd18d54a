/*
 * Marks the combo text as uncommitted on every key press. TypeComboFocusListener can then restore
 * the last committed text if focus leaves.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TypeComboKeyListener extends KeyAdapter {

	final BinaryEditorDialog dialog;

	TypeComboKeyListener(BinaryEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		dialog.typeCommitted = false;
		super.keyPressed(e);
	}
}
