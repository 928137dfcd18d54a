/*
 * Keeps the "gridfs_confirm_view" dialog setting in step with a check menu item: checking it
 * removes the key entirely, and unchecking it stores 0.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

@SuppressWarnings("restriction")
class ConfirmViewMenuListener extends SelectionAdapter {

  
  final MenuItem menuItem;
  final OptionsMenuListener owner;

  ConfirmViewMenuListener(OptionsMenuListener owner, MenuItem menuItem) {
    this.owner = owner;
    this.menuItem = menuItem;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // A checked item is represented by the key's absence, not by a stored 1, so the checked state
    // leaves no stored value behind.
    if (menuItem.getSelection()) {
      AppSettings.getInstance().getDialogSettings().remove("gridfs_confirm_view");
    } else {
      AppSettings.getInstance().getDialogSettings().put("gridfs_confirm_view", 0);
    }
  }
}
