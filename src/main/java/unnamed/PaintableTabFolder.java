/*
 * CTabFolder whose item accessors return CustomTabItem and which paints an insertion marker
 * between tabs for a given cursor position. Each folder gets a sequential id for toString, adds
 * itself to its TabManager's folders on construction, and is removed again by a dispose listener.
 * updateMarker turns a cursor position into an insertion index and marker point, which paintMarker
 * then draws. activateFocusedTab asks the owner to activate the tab holding keyboard focus,
 * falling back to the first tab.
 */
package unnamed;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class PaintableTabFolder extends CTabFolder implements FocusedTabHandler {
    /**
     * Shared by all instances; it hands out ids 0, 1, 2 and so on in creation order, and the id is
     * used only by toString.
     */
    private static int instanceCounter = 0;

    private final int id;
    protected final TabManager owner;
    protected boolean highlighted = false;
    /**
     * Taken from the hovered tab's height in updateMarker and used as the marker's full length.
     */
    protected int markerHeight;
    protected Point markerPoint = null;

    protected PaintableTabFolder(TabManager owner, Composite parent, int style) {
        super(parent, style);
        this.id = instanceCounter++;
        this.owner = owner;
        addPaintListener(this::paintMarker);
        owner.folders.add(this);
        addDisposeListener(new TabFolderDisposeListener(this, owner));
    }

    /**
     * Draws an oval at the bottom and another at the top of the marker, joined by a vertical bar.
     * If scale() returns 1, 3 and 6, a marker at (100, 30) of height 24 has ovals at y 24–30 and
     * 6–12 and a bar 2 wide from y 9 to 27.
     */
    protected void paintMarker(PaintEvent e) {
        if (markerPoint == null)
            return;
        GC gc = e.gc;
        int width = SwtUtils.scale(1);
        int radius = SwtUtils.scale(3);
        int height = SwtUtils.scale(6);
        gc.setBackground(ColorCache.getColor(255, 120, 120));
        gc.fillArc(markerPoint.x - radius, markerPoint.y - height, radius * 2, height, 0, 360);
        gc.fillArc(markerPoint.x - radius, markerPoint.y - markerHeight, radius * 2, height, 0, 360);
        gc.fillRectangle(markerPoint.x - width, markerPoint.y - markerHeight + height / 2, width * 2,
                markerHeight - height);
    }

    @Override
    public void addPaintListener(PaintListener listener) {
        removePaintListener(this::paintMarker);
        super.addPaintListener(listener);
        super.addPaintListener(this::paintMarker);
    }

    public Point getScreenLocation() {
        return getParent().toDisplay(getLocation());
    }

    /**
     * Returns -1 and clears the marker for a null position, and returns 0 with no marker for an
     * empty folder. Otherwise a cursor over no tab uses the last tab. For a tab at x 100 with
     * width 80, x 130 is in the left half and gives that tab's index with the marker at x 100. x
     * 150 gives index + 1 with the marker at x 180.
     */
    protected int updateMarker(Point dragCursorPos) {
        int newIndex = -1;
        Point newMarkerPoint;
        if (dragCursorPos != null) {
            if (getItemCount() == 0) {
                newIndex = 0;
                newMarkerPoint = null;
            } else {
                CTabItem hoveredTab = getTabAt(dragCursorPos);
                if (hoveredTab == null)
                    hoveredTab = getTabByIndex(getItemCount() - 1);

                newIndex = indexOf(hoveredTab);
                Rectangle tabBounds = hoveredTab.getBounds();
                Rectangle r = new Rectangle(tabBounds.x, tabBounds.y, tabBounds.width / 2, tabBounds.height);
                if (r.contains(dragCursorPos)) {
                    newMarkerPoint = new Point(tabBounds.x, tabBounds.y + tabBounds.height);
                } else {
                    newMarkerPoint = new Point(tabBounds.x + tabBounds.width, tabBounds.y + tabBounds.height);
                    newIndex++;
                }

                markerHeight = tabBounds.height;
            }
        } else {
            newMarkerPoint = null;
        }

        // Redraws only when the point changes: the reference test skips the both-null case, and
        // equals() catches points that are equal in value.
        if (markerPoint != newMarkerPoint && (markerPoint == null || !markerPoint.equals(newMarkerPoint))) {
            markerPoint = newMarkerPoint;
            redraw();
        }
        return newIndex;
    }

    protected void clearMarker() {
        markerPoint = null;
        redraw();
    }

    @Override
    public String toString() {
        return "DTF." + id;
    }

    /**
     * Each typed accessor casts, so any item that is not a CustomTabItem throws
     * ClassCastException.
     */
    public CustomTabItem getSelectedTab() {
        return (CustomTabItem) super.getSelection();
    }

    public CustomTabItem[] getAllTabs() {
        CTabItem[] items = super.getItems();
        CustomTabItem[] preciseItems = Arrays
                .asList(items)
                .stream()
                .map(i -> (CustomTabItem) i)
                .collect(Collectors.toList())
                .toArray(new CustomTabItem[items.length]);
        return preciseItems;

    }

    /**
     * Calls the super method directly, since the overridden getItem(Point) delegates here and
     * would otherwise recurse.
     */
    public CustomTabItem getTabAt(Point pos) {
        return (CustomTabItem) super.getItem(pos);
    }

    public CustomTabItem getTabByIndex(int index) {
        return (CustomTabItem) super.getItem(index);
    }

    /**
     * Must run on the UI thread, because Display.getCurrent() returns null elsewhere. The loop
     * walks from the focused control up through its parents until the owner recognises one as
     * belonging to a tab.
     */
    @Override
    public void activateFocusedTab() {
        Control focusedControl = Display.getCurrent().getFocusControl();
        while (focusedControl != null && !focusedControl.isDisposed()) {
            CustomTabItem foundTab = owner.findTab(focusedControl);
            if (foundTab != null) {
                owner.setActiveTab(foundTab);
                return;
            }
            focusedControl = focusedControl.getParent();
        }
        // by default, activate the first tab.
        CustomTabItem[] items = getAllTabs();
        if (items.length > 0)
            owner.setActiveTab(items[0]);
    }

    public TabManager getOwner() {
        return owner;
    }

    /**
     * Returns true for a folder without tabs.
     */
    public boolean allTabsEnabled() {
        CustomTabItem[] tabs = getAllTabs();
        for (CustomTabItem tab : tabs)
            if (!SwtUtils.isEnabled(tab))
                return false;
        return true;
    }

    /**
     * The base accessors are routed through the typed ones, which call super themselves, so both
     * APIs return the same objects.
     */
    @Override
    public CTabItem getSelection() {
        return getSelectedTab();
    }

    @Override
    public CTabItem[] getItems() {
        return getAllTabs();
    }

    @Override
    public CTabItem getItem(Point pos) {
        return getTabAt(pos);
    }

    @Override
    public CTabItem getItem(int index) {
        return getTabByIndex(index);
    }
}
