/*
 * On selection, asks the panel to verify its connection and then drops the selected users, in that
 * order.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PageSelectionAdapter extends SelectionAdapter {
    PageSelectionAdapter(UserManagerPanel panel) {
        super();
        this.panel = panel;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.verifyConnection();
        panel.dropSelectedUsers();
    }
    
    final UserManagerPanel panel;
}
