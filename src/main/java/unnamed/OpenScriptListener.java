/*
 * Selection handler that runs the default SelectionAdapter handling, then asks the owning tab to
 * open a script.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenScriptListener extends SelectionAdapter {

    final MapReduceTab tab;

    OpenScriptListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        super.widgetSelected(event);
        tab.openScript();
    }

}
