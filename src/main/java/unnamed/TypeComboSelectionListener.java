/*
 * Applies a subtype that was picked or typed. A list selection swaps the editor and records the
 * text as committed. Enter parses the typed text through commitTypeText, commits it and moves
 * focus to the next control. The focus listener then sees the committed flag and keeps the new
 * text.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TypeComboSelectionListener extends SelectionAdapter {

	final BinaryEditorDialog dialog;

	TypeComboSelectionListener(BinaryEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		byte subtypeData = (Byte) dialog.typeCombo.getData("index:" + dialog.typeCombo.getSelectionIndex());
		dialog.createValueEditor(subtypeData);
		dialog.lastTypeText = dialog.typeCombo.getText();
		dialog.typeCommitted = true;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		dialog.commitTypeText();
		dialog.typeCommitted = true;
		dialog.typeCombo.traverse(SWT.TRAVERSE_TAB_NEXT);
	}
}
