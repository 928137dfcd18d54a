/*
 * Toolbar handler that opens the roles tab of the application window when its item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarRefreshListener extends SelectionAdapter {

	final AppWindow appWindow;

	ToolbarRefreshListener(AppWindow window) {
		appWindow = window;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		appWindow.openRolesTab();
	}
}
