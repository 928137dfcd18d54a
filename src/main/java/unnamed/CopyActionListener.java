/*
 * Sends the copy tool item's selection to the owner's copyStatistics.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyActionListener extends SelectionAdapter {

	final ResultView owner;
	
	CopyActionListener( ResultView owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e) {
		owner.copyStatistics();
	}
}
