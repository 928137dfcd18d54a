/*
 * Handles keys in the discovered tree: Enter or keypad Enter adds the selected fields, and MOD1+A
 * selects every item.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DiscoveredTreeKeyListener extends KeyAdapter {

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			// doit is left unchanged here, so the tree still handles Enter as usual.
			page.addSelectedFields();
		} else if ((e.keyCode == 'a') && ((e.stateMask & SWT.MOD1) > 0)) {
			page.discoveredTree.selectAll();
			e.doit = false;
		}
	}

	DiscoveredTreeKeyListener(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
