/*
 * Clicking the scan tool item opens the scan pop-up menu just below that item.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

class ScanMenuDropdownListener extends SelectionAdapter {

	@Override
	public void widgetSelected(SelectionEvent e) {
		Rectangle bounds = page.scanToolItem.getBounds();
		// The anchor is the item's bottom-left corner in toolbar coordinates: bounds x=4, y=2,
		// height=22 give (4, 24), which toDisplay converts to screen coordinates.
		Point topLeft = new Point(bounds.x, bounds.y + bounds.height);
		topLeft = toolBar.toDisplay(topLeft);
		menu.setLocation(topLeft.x, topLeft.y);
		menu.setVisible(true);
	}

	ScanMenuDropdownListener(ExportFieldsPage page, ToolBar toolBar, Menu menu) {
		this.page = page;
		this.toolBar = toolBar;
		this.menu = menu;
	}

	final ToolBar toolBar;

	final Menu menu;

	final ExportFieldsPage page;
}
