/*
 * Makes a click or double-click on a label select its radio button, clear the other one and
 * refresh the page, so the two radios stay exclusive.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;

class ToggleButtonMouseListener extends MouseAdapter {
    final Button selectedButton;
    final Button otherButton;
    final BaseFilePage page;

    ToggleButtonMouseListener(BaseFilePage page, Button selectedButton, Button otherButton) {
        super();
        this.page = page;
        this.selectedButton = selectedButton;
        this.otherButton = otherButton;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        this.selectedButton.setSelection(true);
        this.otherButton.setSelection(false);
        page.refresh();
    }

    /**
     * A single press gets the same effect as the double-click handler, so the label responds at
     * once.
     */
    public void mouseDown(MouseEvent event) {
        this.selectedButton.setSelection(true);

        this.otherButton.setSelection(false);

        page.refresh();
    }
}
