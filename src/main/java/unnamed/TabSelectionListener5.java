package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TabItem;

class TabSelectionListener5 extends SelectionAdapter {

    final FilterPanel panel;

    TabSelectionListener5(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Order matters: the old tab is left before the new one is entered, and lastTab is only
        // updated at the end.
        final TabItem[] selection = panel.tabFolder.getSelection();
        if (ArrayTools.isEmptyArray(selection)) {
            return;
        }

        if (panel.lastTab == panel.scriptTab && selection[0] != panel.scriptTab) {
            panel.leaveScriptTab();
        } else if (panel.lastTab == panel.jobTab && selection[0] != panel.jobTab) {
            panel.leaveJobTab();
        }

        // Entry and toolbar changes only happen when the tab actually changes; selecting the same
        // tab again hides both toolbars.
        if (selection[0] == panel.scriptTab && panel.lastTab != panel.scriptTab) {
            panel.enterScriptTab();
            panel.scriptToolbar.setVisible(true);
            panel.sharedToolbar.setVisible(true);
        } else if (selection[0] == panel.jobTab && panel.lastTab != panel.jobTab) {
            // Below server 3.2 the job tab is shown without entering it and without the shared
            // toolbar.
            if (panel.serverInfo.isVersionAtLeast(3, 2)) {
                panel.enterJobTab();
                panel.sharedToolbar.setVisible(true);
            } else {
                panel.sharedToolbar.setVisible(false);
            }
            panel.scriptToolbar.setVisible(false);
        } else {
            panel.scriptToolbar.setVisible(false);
            panel.sharedToolbar.setVisible(false);
        }
        panel.lastTab = selection[0];
    }

}
