/*
 * On every tree selection, has the page recheck which toolbar items apply by calling
 * updateToolBar.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeSelectionListener3 extends SelectionAdapter {

	final ExportTargetPage page;

	TreeSelectionListener3(ExportTargetPage page) {
		super();
		
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.updateToolBar(page.collectionTree);
	}
}
