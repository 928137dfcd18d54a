/*
 * Refreshes the radio page when an option is selected, skipped once the description label is
 * disposed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChoiceListener extends SelectionAdapter {
    final BaseWizardPage page;

    ChoiceListener(BaseWizardPage page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        if (!SwtUtils.isDisposed(page.descriptionLabel)) {
            page.refresh();
        }
    }
}
