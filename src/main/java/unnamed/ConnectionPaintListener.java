/*
 * Paints the comparison connection lines on the editor's arrow pane, one line for each comparison
 * pair whose two tree items both exist. Each paint first finds pair items hidden under a collapsed
 * parent or grandparent. It groups those items by that ancestor and sets the ancestor row's
 * background to the color ColorCache.average returns for the items' pair colors. Lines are then
 * anchored at the nearest visible ancestor. Each line runs from the source pane's right edge to
 * the target area's left edge at row midpoints, as a wide outline under a narrower colored stroke.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Holds the editor whose panes and trees supply coordinates, the model whose pairs are drawn, and
 * the composite whose display supplies device colors.
 */
class ConnectionPaintListener implements PaintListener {
    final ComparisonSet model;
    final Composite parentComposite;
    final ComparisonEditor editor;

    ConnectionPaintListener(ComparisonEditor editor, ComparisonSet model, Composite parentComposite) {
        this.editor = editor;
        this.model = model;
        this.parentComposite = parentComposite;
    }

    @Override
    public void paintControl(PaintEvent event) {
        // Hidden items are recorded per side and per level. One item can sit in both the parent
        // set and the grandparent set when both ancestors are collapsed.
        HashSet hiddenByGrandparentSource = new HashSet();
        HashSet hiddenByGrandparentTarget = new HashSet();
        HashSet hiddenByParentSource = new HashSet();
        HashSet hiddenByParentTarget = new HashSet();
        // Maps each hidden item to its pair color. An item that appears in several pairs keeps the
        // color of the last pair iterated.
        HashMap itemColors = new HashMap();

        // Collect items hidden inside collapsed parents or grandparents
        for (ColoredTreeItemPair pair : (List<ColoredTreeItemPair>)this.model.getComparisons()) {
            TreeItem sourceItem = pair.getFirstTreeItem();
            // Only items that have a parent are checked, so a top-level item never counts as
            // hidden.
            if (sourceItem != null && sourceItem.getParentItem() != null) {
                if (!sourceItem.getParentItem().getExpanded()) {
                    hiddenByParentSource.add(sourceItem);
                    itemColors.put(sourceItem, pair.getPairColor());
                }

                // This check is independent of the parent check, so an item under an expanded
                // parent but a collapsed grandparent is still recorded.
                if (sourceItem.getParentItem().getParentItem() != null && !sourceItem.getParentItem().getParentItem().getExpanded()) {
                    hiddenByGrandparentSource.add(sourceItem);
                    itemColors.put(sourceItem, pair.getPairColor());
                }
            }

            TreeItem targetItem = pair.getSecondTreeItem();
            if (targetItem != null && targetItem.getParentItem() != null) {
                if (!targetItem.getParentItem().getExpanded()) {
                    hiddenByParentTarget.add(targetItem);
                    itemColors.put(targetItem, pair.getPairColor());
                }

                if (targetItem.getParentItem().getParentItem() != null && !targetItem.getParentItem().getParentItem().getExpanded()) {
                    hiddenByGrandparentTarget.add(targetItem);
                    itemColors.put(targetItem, pair.getPairColor());
                }
            }
        }

        // Only one level is colored per side. Any grandparent-hidden item means the parent level
        // is skipped, so the map then holds only grandparent keys. The map stays null when nothing
        // is hidden on that side.
        Map sourceColors = null;
        if (!hiddenByGrandparentSource.isEmpty()) {
            sourceColors = this.colorByGrandparent(hiddenByGrandparentSource, itemColors, this.parentComposite.getDisplay());
        } else if (!hiddenByParentSource.isEmpty()) {
            sourceColors = this.colorByParent(hiddenByParentSource, itemColors, this.parentComposite.getDisplay());
        }

        Map targetColors = null;
        if (!hiddenByGrandparentTarget.isEmpty()) {
            targetColors = this.colorByGrandparent(hiddenByGrandparentTarget, itemColors, this.parentComposite.getDisplay());
        } else if (!hiddenByParentTarget.isEmpty()) {
            targetColors = this.colorByParent(hiddenByParentTarget, itemColors, this.parentComposite.getDisplay());
        }

        for (ColoredTreeItemPair pair : (List<ColoredTreeItemPair>)this.model.getComparisons()) {
            TreeItem sourceItem = pair.getFirstTreeItem();
            TreeItem targetItem = pair.getSecondTreeItem();
            // Pairs that lack either tree item get no line.
            if (sourceItem != null && targetItem != null) {
                boolean sourceParentCollapsed = hiddenByParentSource.contains(sourceItem);
                boolean targetParentCollapsed = hiddenByParentTarget.contains(targetItem);
                boolean sourceGrandparentCollapsed = hiddenByGrandparentSource.contains(sourceItem);
                boolean targetGrandparentCollapsed = hiddenByGrandparentTarget.contains(targetItem);
                // The anchor is the outermost collapsed ancestor: the grandparent first, then the
                // parent, otherwise the item's own row.
                Rectangle sourceBounds = sourceGrandparentCollapsed ? sourceItem.getParentItem().getParentItem().getBounds() : (sourceParentCollapsed ? sourceItem.getParentItem().getBounds() : sourceItem.getBounds());
                Rectangle targetBounds = targetGrandparentCollapsed ? targetItem.getParentItem().getParentItem().getBounds() : (targetParentCollapsed ? targetItem.getParentItem().getBounds() : targetItem.getBounds());
                Rectangle sourcePaneBounds = this.editor.sourcePane.getBounds();
                Rectangle targetAreaBounds = this.editor.targetArea.getBounds();
                // The source pane origin is shifted two pixels left, so adding its width later
                // gives a start x two pixels inside its right edge.
                Point sourcePaneOrigin = this.editor.contentPane.toDisplay(sourcePaneBounds.x - 2, sourcePaneBounds.y);
                Point targetAreaOrigin = this.editor.contentPane.toDisplay(targetAreaBounds.x, targetAreaBounds.y);
                // This is the vertical midpoint of the anchor row in tree coordinates. For
                // example, a row at y 40 with height 18 gives 49.
                int sourceY = sourceBounds.y + sourceBounds.height / 2;
                int targetY = targetBounds.y + targetBounds.height / 2;
                // Tree y values go to display coordinates first. toControl then maps both ends
                // into arrow pane coordinates, so the x taken from the panes and the y taken from
                // the trees share one space.
                Point sourcePoint = this.editor.sourceTree.getTree().toDisplay(0, sourceY);
                Point targetPoint = this.editor.targetTree.getTree().toDisplay(0, targetY);
                Point start = this.editor.arrowPane.toControl(sourcePaneOrigin.x + sourcePaneBounds.width, sourcePoint.y);
                Point end = this.editor.arrowPane.toControl(targetAreaOrigin.x, targetPoint.y);
                event.gc.setAntialias(1);
                event.gc.setForeground(Display.getDefault().getSystemColor(15));
                // The 5-pixel line in system color 15 is covered by the 3-pixel colored line drawn
                // next, leaving a one-pixel edge on each side.
                event.gc.setLineWidth(5);
                event.gc.drawLine(start.x, start.y, end.x, end.y);
                // An ancestor color replaces the pair color only when both ends are hidden and the
                // map for the chosen side contains that ancestor. Otherwise the containsKey checks
                // fail, for instance when that side was colored at the other level, and the pair
                // color is used. When both sides are hidden only under collapsed parents, the
                // source parent's color is used.
                if (sourceGrandparentCollapsed && targetGrandparentCollapsed && sourceColors != null && sourceItem.getParentItem() != null && sourceColors.containsKey(sourceItem.getParentItem().getParentItem())) {
                    event.gc.setForeground((Color)sourceColors.get(sourceItem.getParentItem().getParentItem()));
                } else if (targetGrandparentCollapsed && sourceParentCollapsed && sourceColors != null && sourceColors.containsKey(sourceItem.getParentItem())) {
                    event.gc.setForeground((Color)sourceColors.get(sourceItem.getParentItem()));
                } else if (sourceGrandparentCollapsed && targetParentCollapsed && targetColors != null && targetColors.containsKey(targetItem.getParentItem())) {
                    event.gc.setForeground((Color)targetColors.get(targetItem.getParentItem()));
                } else if (sourceParentCollapsed && targetParentCollapsed && sourceColors != null && sourceColors.containsKey(sourceItem.getParentItem())) {
                    event.gc.setForeground((Color)sourceColors.get(sourceItem.getParentItem()));
                } else {
                    event.gc.setForeground(pair.getPairColor());
                }

                event.gc.setLineWidth(3);
                event.gc.drawLine(start.x, start.y, end.x, end.y);
            }
        }

    }

