package unnamed;

import java.util.Collection;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Drags tabs between folders, or out of them to detach. State runs from press to dragging to
 * release. Every failure path ends in abort(), which resets to the idle state.
 */
public final class TabDragHandler implements Listener {

    // minimum distance before starting a drag:
    private static final int DRAG_THRESHOLD = 10;  // [pixels]

    // some objects needed to keep track of the stages & logic
    private final TabManager group;
    private Point pressPoint;
    private boolean dragging;
    private PaintableTabFolder dragSource, dropTarget;
    private Point dragPoint;
    /**
     * These indices are -1 when idle. They are set when a drag starts, and the dragged tab is
     * looked up by them again on release.
     */
    private int dragItemIndex, dragTabIndex, dropIndex;

    // drag cursors per display - disposed in dispose()
    private HashMap dragCursors = new HashMap();

    // last shell activated while dragging
    private Shell activeShell = null;

    public TabDragHandler(final TabManager group) {
        this.group = group;
    }

    /*
     * Handle drag events - here we have a pretty simple state machine where
     * we only switch state if we meet some particular event (eg, mouse down,
     * large drag, mouse up).
     */
    @Override public void handleEvent(final Event e) {
        if (e.type == SWT.MouseDown) {
            // only drag with the left mouse button
            if ((e.button != 1) || !tryBeginDrag(e)) {
                abort();
            }
        } else if (e.type == SWT.MouseMove) {
            // A move with no button or modifier held, or with no recorded press, ends any drag.
            if ((e.stateMask == 0) || (pressPoint == null)) {
                abort();
            } else {
                updateDrag(e);
            }
        } else if (e.type == SWT.MouseUp) {
            if (e.button == 1) {
                finishDrag(e);
            } else {
                abort();
            }
        }
    }

    /*
     * Reset all instance vars to their starting values; release mouse;
     * reset cursor
     */
    private void abort() {
        // The highlight flag is cleared even if the source folder is already disposed. Cursor and
        // capture can only be reset on a live widget.
        if (dragSource != null) {
            if (!dragSource.isDisposed()) {
                dragSource.setCursor(null);
                dragSource.setCapture(false);
            }
            dragSource.highlighted = false;
            dragSource = null;
        }
        if (dropTarget != null) {
            dropTarget.clearMarker();
            dropTarget = null;
        }
        dragPoint = null;
        pressPoint = null;
        this.dragging = false;
        this.dragItemIndex = -1;
        this.dragTabIndex = -1;
        this.dropIndex = -1;
        this.activeShell = null;
    }

    // set up dragging on a tab folder
    public void attach(final PaintableTabFolder folder) {
        folder.addListener(SWT.MouseDown, this);
        folder.addListener(SWT.MouseMove, this);
        folder.addListener(SWT.MouseUp, this);
    }

    // possibly initialize the drag process
    private boolean tryBeginDrag(final Event e) {
        final PaintableTabFolder widget = (PaintableTabFolder) e.widget;
        // don't start while the folder is highlighted or another drag is running
        if (!widget.highlighted && (dragSource == null)) {
            pressPoint = new Point(e.x, e.y);
            widget.setCapture(true);
            return true;
        }
        return false;
    }

