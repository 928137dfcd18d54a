/*
 * Folder node that lists a database's views and rebuilds them from the connection's view list on
 * each reload. Its name is "Views (n)" when visible children exist, otherwise "Views (...)".
 */
package unnamed;

import java.util.List;

public class ViewsFolderNode extends ParentNode{
    public ViewsFolderNode(DatabaseNode parent) {
        super(parent);
    }

    @Override
    public String getName() {
        String res = "Views";
        if (hasVisibleChildren())
            res += " (" + getNumberOfChildren() + ")";
        else
            res += " (...)";
        return res;
    }

    @Override
    public String getKey() {
        return "$Views";
    }

    @Override
    public synchronized void reload() {
        // The folder is cleared first, and no connection or a null view list leaves it empty.
        clear();

        ServerConnection connection = getConnection();
        if (connection == null)
            return;
        List<ViewInfo> views = connection.getViews(getDatabaseName());
        if (null == views)
            return;

        for (ViewInfo view : views) {
            // the node adds itself to this folder
            new ViewNode(view, this);
        }
    }

    public synchronized void addLoadingPlaceholder() {
        // A hidden node named Loading..., which the ViewNode constructor adds to this folder.
        ViewNode view = new ViewNode("Loading...", this);
        view.setHidden(true);
    }
}
