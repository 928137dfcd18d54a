/*
 * Opens the operator quick reference address from Brand with the system's default handler through
 * SWT Program.launch whenever the control is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class OpenQuickReferenceListener extends SelectionAdapter {
    final AggregationComposite comp;
    
    OpenQuickReferenceListener(AggregationComposite comp2) {
        this.comp = comp2;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(Brand.OPERATOR_QUICK_REFERENCE.getUrl());
    }
}