    // dragging state machine, 2/3 states handled here
    private void updateDrag(final Event e) {
        if (!dragging) {
            int dx = pressPoint.x - e.x;
            int dy = pressPoint.y - e.y;

            // use pythagorean theorem
            if ((dx * dx + dy * dy) < DRAG_THRESHOLD * DRAG_THRESHOLD) {
                return;
            }

            PaintableTabFolder widget = (PaintableTabFolder) e.widget;

            // determine which tab the press was inside (this will also give the
            // item index)
            CustomTabItem selection = widget.getTabAt(pressPoint);
            // Only tracked tabs can be dragged. A press on empty strip or on an untracked tab
            // aborts.
            if ((selection == null) || !selection.isTracked()) {
                // Don't drag non-paintable tabs
                abort();
                return;
            }

            this.dragSource = widget;
            dragSource.highlighted = true;
            this.dragItemIndex = widget.owner.folders.indexOf(widget);
            this.dragTabIndex = widget.indexOf(selection);

            dragging = true;
        }

        // Find the current control on the mouse, then find the containing
        // widget.
        Control dragContext = e.display.getCursorControl();
        if (dragContext != null) {
            final Shell shell = dragContext.getShell();
            // Each shell under the cursor is activated once, when the cursor first enters it.
            if ((shell != null) && (shell != activeShell)) {
                shell.setActive();
                activeShell = shell;
            }
        }
        // find out if we're over a folder
        PaintableTabFolder folder = null;
        // Walks up the parents to the nearest tab folder, stopping at the shell boundary.
        while (dragContext != null) {
            if (dragContext instanceof PaintableTabFolder) {
                folder = (PaintableTabFolder) dragContext;
                break;
            } else if (dragContext instanceof Shell) {
                break;
            } else {
                dragContext = dragContext.getParent();
            }
        }

        // map the event's point to display coordinates
        final Point dragPoint = e.display.map((Control) e.widget, null, e.x,
            e.y);
        if (folder != null) {
            Point p = folder.getScreenLocation();
            p.x = dragPoint.x - p.x;
            p.y = dragPoint.y - p.y;
            // make sure we're in bounds of the tab strip, extended by one tab
            // height - these are the bounds for inserting between tabs
            int height = folder.getTabHeight();
            Rectangle r = folder.getBounds();
            r.width += height;
            r.height = 2 * height;
            // The drop zone starts one tab height left and above the folder and extends one tab
            // height to the right. With tab height 20 and width 300, x runs from -20 to 319 and y
            // from -20 to 19.
            r.x = -height;
            r.y = -height;
            if (r.contains(p)) {
                // if we're over a folder, draw the position marker
                dropIndex = folder.updateMarker(p);
                dropTarget = folder;
                this.dragPoint = p;
                dragSource.setCursor(this.getDragCursor(e.display));
                return;
            }
        }

        // if we're not over a folder, clear any marker that was being drawn
        if (dropTarget != null) {
            dropTarget.clearMarker();
            dropTarget = null;
        }

        // in the "no-drop" zones, make sure the cursor is set correctly
        dragSource.setCursor(this.getDragCursor(e.display));
        // This keeps the display point for a detach.
        this.dragPoint = dragPoint;
    }

    // dispose the cursor in the cursors table
    public void dispose() {
        Collection<Cursor> it = dragCursors.values();
        for (final Cursor c : it) {
            Logger.debug("disposing drag cursor");
            // Errors are swallowed per cursor, so the remaining cursors are still disposed.
            try {
                c.dispose();
            } catch (final Throwable t) {
            }
        }
    }

    /**
     * One cursor per display is created on first use and cached. Its hotspot is at the top-left of
     * the image.
     */
    private Cursor getDragCursor(final Display display) {
        Cursor cursor = (Cursor) dragCursors.get(display);
        if (cursor == null) {
            Logger.debug("Creating drag cursor");
            Image image = ImageLoader2.getImage("/t3/utils/drag-cursor.png");
            cursor = new Cursor(display, image.getImageData(), 0, 0);
            dragCursors.put(display, cursor);
        }
        return cursor;
    }

    /*
     * Finish a drag and drop operation, then reset the state with abort()
     */
    private void finishDrag(final Event e) {
        // Capture is released before the state check, so even an aborted drag frees the mouse.
        if ((e.widget instanceof PaintableTabFolder) && (!SwtUtils.isDisposed(e.widget))) {
            ((PaintableTabFolder) e.widget).setCapture(false);
        }

        // A release with no drag in progress only resets.
        if ((dragSource == null) || !dragSource.highlighted || !dragging) {
            abort();
            return;
        }

        // The tab is found again by the indices saved when the drag began.
        CustomTabItem tab = ((PaintableTabFolder) group.folders.get(dragItemIndex)).getTabByIndex(dragTabIndex);

        // normal case - we're over a tab folder and released the mouse
        if ((dropTarget != null) && (dragPoint != null)) {
            group.moveTab(tab, dropTarget, dropIndex);

            // "floating" case - we're over a place where we want to reverse-dock
        } else {
            group.detachTab(tab, dragPoint);
        }

        dragSource.highlighted = false;
        // Removal from the group follows the move or detach, and the state is reset afterwards.
        this.group.removeTab(tab);

        abort();
    }

}
