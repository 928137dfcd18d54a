package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Open Direct Connection" on a replica-set member: opens a new connection to that member alone.
 */
class OpenReplicaMemberListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  OpenReplicaMemberListener(ConnectionTreePanel2 owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.presenter.openReplicaMember();
  }
}
