/*
 * Connect-button handler: opens the owner's connector dialog and, if a target comes back, notifies
 * the owner and then records the target so close can release it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectButtonListener2 extends SelectionAdapter {

    final BasePanel owner;

    ConnectButtonListener2(BasePanel host){owner=host;}

    @Override
    public void widgetSelected(SelectionEvent e) {
        Object selection = owner.connector.showDialog(owner.getShell());
        // A null result means the dialog returned no target, so nothing is notified or recorded.
        if(selection != null){
            owner.onTargetSelected(selection);
            owner.connections.add(selection);
        }
    }
}
