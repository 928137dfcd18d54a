/*
 * Selecting the widget it is attached to calls moveFieldUp on the owning dialog; the event itself
 * is not inspected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener8 extends SelectionAdapter {

    final FieldChooserDialog owner;

    RefreshSelectionListener8(FieldChooserDialog owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(SelectionEvent sel) {
        owner.moveFieldUp();
    }

}
