/*
 * Supplies the text, icon and foreground colour for each node of the database tree. Text and
 * colour come from the node itself. The icon is picked by testing the node's type in a fixed
 * order, and a few cases are refined by the node's state or name. All icons are loaded once per
 * provider instance into final fields.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class DatabaseLabelProvider extends ColumnLabelProvider
{

    /**
     * Icons are fetched when the provider is constructed, so each getImage call only returns one
     * of these fields.
     */
    private final Image serverIcon            = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png");
    private final Image databaseIcon          = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png");
    private final Image collectionIcon        = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png");
    private final Image viewIcon              = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/view_tz.png");
    private final Image newCollectionIcon     = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/new_collection_tz.png");
    private final Image codeIcon              = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/code.png");
    private final Image gridFsIcon            = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/gridfs.png");
    private final Image usersIcon             = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/users.png");
    private final Image indexIcon             = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/index.png");
    private final Image replicaSetIcon        = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/replica_set.png");
    private final Image primaryServerIcon     = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/server_primary_v4.png");
    private final Image secondaryServerIcon   = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/server_secondary_v4.png");
    private final Image horizontalFolderIcon  = ImageLoader2.getImage("/t3/utils/fugue/16x16/folder-horizontal.png");
    private final Image folderIcon            = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/folder.png");

    @Override
    public String getText(Object element)
    {
        if (element instanceof ViewNode)
        {
            ViewNode v = (ViewNode) element;
            return v.getName() + " (on: " + TextUtils.asString(v.viewData.viewOn) + ")";
        }
        return (element instanceof TreeNode) ? ((TreeNode) element).getName() : TextUtils.asString(element);
    }

    @Override
    public Image getImage(Object element)
    {
        if (element instanceof ConnectionNode)
            return serverIcon;
        if (element instanceof DatabaseNode)
            return databaseIcon;
        if (element instanceof ReplicaSetMembersNode)
            return replicaSetIcon;
        if (element instanceof MemberNode)
        {
            // The member icon follows the server's current description, so it switches between
            // primary and secondary whenever the tree is refreshed.
            if (((MemberNode) element).getServer().getDescription().isPrimary())
            {
                return primaryServerIcon;
            }
            else
            {
                return secondaryServerIcon;
            }
        }
        // This is checked before ParentNode and CollectionNode, so a view never falls into those
        // branches even if it also matches them.
        if (element instanceof ViewNode)
        {
            // Hidden nodes get no icon; the same rule applies to hidden collections and indexes
            // below.
            if (((ViewNode) element).isHidden())
                return null;
            return viewIcon;
        }
        if (element instanceof ParentNode)
        {
            // The folder icon depends on the platform: the horizontal one on macOS and the plain
            // one elsewhere.
            return Platform2.isMac() ? horizontalFolderIcon : folderIcon;
        }
        if (element instanceof GridFSBucketNode)
        {
            return gridFsIcon;
        }
        if (element instanceof CollectionNode)
        {
            if (((CollectionNode) element).isHidden())
                return null;
            String name = ((CollectionNode) element).getName();
            // Reserved system collection names are matched exactly and take priority over the
            // new-collection icon.
            if (name.equals("system.js"))
                return codeIcon;
            if (name.equals("system.users"))
                return usersIcon;
            if (name.equals("system.indexes"))
                return indexIcon;
            if (((CollectionNode) element).isNew())
                return newCollectionIcon;
            return collectionIcon;
        }
        if (element instanceof IndexNode)
        {
            if (((IndexNode) element).isHidden())
                return null;
            return indexIcon;
        }
        // Types not matched above fall back to the base provider's image.
        return super.getImage(element);
    }

    @Override
    public Color getForeground(Object element)
    {
        // A TreeNode's colour may be inherited from its ancestors, so children show their
        // database's or connection's colour unless they have their own.
        if (element instanceof TreeNode)
            return ((TreeNode) element).getColor();
        else
            return super.getForeground(element);
    }
}
