/*
 * Opens the aggregation tutorial address from Brand with the system's default handler through SWT
 * Program.launch on each selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class OpenTutorialListener extends SelectionAdapter {
    final AggregationComposite comp;
    
    OpenTutorialListener(AggregationComposite comp2) {
        this.comp = comp2;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(Brand.AGGREGATION_TUTORIAL.getUrl());
    }
}
