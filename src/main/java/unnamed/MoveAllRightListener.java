/*
 * Moves every item from the excluded list to the included list when the button is pressed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveAllRightListener extends SelectionAdapter {
    final SourceTargetPage page;

    MoveAllRightListener(SourceTargetPage page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.moveToTarget(true);
    }
}
