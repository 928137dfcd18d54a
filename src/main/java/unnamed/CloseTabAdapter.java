/*
 * Lets a CTabFolder close a tab only when SwtUtils.canClose approves that tab.
 */
package unnamed;

import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Widget;

public class CloseTabAdapter extends CTabFolder2Adapter {
    public CloseTabAdapter() {
    }

    public void close(CTabFolderEvent event) {
        Widget item = event.item;
        if (item instanceof CTabItem) {
            // Setting doit to false cancels the close; items of other types keep the folder's
            // default.
            event.doit = SwtUtils.canClose((CTabItem) item);
        }

    }
}
