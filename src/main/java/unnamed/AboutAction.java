/*
 * Activates the main window's shell, then opens the About dialog with that shell as parent.
 */
package unnamed;

import org.eclipse.jface.action.Action;

class AboutAction extends Action {
    final MainForm owner;

    AboutAction(MainForm mainForm) {
        owner = mainForm;
    }

    @Override
    public void run() {
        owner.mainWindow.getShell().setActive();
        owner.mainWindow.showAboutDialog(owner.mainWindow.getShell());
    }
}
