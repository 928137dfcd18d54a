/*
 * Puts the example link's value into the UUID editor's text field when the link is clicked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExampleLinkSelectionListener extends SelectionAdapter {

    final UuidBinaryEditor owner;

    ExampleLinkSelectionListener(UuidBinaryEditor owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // For a Link, e.text holds the clicked anchor's href.
        owner.valueText.setText(e.text);
    }
}
