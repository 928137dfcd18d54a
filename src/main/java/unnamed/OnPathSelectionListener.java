/*
 * Selection listener for the PATH radio; selecting it records ON_PATH as the page's location mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OnPathSelectionListener extends SelectionAdapter {
    final ToolPage owner;

    OnPathSelectionListener(ToolPage page) {
        owner = page;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.locationSource = ConnectionMode2.ON_PATH;
    }
}
