/*
 * On each edit of the query box, copies its text into the panel's current query, clears the
 * panel's edited flag and calls updateBookmark with null.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class QueryTextListener implements ModifyListener {

    final AbstractQueryPanel panel;

    QueryTextListener(AbstractQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        panel.currentQuery = panel.queryBox.getText();
        panel.queryEdited = false;
        panel.updateBookmark(null);
    }

}
