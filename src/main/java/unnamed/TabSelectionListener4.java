/*
 * Tracks which result tab is selected in an AggregationComposite. A tab whose control is a
 * documents view becomes the composite's resultView and enables run, stop and clear in the host,
 * while a disposed tab or any other control disables them. Events whose item is not a CTabItem are
 * ignored.
 */
package unnamed;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabSelectionListener4 extends SelectionAdapter {
    final AggregationComposite owner;
    
    TabSelectionListener4(final AggregationComposite owner) {
        super();
        this.owner = owner;
    }
    
    public void widgetSelected(final SelectionEvent e) {
        if (e.item instanceof CTabItem) {
            final CTabItem item = (CTabItem)e.item;
            if (item.isDisposed()) {
                this.owner.host.setRunStopClearEnabled(false, this.owner.getShell());
                return;
            }
            // Choosing a tab that holds no documents view leaves resultView pointing at the
            // previously selected view.
            if (item.getControl() instanceof AbstractDocumentsView) {
                this.owner.resultView = (AbstractDocumentsView)item.getControl();
                this.owner.host.setRunStopClearEnabled(true, this.owner.getShell());
                this.owner.host.updateShell(this.owner.getShell());
            }
            else {
                this.owner.host.setRunStopClearEnabled(false, this.owner.getShell());
            }
        }
    }
}