    /**
     * Groups the items by their grandparent, which each item has because of how the set was
     * filled. It sets each grandparent's background to ColorCache.average of its items' colors and
     * returns a map from grandparent to color. Example: items X (red) and Y (blue) under
     * grandparent G yield the single entry G, holding the color returned for [red, blue].
     */
    private Map colorByGrandparent(Set items, Map itemColors, Device device) {
        HashMap groups = new HashMap();

        for (TreeItem item : (Set<TreeItem>)items) {
            TreeItem grandparent = item.getParentItem().getParentItem();
            List children = (List)groups.get(grandparent);
            if (children == null) {
                children = new ArrayList();
                groups.put(grandparent, children);
            }

            ((List)children).add(item);
        }

        HashMap result = new HashMap();

        for (Map.Entry entry : (Set<Map.Entry>)groups.entrySet()) {
            TreeItem ancestor = (TreeItem)entry.getKey();
            List children = (List)entry.getValue();
            ArrayList colors = new ArrayList();

            // Every grouped item was put in itemColors when it was added to its set, so this list
            // holds one color per item.
            for (TreeItem child : (List<TreeItem>)children) {
                if (itemColors.containsKey(child)) {
                    colors.add(itemColors.get(child));
                }
            }

            Color color = ColorCache.average(device, colors);
            // Setting the background during paint changes the tree rows themselves. The expand
            // listeners later reset the background when a connection or database node is expanded.
            ancestor.setBackground(color);
            result.put(ancestor, color);
        }

        return result;
    }

    /**
     * Works like colorByGrandparent but groups items by their direct parent, which every item in
     * the parent set has.
     */
    private Map colorByParent(Set items, Map itemColors, Device device) {
        HashMap groups = new HashMap();

        for (TreeItem item : (Set<TreeItem>)items) {
            TreeItem parent = item.getParentItem();
            List children = (List)groups.get(parent);
            if (children == null) {
                children = new ArrayList();
                groups.put(parent, children);
            }

            ((List)children).add(item);
        }

        HashMap result = new HashMap();

        for (Map.Entry entry : (Set<Map.Entry>)groups.entrySet()) {
            TreeItem ancestor = (TreeItem)entry.getKey();
            List children = (List)entry.getValue();
            ArrayList colors = new ArrayList();

            for (TreeItem child : (List<TreeItem>)children) {
                if (itemColors.containsKey(child)) {
                    colors.add(itemColors.get(child));
                }
            }

            Color color = ColorCache.average(device, colors);
            ancestor.setBackground(color);
            result.put(ancestor, color);
        }

        return result;
    }
}
