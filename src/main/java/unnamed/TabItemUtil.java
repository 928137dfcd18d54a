/*
 * Lists the tabs that follow a given tab in its CTabFolder, in folder order. The tab must be
 * showing, or an IllegalArgumentException is thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;

public final class TabItemUtil {

    public static List getTabsAfter(CTabItem tab) {
        if (!tab.isShowing()) {
            throw new IllegalArgumentException("tab should be visible");
        }

        List tabItems = new ArrayList<>();
        CTabFolder tabFolder = tab.getParent();
        // Starts one past the given tab, so the last tab yields an empty list.
        int currentIndex = tabFolder.indexOf(tab) + 1;

        while (currentIndex < tabFolder.getItemCount()) {
            tabItems.add(tabFolder.getItem(currentIndex));
            currentIndex++;
        }

        return tabItems;
    }
}
