package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A selection in the source tree makes it the current view, enables the actions the selection
 * allows and redraws the links between the trees.
 */
class SourceTreeSelect extends SelectionAdapter {
  final SyncViewContainer owner;

  SourceTreeSelect(SyncViewContainer owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.currentView = owner.sourceView;
    owner.updateButtonStates(owner.sourceView.createPermissions(), owner.sourceView);
    boolean selected = owner.sourceView.getSelectedFields().size() > 0;
    // Copying to the target needs at least one selected field and syncing allowed from the source
    // side.
    owner.copyToTargetButton.setEnabled(selected && owner.canSyncAll(FieldSide.SOURCE));
    // Copying to the source stays disabled while the source tree holds the selection.
    owner.copyToSourceButton.setEnabled(false);
    // Redrawn so the links between the trees follow the new selection.
    owner.diffCanvas.redraw();
  }
}
