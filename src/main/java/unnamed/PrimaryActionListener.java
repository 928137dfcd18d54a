/*
 * On each selection, has the page it was built with add source files through addSourceFiles.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrimaryActionListener extends SelectionAdapter {

	final JsonSourcePage page;

	PrimaryActionListener(JsonSourcePage page) {

		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.addSourceFiles();
	}
}
