package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A selection in the target tree makes it the current view, enables the actions the selection
 * allows and redraws the links between the trees.
 */
class TargetTreeSelect extends SelectionAdapter {
  final SyncViewContainer owner;

  TargetTreeSelect(SyncViewContainer owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Set first so that later button actions work on the target tree.
    owner.currentView = owner.targetView;
    owner.updateButtonStates(owner.targetView.createPermissions(), owner.targetView);
    boolean selected = owner.targetView.getSelectedFields().size() > 0;
    // Copying to the source needs a selection and syncing allowed from the target; copying to the
    // target stays off while the target tree has focus.
    owner.copyToSourceButton.setEnabled(selected && owner.canSyncAll(FieldSide.TARGET));
    owner.copyToTargetButton.setEnabled(false);
    // The links between the trees depend on the selection.
    owner.diffCanvas.redraw();
  }
}
