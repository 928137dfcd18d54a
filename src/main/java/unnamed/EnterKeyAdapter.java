/*
 * Enter ('\r') or key code 0x1000050 calls onPageChanged with the panel's page size and 0; key
 * code 0x1000002 instead opens the query dialog with the projection box's current text. Other keys
 * are ignored.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/*
 * 处理回车键和向下方向键事件
 */
class EnterKeyAdapter extends KeyAdapter {
    final AbstractQueryPanel panel;

    EnterKeyAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void keyPressed(KeyEvent keyevent) {
        if ((keyevent.keyCode == '\r') || (keyevent.keyCode == 0x1000050))
            panel.onPageChanged(panel.pageSize, 0);
        else if (keyevent.keyCode == 0x1000002)
            panel.openQueryDialog(panel.projectionBox.getText());
    }
}
