/*
 * Releases the editor's fonts through TreeEditor.disposeFonts when the widget it listens to is
 * disposed.
 */
package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeHandler  implements DisposeListener {
	final TreeEditor table;
	DisposeHandler(TreeEditor table){
		this.table = table;
	}

	public void widgetDisposed(DisposeEvent event) {				
		this.table.disposeFonts();
	}

}
