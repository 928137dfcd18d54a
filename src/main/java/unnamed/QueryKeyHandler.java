/*
 * Handles keys in the query panel's query box: Enter or keypad Enter calls onPageChanged with the
 * panel's page size and 0, and down arrow opens the query dialog seeded with the box's text.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class QueryKeyHandler extends KeyAdapter {
    final AbstractQueryPanel panel;

    QueryKeyHandler(AbstractQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            panel.onPageChanged(panel.pageSize, 0);
        }
        if (e.keyCode == SWT.ARROW_DOWN) {
            panel.openQueryDialog(panel.queryBox.getText());
        }
    }

}
