package unnamed;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Rename View...": renames the selected view; nothing happens unless exactly one view is selected.
 */
class RenameViewListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  RenameViewListener(ConnectionTreePanel2 owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    List views = owner.getSelectedViews();
    // Zero or several selected views are ignored silently, with no hint dialog.
    if (views.size() == 1) {
      // Entries of getSelectedViews are cast to ViewNode.
      owner.presenter.backend.renameView((ViewNode) views.get(0));
    }
  }
}
