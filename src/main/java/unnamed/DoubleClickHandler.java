/*
 * Mouse handler that drills into the current item on double-click, passing true when the Shift key
 * was held.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickHandler extends MouseAdapter {
	final TreeEditor table;
	
	DoubleClickHandler(TreeEditor table){
		this.table = table;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		super.mouseDoubleClick(e);
		this.table.drillInto((e.stateMask & SWT.SHIFT) > 0);
	}
}
