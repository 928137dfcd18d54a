/*
 * Keyboard handling shared by the result table and the query field: arrow keys move the table
 * selection with wraparound, Enter accepts, other keys pass through.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Table;

class TableKeyListener extends KeyAdapter {
        final Table table;
        final HistoryPopup popup;
        TableKeyListener(HistoryPopup popup, Table table) {
            this.popup = popup;
            this.table = table;
        }

        @Override
        public void keyPressed(KeyEvent e) {
            // Default handling is suppressed for handled keys and restored in the else branch, so
            // typing still edits the query text.
            e.doit = false;
            int current = table.getSelectionIndex();

            if (e.keyCode == SWT.ARROW_UP) {
                current -= 1;
                // Up from the first row, or from no selection (index -1), wraps to the last row.
                if (current < 0) {
                    current = table.getItemCount() - 1;
                }
                table.setSelection(current);
                popup.updateSelection(table);
            } else if (e.keyCode == SWT.ARROW_DOWN) {
                current += 1;
                // Down past the last row wraps to row 0, e.g. index 3 of 4 rows becomes 0.
                if (current >= table.getItemCount()) {
                    current = 0;
                }
                table.setSelection(current);
                popup.updateSelection(table);
            } else if (e.keyCode == SWT.CR) {
                // Syncs first so accept acts on the highlighted row; accept closes the popup even
                // with nothing selected.
                popup.updateSelection(table);
                popup.presenter.accept();
            } else {
                e.doit = true;
            }
        }

}
