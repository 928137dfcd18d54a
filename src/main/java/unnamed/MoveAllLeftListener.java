/*
 * Moves every item from the included list back to the excluded list when the button is pressed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveAllLeftListener extends SelectionAdapter {
    final SourceTargetPage page;

    MoveAllLeftListener(SourceTargetPage page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.moveToSource(true);
    }
}
