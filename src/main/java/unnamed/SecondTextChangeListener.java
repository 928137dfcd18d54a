/*
 * Every text modification calls the panel's updateBookmark with null; it behaves like
 * TextChangeListener and keeps no state of its own.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/*
 * 处理文本框修改事件
 */
class SecondTextChangeListener implements ModifyListener {
    final AbstractQueryPanel panel;

    SecondTextChangeListener(AbstractQueryPanel abstractquerypanel) {
        panel = abstractquerypanel;
    }

    @Override
    public void modifyText(ModifyEvent modifyevent) {
        panel.updateBookmark(null);
    }
}
