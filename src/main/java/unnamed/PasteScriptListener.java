/*
 * Selection handler that forwards each click to the owning MapReduceTab's pasteScript.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteScriptListener extends SelectionAdapter {

    final MapReduceTab tab;

    PasteScriptListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        tab.pasteScript();
    }

}
