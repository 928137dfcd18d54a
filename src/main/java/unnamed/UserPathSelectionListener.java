/*
 * Selection listener for the user-path radio; selecting it records USER_SPECIFIED as the page's
 * location mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UserPathSelectionListener extends SelectionAdapter {
    final ToolPage owner;

    UserPathSelectionListener(ToolPage page) {
        owner = page;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.locationSource = ConnectionMode2.USER_SPECIFIED;
    }
}
