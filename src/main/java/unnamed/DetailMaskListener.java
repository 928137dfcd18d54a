/*
 * SWT event listener that clears the HOT bit from each event's detail field and leaves the other
 * detail bits unchanged.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DetailMaskListener implements Listener {
	final TreeEditor table;
	
	DetailMaskListener(TreeEditor table){
		this.table = table;
	}
	
	public void handleEvent(Event event) {
		event.detail&=~SWT.HOT;
	}
}
