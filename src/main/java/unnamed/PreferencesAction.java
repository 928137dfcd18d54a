/*
 * Activates the main window's shell, then opens preferences with that shell as parent and null as
 * the second argument.
 */
package unnamed;

import org.eclipse.jface.action.Action;

class PreferencesAction extends Action {
    final MainForm owner;

    PreferencesAction(MainForm mainForm) {
        owner = mainForm;
    }

    @Override
    public void run() {
        owner.mainWindow.getShell().setActive();
        owner.mainWindow.showPreferences(owner.mainWindow.getShell(), null);
    }
}
