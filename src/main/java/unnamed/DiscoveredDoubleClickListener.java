/*
 * A double-click in the discovered tree adds the fields currently selected there to the chosen
 * list.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DiscoveredDoubleClickListener extends MouseAdapter {

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		page.addSelectedFields();
	}

	DiscoveredDoubleClickListener(ExportFieldsPage page) {
		this.page = page;
	}

	final ExportFieldsPage page;
}
