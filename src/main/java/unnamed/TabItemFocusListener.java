/*
 * Tab-folder selection handler bound to one CTabItem. When that item becomes selected, keyboard
 * focus moves to the stage viewer's tree; selecting any other item does nothing.
 */
package unnamed;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabItemFocusListener extends SelectionAdapter {
    final CTabItem tabItem;
    final AggregationComposite owner;
    
    TabItemFocusListener(final AggregationComposite owner, final CTabItem tabItem) {
        super();
        this.owner = owner;
        this.tabItem = tabItem;
    }
    
    public void widgetSelected(final SelectionEvent e) {
        if (this.tabItem == e.item) {
            this.owner.stageViewer.getTree().setFocus();
        }
    }
}
