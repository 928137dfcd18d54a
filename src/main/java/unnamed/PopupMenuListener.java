/*
 * Rebuilds the tree's popup menu each time it opens, from the first selected row. Every node gets
 * an edit-comment entry and a separator. Array fields then get an explore entry plus one entry per
 * element type. Other fields get "containing" and "not containing" entries, plus per-type entries
 * when several types were seen. Type nodes get one explore entry. Each item holds a listener that
 * captures this listener, to reach the page, and the node or type it acts on.
 */
package unnamed;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;

class PopupMenuListener extends MenuAdapter {

    final SchemaResultPage page;

    PopupMenuListener(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void menuShown(MenuEvent event) {
        // Without a result the old items stay, since nothing has been built to replace them.
        if (page.result == null) return;
        MenuItem[] items = page.popup.getItems();
        // Old items are disposed first; otherwise entries from the previous selection would pile
        // up below the new ones.
        for (int i=0; i<items.length; i++) {  items[i].dispose(); }
        TreeItem[] selection = page.resultTree.getSelection();
        // After the old items are gone, an empty or non-schema selection leaves the menu empty.
        if (selection == null || selection.length < 1) return;
        // Only the first selected row is used, even with several rows selected.
        Object node = selection[0].getData();
        if (!(node instanceof SchemaNode)) return;

        MenuItem item = new MenuItem(page.popup, SWT.NONE);
        item.setText("Edit Comment (see right pane after clicking)");
        item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/bullet_edit.png"));
        item.addSelectionListener(new EditCommentListener(this, node));

        new MenuItem(page.popup, SWT.SEPARATOR);

        // The chain takes the first match, so an ArrayFieldNode never reaches the FieldNode branch
        // below.
        if (node instanceof ArrayFieldNode) {
            ArrayFieldNode field = (ArrayFieldNode) node;

            item = new MenuItem(page.popup, SWT.NONE);
            item.setText("Explore documents with selected field of type " + BsonType.ARRAY.toString());
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/se/16x16/find-docs.png"));
            item.addSelectionListener(new ExploreFieldTypeListener(this, node));
            // Children of the summary node are the element types seen in the array, each cast to
            // TypeNode; an array with string and int elements gives two entries.
            Collection elementTypes = field.getSummaryNode().getChildren();
            for (Object el : elementTypes) {
                TypeNode elementType = (TypeNode)el;
                item = new MenuItem(page.popup, SWT.NONE);
                item.setText("... with elements of type " + elementType.getType().toString());
                item.setImage(ImageLoader2.getImage("/t3/utils/blank-16x16.png"));
                item.addSelectionListener(new ExploreElementTypeListener(this, elementType));
            }
        }
        else
        if (node instanceof FieldNode) {

            item = new MenuItem(page.popup, SWT.NONE);
            item.setText("Explore documents containing selected field");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/se/16x16/find-docs.png"));
            item.addSelectionListener(new ExploreContainingListener(this, node));

            item = new ActionMenuItem(page.popup, SWT.NONE);
            item.setText("Explore documents not containing selected field");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/se/16x16/find-docs.png"));
            ((ActionMenuItem)item).addSeparator();
            item.addSelectionListener(new ExploreNotContainingListener(this, node));

            Collection children = ((FieldNode)node).getChildren();
            // Per-type entries appear only for mixed fields: a field seen only as string adds
            // none, while one seen as string and int adds two.
            if (children.size() > 1) {
                for (Object child : children) {
                    TypeNode type = (TypeNode)child;
                    item = new MenuItem(page.popup, SWT.NONE);
                    item.setText("... of type " + type.getType().toString());
                    item.setImage(ImageLoader2.getImage("/t3/utils/blank-16x16.png"));
                    item.addSelectionListener(new ExploreCollectionElementListener(this, type));
                }
            }
        }
        else
        if (node instanceof TypeNode) {
            // A selected type node gets a single entry bound to that type.
            TypeNode elementType = (TypeNode) node;
            item = new MenuItem(page.popup, SWT.NONE);
            item.setText("Explore documents with selected field of type " + elementType.getType().toString());
            item.setImage(ImageLoader2.getImage("/t3/utils/blank-16x16.png"));
            item.addSelectionListener(new ItemSelectionListener(this, elementType));
        }
    }
}
