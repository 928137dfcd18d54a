/*
 * On selection, runs the composite's query through runQuery; nothing else in the composite is
 * changed here.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSelectionListener4 extends SelectionAdapter {

    final QueryBuilderComposite composite;

    ResetSelectionListener4(QueryBuilderComposite composite) {
        this.composite = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        composite.runQuery();
    }
}
