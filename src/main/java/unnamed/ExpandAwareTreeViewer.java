/*
 * Extends the tree viewer so that expanding or collapsing a document, object or array node first
 * tells the controller to decorate or undecorate it, then runs the default handling. On Windows,
 * when autoExpand is on and the composite obtained setInputState, it reads the current modifier
 * keys through that method and, if Alt is held, expands or collapses the item's whole subtree. The
 * composite's tree, treeViewer, autoExpand and setInputStateMethod fields are read directly, so
 * the composite must be fully built first.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

class ExpandAwareTreeViewer extends TreeViewer {
    final DocumentTreeComposite view;
    final DocumentController handler;

    ExpandAwareTreeViewer(DocumentTreeComposite view, Tree tree, DocumentController handler) {
        super(tree);
        this.view = view;
        this.handler = handler;
    }

    @Override
    protected void handleTreeExpand(TreeEvent e) {
        // Document nodes are tested first; other data reaches the default handling with no
        // controller call.
        if (e.item instanceof TreeItem) {
            TreeItem node = (TreeItem) e.item;

            if (node.getData() instanceof DocumentNode) {
                handler.decorateDocument((DocumentNode) node.getData(), this);
            } else if (node.getData() instanceof ObjectNode) {
                handler.decorateObject((ObjectNode) node.getData(), this);
            } else if (node.getData() instanceof ArrayNode) {
                handler.decorateArray((ArrayNode) node.getData(), this);
            }
        }

        super.handleTreeExpand(e);

        // Alt held while expanding expands the whole subtree
        if (Platform2.isWindows() && view.autoExpand && null != view.setInputStateMethod) {
            try {
                Event event = new Event();
                // The reflective call fills a fresh Event from the current input state, and its
                // stateMask is then checked for Alt.
                view.setInputStateMethod.invoke(view.tree, event, -1);

                if ((event.stateMask & SWT.ALT) != 0) {
                    view.treeViewer.expandToLevel(e.item.getData(), -1);
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ex) {
                Logger.error(ex, "Failed to call setInputState on a Widget to expand all tree items");
            }
        }
    }

    @Override
    protected void handleTreeCollapse(TreeEvent e) {
        if (e.item instanceof TreeItem) {
            TreeItem node = (TreeItem) e.item;

            if (node.getData() instanceof DocumentNode) {
                handler.undecorateDocument((DocumentNode) node.getData(), this);
            } else if (node.getData() instanceof ObjectNode) {
                handler.undecorateObject((ObjectNode) node.getData(), this);
            } else if (node.getData() instanceof ArrayNode) {
                handler.undecorateArray((ArrayNode) node.getData(), this);
            }
        }

        // The default collapse runs after the controller has undecorated the node.
        super.handleTreeCollapse(e);

        // Alt held while collapsing collapses the whole subtree
        if (Platform2.isWindows() && view.autoExpand && null != view.setInputStateMethod) {
            try {
                Event event = new Event();
                view.setInputStateMethod.invoke(view.tree, event, -1);

                if ((event.stateMask & SWT.ALT) != 0) {
                    // Level -1 collapses every level below the item.
                    view.treeViewer.collapseToLevel(e.item.getData(), -1);
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ex) {
                Logger.error(ex, "Failed to call setInputState on a Widget to expand all tree items");
            }
        }
    }
}
