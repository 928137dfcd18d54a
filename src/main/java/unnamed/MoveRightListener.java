/*
 * Moves the selected excluded items to the included list when the button is pressed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveRightListener extends SelectionAdapter {
    final SourceTargetPage page;

    MoveRightListener(SourceTargetPage page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.moveToTarget(false);
    }
}
