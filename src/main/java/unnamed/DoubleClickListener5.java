/*
 * Double-clicking the widget it is attached to adds the dialog's currently selected fields through
 * addSelectedFields.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener5 extends MouseAdapter {

    final FieldChooserDialog owner;

    DoubleClickListener5(FieldChooserDialog owner) {
        this.owner = owner;
    }

    @Override public void mouseDoubleClick(MouseEvent mouseEvent) {
        owner.addSelectedFields();
    }

}
