/*
 * Tree-viewer listener that redraws the arrowPane of the given ComparisonEditor after every expand
 * and collapse, ignoring the event's details.
 */
package unnamed;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

class TreeExpansionRedrawer implements ITreeViewerListener
{
    final ComparisonEditor viewer;
    
    TreeExpansionRedrawer(ComparisonEditor viewer) 
    {
        this.viewer = viewer;
    }
    
    public void treeCollapsed(TreeExpansionEvent event)
    {
        viewer.arrowPane.redraw();
    }
    
    public void treeExpanded(TreeExpansionEvent event)
    {
        viewer.arrowPane.redraw();
    }
}
