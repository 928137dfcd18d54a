/*
 * Shows a database view as a read-only variant of the query tab panel. It keeps the ViewInfo it
 * was built for and strips edit-type permissions both from selection state and before menus are
 * built. Its document editing overrides do nothing. Its action bar holds refresh and view-document
 * buttons, its query toolbar gains an edit-view button, and each button is wired to a small
 * listener that calls back into this panel.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ViewDocumentsPanel extends QueryTabsPanel implements ColorSupplier {
   /**
    * The view this tab shows; EditViewListener passes it on when opening the edit tab.
    */
   ViewInfo document;

   public ViewDocumentsPanel(Composite composite, AppWindow appWindow, ServerConnection connection, CustomTabItem tabItem, String databaseName, ViewInfo viewInfo) {
      // The view's name fills the superclass's name argument before the ViewInfo itself is stored.
      super(composite, appWindow, connection, tabItem, databaseName, viewInfo.name);
      this.document = viewInfo;
      tabItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/view_tz.png"));
   }

   public ViewInfo getDocument2() {
      return this.document;
   }

   /**
    * Takes the base permissions and switches off the listed actions; insert, pin, lock, archive
    * and edit flags stay as the superclass set them, which ViewDocumentListener2 and the context
    * menu then read.
    */
   @Override
   public DocumentPermissions getSelectionState() {
      DocumentPermissions permissions = super.getSelectionState();
      this.disableEditActions(permissions);
      return permissions;
   }

   /**
    * Reports the panel as aggregate-based in every case.
    */
   @Override
   protected boolean isAggregate() {
      return true;
   }

   /**
    * Permissions are trimmed before the superclass builds the menu, so it creates items from the
    * restricted set.
    */
   @Override
   protected void buildMenuItems(Menu menu, DocumentPermissions permissions) {
      this.disableEditActions(permissions);
      super.buildMenuItems(menu, permissions);
   }

   /**
    * Shared by both overrides so menus and selection state report the same restrictions; running
    * it twice on one object is harmless since it only sets flags to false.
    */
   private void disableEditActions(DocumentPermissions permissions) {
      permissions.setAllowExpand(false);
      permissions.setAllowCollapse(false);
      permissions.setAllowShare(false);
      permissions.setAllowRefresh(false);
      permissions.setAllowSelect(false);
      permissions.setAllowPrint(false);
      permissions.setAllowRename(false);
      permissions.setAllowExport(false);
      permissions.setAllowReload(false);
      permissions.setAllowUpdate(false);
      permissions.setAllowSort(false);
      permissions.setAllowDelete(false);
      permissions.setAllowClose(false);
      permissions.setAllowSave(false);
      permissions.setAllowDownload(false);
   }

   @Override
   protected void createActionBar() {
      // Four columns, one each for the separator, refresh toolbar, separator and view-document
      // toolbar created below in that order.
      this.viewSwitchContainer.setLayout(PopupHelper.createGridLayout(4));
      Label separator = new Label(this.viewSwitchContainer, 514);
      separator.setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(4, 16777216).setGrab(false, false).create());
      ToolBar toolBar = new ToolBar(this.viewSwitchContainer, 8388608);
      toolBar.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setGrab(false, false).create());
      ToolItem toolItem = new ToolItem(toolBar, 8);
      toolItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
      toolItem.setToolTipText("Refresh");
      toolItem.addSelectionListener(new RefreshToolListener2(this));
      separator = new Label(this.viewSwitchContainer, 514);
      separator.setLayoutData(GridDataBuilder.fillAll().setHints(8, 16).setAlignment(4, 16777216).setGrab(false, false).create());
      toolBar = new ToolBar(this.viewSwitchContainer, 8388608);
      toolBar.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setGrab(false, false).create());
      toolItem = new ToolItem(toolBar, 8);
      toolItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
      toolItem.setToolTipText("View Document (F3)");
      // ViewDocumentListener2 refreshes the view and checks the insert permission before opening
      // the JSON view.
      toolItem.addSelectionListener(new ViewDocumentListener2(this));
   }

   @Override
   protected void createQueryToolBar(Composite root) {
      super.createQueryToolBar(root);
      ((GridLayout)root.getLayout()).numColumns++;
      // Index 0 places the edit button ahead of the toolbar items the superclass created.
      ToolItem editItem = new ToolItem(this.getToolBar(), 8, 0);
      editItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/view_tz.png"));
      editItem.setToolTipText("Edit view");
      editItem.addSelectionListener(new EditViewListener(this));
   }

   @Override
   public void refreshView() {
      // Unlike refresh, which the refresh button calls, this override only updates the title and
      // then the shell.
      this.updateTitle();
      // Brings the menus in line with the refreshed tab.
      this.connection3.updateShell(this.getShell());
   }

   @Override
   public Color getColor() {
      // Returns null without a client; otherwise looks the colour up in the client's colour store
      // by database, the fixed "$Views" key and this tab's namespace.
      return this.getClient() == null?null:this.getClient().getColorStore().getColor(this.getDatabase(), "$Views", this.getNamespace());
   }

   /**
    * This and the following overrides are empty, so field, document and table edits requested on a
    * view tab do nothing.
    */
   @Override
   public void insertFieldWithValue(Field2 field, List fields, int index, String name, BsonType type, Object value, DocumentScope scope) {
   }

   @Override
   public void renameField(Field2 field, String name) {
   }

   @Override
   public void setFieldValue(Field2 field, BsonType type, Object value) {
   }

   @Override
   public void insertDocument() {
   }

   @Override
   public void deleteDocument() {
   }

   @Override
   public void addField() {
   }

   @Override
   public void renameSelectedField() {
   }

   @Override
   public void removeSelected() {
   }

   @Override
   public void removeSelectedItems() {
   }

   @Override
   public void pasteDocuments() {
   }

   @Override
   public void editValue() {
   }

   @Override
   public void editDocument() {
   }

   @Override
   public void addNestedField() {
   }

   @Override
   public void addElement() {
   }

   @Override
   public void addTableColumn() {
   }

   @Override
   public void updateDocuments(boolean all) {
   }

   @Override
   public void removeDocuments(boolean onlyField) {
   }

}
