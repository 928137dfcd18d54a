/*
 * Handles keys in the chosen-fields tree: key code 127 removes the selected fields, and MOD1+A
 * selects every item.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ChosenTreeKeyListener extends KeyAdapter {

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == 127) {
			page.removeSelectedFields();
			// Setting doit to false keeps the tree from also acting on the key.
			e.doit = false;
		} else if ((e.keyCode == 'a') && ((e.stateMask & SWT.MOD1) > 0)) {
			page.chosenTree.selectAll();
			e.doit = false;
		}
	}

	ChosenTreeKeyListener(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
