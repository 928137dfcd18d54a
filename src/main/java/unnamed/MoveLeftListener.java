/*
 * Moves the selected included items back to the excluded list when the button is pressed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveLeftListener extends SelectionAdapter {
    final SourceTargetPage page;

    MoveLeftListener(SourceTargetPage page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.moveToSource(false);
    }
}
