/*
 * Document list view for a query tab's explain output that keeps its tree fully expanded and adds
 * a Refresh View menu item. Switches to the tree, table or JSON view are refused while busy;
 * otherwise they show that result view and record the mode. When the view becomes ready with a
 * task context present, the user must confirm before that task is cancelled.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.pmw.tinylog.Logger;

class RefreshableTreeMenu extends DocumentListView {
  final QueryTabsPanel owner;

  RefreshableTreeMenu(QueryTabsPanel app, Composite panel, ActionFactory actions, ExecutionContext context, boolean readOnly) {
    super(panel, actions, context, readOnly);
    this.owner = app;
  }

  @Override
  public void setDocuments(List databases) {
    super.setDocuments(databases);
    // Expands after the base class has loaded the documents, so every nested node of the new
    // result is visible.
    this.resultController.getTreeView().getTreeViewer().expandAll();
  }

  @Override
  protected void onViewReady() {
    if (getContext() != null) {
      if (!SwtUtils.confirmCancel(getShell())) {
        return;
      }
      Logger.debug("Cancelling explain task " + getContext());
      documentOps.cancelTask(getContext());
      onChanged();
    }
  }

  @Override
  public boolean switchToTreeView() {
    // Returning false tells the caller that the view did not change.
    if (this.busy) {
      return false;
    }
    this.resultController.showTree();
    setViewType(ViewMode.TREE);
    return true;
  }

  @Override
  public boolean switchToTableView() {
    if (this.busy) {
      return false;
    }
    this.resultController.showTable();
    setViewType(ViewMode.TABLE);
    return true;
  }

  @Override
  public boolean switchToJsonView() {
    if (this.busy) {
      return false;
    }
    this.resultController.showJson();
    setViewType(ViewMode.JSON);
    return true;
  }

  @Override
  protected void buildMenuItems(Menu parent, DocumentPermissions os) {
    super.buildMenuItems(parent, os);
    new MenuItem(parent, 2);
    MenuItem actionMenuItem = new ActionMenuItem(parent, 8);
    actionMenuItem.setText("Refresh View");
    actionMenuItem.setAccelerator(SWT.MOD1 + 82);
    actionMenuItem.setImage(this.blankImage);
    actionMenuItem.setEnabled(os.getAllowCopy());
    actionMenuItem.addSelectionListener(new RefreshMenuListener2(this));
  }
}
