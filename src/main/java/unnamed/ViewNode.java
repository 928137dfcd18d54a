/*
 * Tree node for a database view. Both constructors add the node to the given folder, and the
 * tooltip shows "view on: " plus the source view when it is known.
 */
package unnamed;

public class ViewNode extends ChildNode {
    protected final ViewInfo viewData;
    public ViewNode(ViewInfo viewData, ViewsFolderNode parent) {
        super(viewData.name, parent);
        this.viewData = viewData;
        parent.addChild(this);
    }
    public ViewNode(String key, ViewsFolderNode parent) {
        super(key, parent);
        // Only the name is filled in; the other ViewInfo fields keep their defaults.
        this.viewData = new ViewInfo();
        viewData.name = key;
        parent.addChild(this);
    }


    public ViewInfo getViewData() {
        return viewData;
    }

    @Override
    public String getToolTipText() {
        String tt = "view on: ";
        if (viewData.viewOn != null)
            tt += viewData.viewOn;
        return tt;
    }
}
