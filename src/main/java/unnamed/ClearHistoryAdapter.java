/*
 * Handles a button selection by asking the user to confirm and, only on confirmation, clearing the
 * stored query history through QueryRecord.clearHistory; the panel supplies the dialog's parent
 * shell.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// 清除历史记录按钮事件的处理
class ClearHistoryAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    ClearHistoryAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        if (Dialogs.openConfirm(panel.getShell(), "Are you sure?",
                "Do you really want to clear all of your query history?"))
            QueryRecord.clearHistory();
    }
}
