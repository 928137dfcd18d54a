/*
 * Removes the selected weight through the panel when Delete is pressed in the watched widget; all
 * other keys are ignored.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteKeyHandler extends KeyAdapter {

	final FilterPanel dialog;


	DeleteKeyHandler ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed ( KeyEvent e ) {
		if ( e.keyCode == SWT.DEL ) {
			dialog.removeSelectedWeight();
		}
	}

}
