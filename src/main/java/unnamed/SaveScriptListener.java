/*
 * Selection handler that forwards each click to the owning MapReduceTab's save.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveScriptListener extends SelectionAdapter {

    final MapReduceTab tab;

    SaveScriptListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        tab.save();
    }

}
