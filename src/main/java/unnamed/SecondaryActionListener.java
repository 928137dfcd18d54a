/*
 * On each selection, has the page it was built with remove its selected sources through
 * removeSelectedSources.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondaryActionListener extends SelectionAdapter {

	final JsonSourcePage page;

	SecondaryActionListener(JsonSourcePage page) {

		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.removeSelectedSources();
	}
}
