/*
 * Guava Function adapter run when a user save finishes: apply casts its input to DatabaseUser and
 * closes the dialog with OK.
 */
package unnamed;

import com.google.common.base.Function;

class CompletionCallback implements Function
{
    final UserEditDialog dialog;

    CompletionCallback(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    public Void handleResult(DatabaseUser result) {
        // Skips closing once the roles table is disposed, so widgets of a dialog that is already
        // gone are not touched.
        if (!this.dialog.rolesTable.isDisposed()) {
            this.dialog.closeWithOk();
        }

        return null;
    }

    @Override
    public Object apply(Object input) {
        return this.handleResult((DatabaseUser)input);
    }
}
