/*
 * Click handler for the details button: it reaches the JobTab through its DetailsButtonDecorator
 * and opens the parameters dialog over that tab's shell.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDetailsListener extends SelectionAdapter {
    final DetailsButtonDecorator owner;
    
    ShowDetailsListener(final DetailsButtonDecorator owner) {
        super();
        this.owner = owner;
    }
    
    public void widgetSelected(final SelectionEvent selectionEvent) {
        super.widgetSelected(selectionEvent);
        this.owner.owner.showParameters(this.owner.owner.getShell());
    }
}
