package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Sync all" toward the source: copies all differing target documents to the source collection.
 */
class TargetSourceSelect extends SelectionAdapter {
  final SyncViewContainer owner;

  TargetSourceSelect(SyncViewContainer owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // TARGET names the side whose differing documents are copied.
    owner.copyAll(FieldSide.TARGET);
  }
}
