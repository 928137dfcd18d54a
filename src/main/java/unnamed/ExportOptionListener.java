/*
 * On each click, copies the button's selection state into the page's validateJson flag. It then
 * passes that same flag to setAppendMode on every item in the page's sources.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ExportOptionListener extends SelectionAdapter {

	final Button button;

	final JsonSourcePage page;

	ExportOptionListener(JsonSourcePage page, Button button) {
		super();
		
		this.page = page;
		
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {

		page.validateJson = button.getSelection();

		page.sources.forEach((Consumer<NamedItem>) ns -> ns.setAppendMode(page.validateJson));
	}
}
