/*
 * Base for pages hosted in a CTabFolder. The constructor creates a non-closable tab item whose
 * control is this composite, then labels it with getTabLabel. Page and item share a lifetime:
 * close() disposes the item, and the item's dispose listener disposes the page unless that has
 * already happened.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

public abstract class MapReduceTabPage extends Composite {

    protected CTabFolder tabFolder;
    protected CTabItem tabItem;

    final MapReduceTab tab;

    public MapReduceTabPage(MapReduceTab tab, CTabFolder tabFolder) {
        super(tabFolder, SWT.NONE);
        this.tab = tab;
        this.tabFolder = tabFolder;
        setLayout(GridLayoutBuilder.defaultSpacing().setMargins(5, 5).setSpacing(0, 0).create());
        setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        tabItem = SwtUtils.createTabItem(tabFolder, SWT.NONE);
        tabItem.setShowClose(false);
        tabItem.setControl(this);
        // Closing the tab disposes the page as well.
        tabItem.addDisposeListener(event -> {
            if (!isDisposed()) {
                dispose();
            }
        });
        // getTabLabel runs inside this constructor, before subclass fields are initialized, so
        // implementations must not rely on those fields.
        tabItem.setText(getTabLabel());
    }

    /**
     * Does nothing here. Subclasses override it to react to activation.
     */
    public void setActive(boolean isActive) {
        // empty
    }

    public void close() {
        tabItem.dispose();
    }

    public abstract String getTabLabel();
}
