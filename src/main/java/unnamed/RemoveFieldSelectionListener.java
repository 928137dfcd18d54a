/*
 * Action for the Remove Field item built by FieldMenuListener. It reaches the FilterPanel through
 * that listener's panel field and removes the selected field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveFieldSelectionListener extends SelectionAdapter {

    final FieldMenuListener menuListener;

    RemoveFieldSelectionListener(FieldMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        menuListener.panel.removeSelectedField();
    }

}
