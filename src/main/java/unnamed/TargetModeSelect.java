package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Sync selected" toward the source: copies the items selected in the target tree to the source.
 */
class TargetModeSelect extends SelectionAdapter {
  final SyncViewContainer owner;

  TargetModeSelect(SyncViewContainer owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // TARGET names the side the selected items are taken from.
    owner.copySelectedItems(FieldSide.TARGET);
  }
}
