/*
 * Reacts to a choice in the code language combo: when the panel can show the chosen language the
 * choice is saved, otherwise the saved language is put back.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LanguageSelectionListener extends SelectionAdapter {

	final QueryTabsPanel owner;

	LanguageSelectionListener(QueryTabsPanel queryTabsPanel) {
		owner = queryTabsPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		super.widgetSelected(event);
		if (owner.applyLanguage()) {
			owner.saveSelectedLanguage();
		} else {
			owner.restoreLanguageSetting();
		}
	}
}
