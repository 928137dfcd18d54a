/*
 * Opens the multiple-match dialog for the first selected row of its DocumentTable on a
 * double-click; other mouse events keep MouseAdapter's empty defaults.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickOpenListener extends MouseAdapter {
    final DocumentTable documentTable;

    DoubleClickOpenListener(DocumentTable documentTable) {
        this.documentTable = documentTable;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        this.documentTable.openMatchDialog();
    }
}
