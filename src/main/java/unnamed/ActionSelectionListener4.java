/*
 * Forwards a selection on whatever widget it is attached to into the owning dialog's
 * addSelectedFields, without reading the event itself.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener4 extends SelectionAdapter {

    final FieldChooserDialog owner;

    ActionSelectionListener4(FieldChooserDialog owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(SelectionEvent selEvent) {
        owner.addSelectedFields();
    }
}
