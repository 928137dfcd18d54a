/*
 * Supplies the user table's text and icon: each DatabaseUser shows as its name, " @ ", then its
 * database, with a fixed user icon.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Formats user name
 */
class UserLabelProvider extends ColumnLabelProvider {

  final UserSelectionDialog dialog;

  UserLabelProvider(UserSelectionDialog parent) {
    dialog = parent;
  }

  
@Override
  public String getText(Object elem) {
    // Null and any element that is not a DatabaseUser get empty text instead of a failed cast.
    if (elem == null || !(elem instanceof DatabaseUser)) {
      return "";
    }
    DatabaseUser casted = (DatabaseUser) elem;
    return casted.getName() + " @ " + casted.getDatabase();
  }

  
@Override
  public Image getImage(Object element) {
    if (null != element && element instanceof DatabaseUser) {
      return ImageLoader2.getImage("/t3/utils/fc/users/16x16/user_green.png");
    }
    // Other elements fall back to the default image from ColumnLabelProvider.
    return super.getImage(element);
  }

}
