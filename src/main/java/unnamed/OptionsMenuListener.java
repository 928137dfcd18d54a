/*
 * Rebuilds an options menu from scratch each time it opens. Existing items are disposed, then two
 * toggle items, an unlabelled item and a third toggle item are recreated. Each toggle reads its
 * checked state from the dialog settings and gets its own selection listener.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class OptionsMenuListener extends MenuAdapter {
   final Menu menu;
   final GridFsBrowser owner;

   OptionsMenuListener(GridFsBrowser owner, Menu aMenu) {
      this.owner = owner;
      this.menu = aMenu;
   }

   @Override
   public void menuShown(MenuEvent event) {
      MenuItem[] menuItems = this.menu.getItems();
      MenuItem[] items = menuItems;
      int count = menuItems.length;

      // Disposing first keeps repeated openings from stacking duplicate items.
      for(int i = 0; i < count; ++i) {
         MenuItem item = items[i];
         item.dispose();
      }

      MenuItem addItem = new MenuItem(this.menu, 32);
      addItem.setText("&Add with absolute paths");
      // Checked only when the stored value equals 1; the replace option below follows the same
      // rule.
      addItem.setSelection(AppSettings.getInstance().getDialogSettings().get("gridfs_add_abs_path") == 1);
      addItem.addSelectionListener(new AbsPathMenuListener(this, addItem));
      MenuItem replaceItem = new MenuItem(this.menu, 32);
      replaceItem.setText("&Replace existing files with same name");
      replaceItem.setSelection(AppSettings.getInstance().getDialogSettings().get("gridfs_replace") == 1);
      replaceItem.addSelectionListener(new ReplaceMenuListener(this, replaceItem));
      // Created with no text or listener, it sits between the two add options and the confirm
      // option.
      new MenuItem(this.menu, 2);
      MenuItem confirmItem = new MenuItem(this.menu, 32);
      confirmItem.setText("Confirm before &viewing a file");
      // Inverted rule: checked while the key is absent, so any stored value unchecks it.
      confirmItem.setSelection(!AppSettings.getInstance().getDialogSettings().contains("gridfs_confirm_view"));
      confirmItem.addSelectionListener(new ConfirmViewMenuListener(this, confirmItem));
   }
}
