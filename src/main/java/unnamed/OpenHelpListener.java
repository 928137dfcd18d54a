/*
 * Selection handler that passes Brand.MAP_REDUCE's URL to Program.launch, which opens it with the
 * platform's default program.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class OpenHelpListener extends SelectionAdapter {

    final MapReduceTab tab;

    OpenHelpListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        Program.launch(Brand.MAP_REDUCE.getUrl());
    }

}
