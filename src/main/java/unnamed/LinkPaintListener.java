/*
 * Draws link lines on the sync container's diff canvas, one for each source-tree field whose
 * counterpart has an item in the target tree. TreeItems flattens the source items into a list and
 * the target items into a map looked up by counterpart field. Fields whose id is in the source
 * view's skipped ids get no line. Every paint recomputes all lines from the current item bounds.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

class LinkPaintListener implements PaintListener {
    final SyncViewContainer pageViewer;

    LinkPaintListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void paintControl(PaintEvent event) {
        List sourceItems = TreeItems.toList(this.pageViewer.sourceView.getTreeViewer().getTree().getItems());
        Map targetItems = TreeItems.toMap(this.pageViewer.targetView.getTreeViewer().getTree().getItems());

        for (TreeItem item : (List<TreeItem>)sourceItems) {
            // Every source item's data must be a Field2. A null counterpart means the field has no
            // link.
            Field2 field = (Field2)item.getData();
            Field2 counterpart = field.getCounterpart();
            if (counterpart != null) {
                TreeItem counterpartItem = (TreeItem)targetItems.get(counterpart);
                if (counterpartItem != null && !this.pageViewer.sourceView.skippedIds.contains(field.getId())) {
                    Rectangle itemBounds = item.getBounds();
                    Rectangle counterpartBounds = counterpartItem.getBounds();
                    Rectangle sourceViewBounds = this.pageViewer.sourceView.getBounds();
                    Rectangle targetViewBounds = this.pageViewer.targetView.getBounds();
                    // Shifting the origin two pixels left puts the start two pixels inside the
                    // source view's right edge once the width is added.
                    Point sourceOrigin = this.pageViewer.toDisplay(sourceViewBounds.x - 2, sourceViewBounds.y);
                    Point targetOrigin = this.pageViewer.toDisplay(targetViewBounds.x, targetViewBounds.y);
                    // These are row midpoints in tree coordinates. For example, a row at y 20 with
                    // height 16 gives 28.
                    int sourceY = itemBounds.y + itemBounds.height / 2;
                    int targetY = counterpartBounds.y + counterpartBounds.height / 2;
                    Point sourcePoint = this.pageViewer.sourceView.getTreeViewer().getTree().toDisplay(0, sourceY);
                    Point targetPoint = this.pageViewer.targetView.getTreeViewer().getTree().toDisplay(0, targetY);
                    // toControl maps both display points into diff canvas coordinates, so the view
                    // x values and tree y values share one space.
                    Point start = this.pageViewer.diffCanvas.toControl(sourceOrigin.x + sourceViewBounds.width, sourcePoint.y);
                    Point end = this.pageViewer.diffCanvas.toControl(targetOrigin.x, targetPoint.y);
                    event.gc.setAntialias(1);
                    event.gc.setForeground(Display.getDefault().getSystemColor(15));
                    // The wide stroke in system color 15 is covered by a 3-pixel line in the pair
                    // color, leaving a one-pixel edge on each side.
                    event.gc.setLineWidth(5);
                    event.gc.drawLine(start.x, start.y, end.x, end.y);
                    event.gc.setForeground(field.getPair().getColor());
                    event.gc.setLineWidth(3);
                    event.gc.drawLine(start.x, start.y, end.x, end.y);
                }
            }
        }

    }
}
