/*
 * Like EnterKeyAdapter but reads the sort box: Enter ('\r') or key code 0x1000050 calls
 * onPageChanged with the page size and 0, and key code 0x1000002 opens the query dialog with
 * sortBox's text.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/*
 * 处理回车键和向下方向键事件
 */
class SecondEnterKeyAdapter extends KeyAdapter {
    final AbstractQueryPanel panel;

    SecondEnterKeyAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void keyPressed(KeyEvent keyevent) {
        if ((keyevent.keyCode == '\r') || (keyevent.keyCode == 0x1000050))
            panel.onPageChanged(panel.pageSize, 0);
        else if (keyevent.keyCode == 0x1000002)
            panel.openQueryDialog(panel.sortBox.getText());
    }
}
