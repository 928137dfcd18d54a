/*
 * Enter or keypad Enter in the manual-field box adds its text as a chosen field, then clears the
 * box even when the text was blank.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ManualFieldKeyListener extends KeyAdapter {

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			page.addManualField();
			page.manualFieldText.setText("");
		}
	}

	ManualFieldKeyListener(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
