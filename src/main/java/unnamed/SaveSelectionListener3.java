/*
 * Handles the save toolbar button by starting the editor's asynchronous save, which validates the
 * name first.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveSelectionListener3 extends SelectionAdapter {

    final JsFunctionEditor m;

    SaveSelectionListener3(JsFunctionEditor m) {
        this.m = m;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        m.saveFunction();
    }
}
