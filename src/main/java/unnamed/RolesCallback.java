package unnamed;

import com.google.common.base.Function;

class RolesCallback implements Function<DatabaseUser, Void> {
    final UserEditDialog dialog;

    RolesCallback(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Void apply(DatabaseUser dUser) {
        // The user is added asynchronously; if the dialog closed first, there is nothing to close.
        if (dialog.rolesTable.isDisposed()) {
            return null;
        }
        dialog.closeWithOk();
        return null;
    }
}
