/*
 * Calls updateBookmark(null) on the panel for every modification of the text it listens to, the
 * same as SecondTextChangeListener.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/*
 * 处理文本框修改时事件
 */
class TextChangeListener implements ModifyListener {
    final AbstractQueryPanel panel;

    TextChangeListener(AbstractQueryPanel abstractquerypanel) {
        panel = abstractquerypanel;
    }

    @Override
    public void modifyText(ModifyEvent modifyevent) {
        panel.updateBookmark(null);
    }
}
