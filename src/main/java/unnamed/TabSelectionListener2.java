/*
 * Keeps the window's run, stop and clear actions enabled only while a query panel's Result tab is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabSelectionListener2 extends SelectionAdapter  {

	final QueryTabsPanel owner;

	TabSelectionListener2(QueryTabsPanel queryTabsPanel) {
		owner = queryTabsPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Events without an item are ignored, and the literal must match the key QueryTabsPanel
		// stores on its Result tab.
		if (event.item == null) return;
		owner.connection3.setRunStopClearEnabled("result_tab".equals(event.item.getData()), owner.getShell());
	}
	
}
