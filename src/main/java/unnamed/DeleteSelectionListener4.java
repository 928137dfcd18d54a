/*
 * Routes a toolbar button press straight to the editor's delete flow. The confirmation prompt and
 * the check for a stored name both happen inside deleteFromDatabase.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteSelectionListener4 extends SelectionAdapter {

    final JsFunctionEditor m;

    DeleteSelectionListener4(JsFunctionEditor m) {
        this.m = m;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        m.deleteFromDatabase();
    }
}
