/*
 * buildMenuItems copies the tag, move, search, group, hide and copy flags from the given
 * permissions into a fresh DocumentPermissions. It sets save, close and reload to false before
 * delegating, so the caller's permissions object is not changed.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * a {@link ResultDocumentsView} without toolbar and without save, close and reload menu items
 *
 */

class ReadOnlyDocumentsView extends ResultDocumentsView {

    final MapReduceTab tab;

    ReadOnlyDocumentsView(MapReduceTab tab, Composite parent, ActionFactory actions, ExecutionContext exeCtx) {
        super(parent, actions, exeCtx);
        this.tab = tab;
    }

    @Override
    protected void createToolbar() {
        // overriding and empty, no toolbar
    }

    @Override
    protected void buildMenuItems(Menu menu, DocumentPermissions permissions) {
        // Any flag not copied below keeps the value given by the DocumentPermissions(true)
        // constructor.
        final DocumentPermissions p = new DocumentPermissions(true);
        p.setAllowTag(permissions.getAllowTag());
        p.setAllowMove(permissions.getAllowMove());
        p.setAllowSearch(permissions.getAllowSearch());
        p.setAllowGroup(permissions.getAllowGroup());
        p.setAllowHide(permissions.getAllowHide());
        p.setAllowCopy(permissions.getAllowCopy());
        p.setAllowSave(false);
        p.setAllowClose(false);
        p.setAllowReload(false);
        super.buildMenuItems(menu, p);
    }

}
