/*
 * Selection handler that forwards each click to the owning MapReduceTab's saveAs.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveAsScriptListener extends SelectionAdapter {

    final MapReduceTab tab;

    SaveAsScriptListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        tab.saveAs();
    }

}
