package unnamed;

import com.google.common.base.Function;

class RolesCallback implements Function<DatabaseUser, Void> {
    final UserEditDialog dialog;

    RolesCallback(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Void apply(DatabaseUser dUser) {
        // The user loads asynchronously; if the dialog closed first, the fields are not touched.
        if (dialog.rolesTable.isDisposed()) {
            return null;
        }
        dialog.setFieldsFromModel();
        return null;
    }
}
