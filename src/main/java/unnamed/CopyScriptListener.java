/*
 * Selection handler that forwards each click to the owning MapReduceTab's copyScript, with no
 * checks of its own.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyScriptListener extends SelectionAdapter {

    final MapReduceTab tab;

    CopyScriptListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        tab.copyScript();
    }

}
