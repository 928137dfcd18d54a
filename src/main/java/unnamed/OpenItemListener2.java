/*
 * When the selected item carries a stage entry, focuses the control of the tab folder's currently
 * selected tab; items with other data are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenItemListener2 extends SelectionAdapter {
    final AggregationComposite comp;
    
    OpenItemListener2(AggregationComposite comp2) {
        this.comp = comp2;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (e.item.getData() instanceof StageEntry) {
            comp.focusTabControl(this.comp.tabFolder.getSelection());
        }
    }
}
