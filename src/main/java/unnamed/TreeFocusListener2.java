/*
 * When the tree gains focus, activates the owning results panel so it becomes the active one.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TreeFocusListener2 extends FocusAdapter {

    final SchemaResultPage page;

    TreeFocusListener2(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void focusGained(FocusEvent e) {
        page.owner.activate();
    }
}
