/*
 * Keeps the page's useMongoRc flag equal to the checkbox state, and enables the path field only
 * while the checkbox is ticked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class MongoRcToggleListener extends SelectionAdapter {

	final ShellToolPage section;
	final Button checkbox;

	MongoRcToggleListener(ShellToolPage shellToolPage, Button useRcButton) {
		section = shellToolPage;
		checkbox = useRcButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		section.useMongoRc = checkbox.getSelection();
		section.mongoRcPathText.setEnabled(section.useMongoRc);
	}

}
