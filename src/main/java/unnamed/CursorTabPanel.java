package unnamed;

import com.mongodb.Cursor;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

class CursorTabPanel extends CursorBasePanel {
    final AggregationComposite comp;
    
    CursorTabPanel(final AggregationComposite comp, final Composite parent, final Cursor cursor, final ActionFactory actionFactory, final ExecutionContext context) {
        super(parent, cursor, actionFactory, context);
        this.comp = comp;
    }

    @Override
    public void initControls() {
        super.initControls();
        this.comp.host.viewRefreshed(this.getShell());
    }

    @Override
    public void onScopeChanged(final ExportSource index) {
        this.comp.host.scopeChanged();
        if (index != ExportSource.SELECTED_DOCUMENTS) {
            final CTabItem item = this.comp.resultFolder.getSelection();
            if (item != null && !item.isDisposed()) {
                item.dispose();
            }
        }
    }
}
