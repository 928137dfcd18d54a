/*
 * Turns Return in the add-collection dialog into an OK press. Setting doit to false cancels SWT's
 * own handling of the traversal, so only okPressed reacts.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class EnterKeyTraverseListener implements TraverseListener {
    final AddCollectionDialog owner;

    EnterKeyTraverseListener(AddCollectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyTraversed(TraverseEvent event) {
        if (event.detail == SWT.TRAVERSE_RETURN) {
            event.doit = false;
            this.owner.okPressed();
        }
    }
}
