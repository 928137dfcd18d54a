package unnamed;

import com.google.common.base.Function;

class UserLoadCallback implements Function {

  final String database;
  final UserSelectionDialog dialog;

  UserLoadCallback(UserSelectionDialog parent, String database) {
    dialog = parent;
    this.database = database;
  }

  public Void onUsersLoaded(UserList users) {
    if (dialog.userTable.isDisposed()) { // User closed dialog before loading finished
      return null;
    }
    dialog.userCache.put(database, users.getUsers()); // Store users from database so loading users is only done once
    // If the user has switched databases while loading, the result is only cached and not shown.
    if (dialog.databaseCombo.getText().trim().equals(database)) { // User did not change combo again
      dialog.showCachedUsers(database);
    }
    return null;
  }

  
@Override
public Object apply(Object o) {
    // Adapter for the Function interface; the input must be a UserList or the cast fails.
    return onUsersLoaded((UserList) o);
  }

}
