/*
 * Key listener on the bookmark table mapping Delete to removing the selected rows, Enter or keypad
 * Enter to confirming the dialog, and MOD1 plus A to selecting every row.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

// called to process keystrokes at the bookmarks list...
class BookmarkKeyListener extends KeyAdapter {
    
    BookmarkKeyListener(BookmarkDialog dialog) {
        
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {

        if (e.keyCode == SWT.DEL) {

            dialog.removeSelected();
        }
        else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {

            // okPressed returns without closing when nothing is selected.
            dialog.okPressed();
        }
        
        else if (e.keyCode == 'a'
                && (e.stateMask & SWT.MOD1) > 0) {

            // select all...
            dialog.bookmarkTable.selectAll();
        }
    }
    
    final BookmarkDialog dialog;
}
