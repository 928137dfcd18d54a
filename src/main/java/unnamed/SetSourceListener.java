/*
 * Lets the user pick the editor's source connection. After onFocus, it shows the context's
 * connection dialog over the parent's shell; a returned connection becomes the comparison's left
 * side and is shown in the source tree.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class SetSourceListener extends SelectionAdapter {
  final Composite parent;
  final ComparisonEditor owner;

  SetSourceListener(final ComparisonEditor owner, final Composite parent) {
    this.owner = owner;
    this.parent = parent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    super.widgetSelected(evt);

    owner.onFocus();

    ServerConnection connection = (ServerConnection) owner.context.getContext().showDialog(parent.getShell());
    // A null result, such as a dismissed dialog, leaves the left connection untouched. The
    // replaced connection is released before the new one is acquired.
    if (connection != null) {
      owner.context.getListenerRegistry().release(owner.comparison.getLeft());
      owner.comparison.setLeft(connection);
      owner.context.getListenerRegistry().acquire(connection);
      owner.showConnection(true, connection, owner.sourceTree);
    }
  }
}
