package unnamed;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class UserEditDialog extends BaseDialog {
   private final String passwordSetHint = "The password is set, but not shown. Use the field above to set a new password.";
   private final String passwordRequiredHint = "Use the field above to set the password. The password must be set.";
   private final char noEchoChar = '\u0000';
   final char echoChar;
   protected final ServiceCallbacks userService;
   protected boolean addMode;
   protected ServerConnection server;
   protected String database;
   protected DatabaseUser user;
   protected Composite serverInfoArea;
   protected Label serverLabel;
   protected Label databaseLabel;
   protected Text passwordText;
   Label hintLabel;
   private CodeEditor customDataText;
   private Text nameText;
   Table rolesTable;
   private TableViewer rolesViewer;
   private Button submitButton;
   private TabFolder tabFolder;
   private TabItem customDataTab;
   private String originalName;

   public UserEditDialog(Shell shell, boolean addUserMode, ServiceCallbacks userService) {
      super(shell);
      this.userService = userService;
      this.addMode = addUserMode;
      if (addUserMode) {
         this.user = new DatabaseUser();
         this.setTitle("Add User");
      }

      if (!Platform2.isMac() && !Platform2.isWindows()) {
         this.echoChar = '*';
      } else {
         this.echoChar = 9679;
      }

   }

   @Override
   protected Control createDialogArea(Composite composite) {
      Composite cmp = (Composite)super.createDialogArea(composite);
      cmp.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, true).setMinimumSize(600, 400).create());
      GridLayout grid = GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(10, 10).setMargins(10, 10).create();
      cmp.setLayout(grid);
      this.createServerInfoArea(cmp);
      Label line = new Label(cmp, 258);
      line.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setGrab(true, false).create());
      this.createCredentialsArea(cmp);
      this.tabFolder = new TabFolder(cmp, 0);
      this.tabFolder.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, true).create());
      TabItem rolesTab = new TabItem(this.tabFolder, 0);
      rolesTab.setText("Roles");
      Control rolesControl = this.createRolesTab(this.tabFolder);
      rolesTab.setControl(rolesControl);
      this.customDataTab = new TabItem(this.tabFolder, 0);
      this.customDataTab.setText("Custom Data");
      rolesControl = this.createCustomDataTab(this.tabFolder);
      this.customDataTab.setControl(rolesControl);
      return cmp;
   }

   protected void createCredentialsArea(Composite composite) {
      Composite cmp = new Composite(composite, 0);
      cmp.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, false).create());
      GridLayout grid = GridLayoutBuilder.defaultSpacing().setColumns(3).setMarginsAll(0, 0, 0, 0).create();
      cmp.setLayout(grid);
      Label lbl = new Label(cmp, 0);
      lbl.setText("Name:");
      this.nameText = new Text(cmp, 2048);
      this.nameText.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setSpan(1, 1).setGrab(true, false).create());
      lbl = new Label(cmp, 0);
      lbl = new Label(cmp, 0);
      lbl.setText("Password:");
      this.passwordText = new Text(cmp, 2048);
      this.passwordText.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 128).setSpan(1, 1).setGrab(true, false).create());
      this.passwordText.setEchoChar(this.echoChar);
      ToolBar toolBar = new ToolBar(cmp, 8388608);
      toolBar.setLayoutData(GridDataBuilder.defaults().setAlignment(16384, 16777216).setGrab(false, false).create());
      ToolItem toolItem = new ToolItem(toolBar, 8);
      toolItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/16x16/eye.png"));
      toolItem.addSelectionListener(new TogglePasswordListener(this, toolItem));
      lbl = new Label(cmp, 0);
      this.hintLabel = new Label(cmp, 0);
      this.hintLabel.setText("Use the field above to set the password. The password must be set.");
      this.hintLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(4, 16777216).setGrab(true, false).create());
      lbl = new Label(cmp, 0);
   }

   protected void createServerInfoArea(Composite composite) {
      this.serverInfoArea = new Composite(composite, 0);
      this.serverInfoArea.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setSpan(1, 1).setGrab(true, false).create());
      GridLayout grid = GridLayoutBuilder.empty().setColumns(8).setEqualWidth(false).setSpacing(2, 0).setMargins(0, 0).setMarginsAll(3, 3, 5, 0).create();
      this.serverInfoArea.setLayout(grid);
      Label image = new Label(this.serverInfoArea, 0);
      image.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
      this.serverLabel = new Label(this.serverInfoArea, 0);
      this.serverLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(1, 1).setGrab(false, false).create());
      image = new Label(this.serverInfoArea, 0);
      image.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));
      this.databaseLabel = new Label(this.serverInfoArea, 0);
      this.databaseLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(1, 1).setGrab(false, false).create());
   }

   protected Control createCustomDataTab(Composite composite) {
      Composite cmp = new Composite(composite, 0);
      GridLayout grid = GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(10, 5).setMargins(10, 10).setMarginsAll(0, 0, 0, 0).create();
      cmp.setLayout(grid);
      Label lbl = new Label(cmp, 0);
      lbl.setText("Custom Data");
      Composite composite1 = new Composite(cmp, 0);
      composite1.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, true).create());
      composite1.setLayout(PopupHelper.createGridLayout(1));
      this.customDataText = new CodeEditor(composite1, 0, 25);
      this.customDataText.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, true).create());
      this.customDataText.setText("{\n}");
      Button button = new Button(cmp, 8);
      button.setText("Validate JSON");
      button.setLayoutData(GridDataBuilder.defaults().setAlignment(16384, 16777216).setGrab(false, false).create());
      button.addSelectionListener(new ValidateJsonListener2(this));
      return cmp;
   }

   protected Control createRolesTab(Composite composite) {
      Composite cmp = new Composite(composite, 0);
      cmp.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, true).create());
      GridLayout grid = GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(10, 5).setMargins(10, 10).setMarginsAll(0, 0, 0, 0).create();
      cmp.setLayout(grid);
      Composite tableArea = new Composite(cmp, 0);
      tableArea.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, true).create());
      this.rolesTable = new Table(tableArea, 68098);
      this.rolesTable.setHeaderVisible(true);
      if (Platform2.isWindows()) {
         this.rolesTable.setLinesVisible(false);
      } else {
         this.rolesTable.setLinesVisible(true);
      }

      TableColumn nameCol = new TableColumn(this.rolesTable, 0);
      nameCol.setText("Role");
      TableColumn typeCol = new TableColumn(this.rolesTable, 0);
      typeCol.setText("Database");
      TableColumnLayout tcl = new TableColumnLayout();
      tcl.setColumnData(nameCol, new ColumnWeightData(5));
      tcl.setColumnData(typeCol, new ColumnWeightData(5));
      tableArea.setLayout(tcl);
      this.rolesViewer = new ActionTableViewer(this.rolesTable);
      TableViewerColumn nameViewerCol = new TableViewerColumn(this.rolesViewer, nameCol);
      TableViewerColumn typeViewerCol = new TableViewerColumn(this.rolesViewer, typeCol);
      nameViewerCol.setLabelProvider(new RoleLabelProvider3(this));
      typeViewerCol.setLabelProvider(new DatabaseLabelProvider2(this));
      this.rolesViewer.setContentProvider(new ArrayContentProvider());
      this.rolesViewer.setInput(this.user.getRoles());
      this.rolesTable.addKeyListener(new DeleteKeyListener2(this));
      Menu contextMenu = new Menu(this.rolesTable);
      this.rolesTable.setMenu(contextMenu);
      contextMenu.addMenuListener(new RevokeMenuListener(this, contextMenu));
      Composite buttonArea = new Composite(cmp, 0);
      buttonArea.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(false, true).create());
      buttonArea.setLayout(GridLayoutBuilder.empty().setColumns(1).setSpacing(5, 2).setMarginsAll(0, 0, 0, 0).setMargins(0, 0).create());
      Button grantButton = new Button(buttonArea, 8);
      grantButton.setText("Grant Roles...");
      grantButton.setAlignment(16777216);
      grantButton.addSelectionListener(new GrantRolesListener(this));
      grantButton = new Button(buttonArea, 8);
      grantButton.setText("Revoke Roles");
      grantButton.setAlignment(16777216);
      grantButton.addSelectionListener(new ConfirmSelectListener(this));
      return cmp;
   }

   @Override
   protected void refresh() {
      this.serverLabel.setText(this.server.getConnectionInfo().toShortString());
      this.databaseLabel.setText(this.database);
      this.serverInfoArea.layout(true, true);
      this.nameText.setText(this.user.getName());
      this.passwordText.setText("");
      if ("$external".equals(this.database)) {
         this.hintLabel.setText("");
      } else if (this.addMode) {
         this.hintLabel.setText("Use the field above to set the password. The password must be set.");
      } else {
         this.hintLabel.setText("The password is set, but not shown. Use the field above to set a new password.");
      }

      this.customDataText.setText(this.userService.getStringFor(this.user));
   }

   @Override
   protected void createButtonsForButtonBar(Composite buttonCmp) {
      this.submitButton = this.createButton(buttonCmp, 0, this.addMode ? "Add User" : "Update User", true);
      this.createButton(buttonCmp, 1, "Cancel", false);
   }

   public void setServerAndDatabase(ServerConnection conn, String database) {
      this.server = conn;
      this.database = database;
      if (this.addMode) {
         this.user.setDatabase(database);
      }

   }

   public DatabaseUser getUser() {
      return this.user;
   }

   public void editUser(DatabaseUser user) {
      this.user = user;
      this.setTitle("Edit User " + user.getName());
      this.originalName = user.getName();
   }

   @Override
   protected void okPressed() {
      this.user.setName(this.nameText.getText());
      this.user.setPassword(this.passwordText.getText());
      DocumentNode itm = this.validateJson(false);
      if (itm == null) {
         return;
      } else {
         this.user.setCredentials(itm);
         if (this.addMode) {
            this.submitNewUser();
         } else {
            this.submitEditedUser();
         }

      }
   }

   // closes the dialog the regular way, bypassing the submit logic above
   void closeWithOk() {
      super.okPressed();
   }

   protected DocumentNode validateJson(boolean showValidAsWell) {
      DocumentNode itm = null;
      try {
         itm = this.userService.getConnectionByName(this.customDataText.getText());
         if (showValidAsWell) {
            Dialogs.openInformation(this.getShell(), "JSON Validation", "JSON ok");
         }
      } catch (JsonParseException e) {
         Dialogs.openInformation(this.getShell(), "JSON Validation", "Custom data contains invalid JSON:\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
         this.tabFolder.setSelection(this.customDataTab);
         this.customDataText.setSelection(e.getPosition(), e.getPosition());
      }
      return itm;
   }

   protected void removeSelectedRoles() {
      TableItem[] items = this.rolesTable.getSelection();
      if (items != null && items.length != 0) {
         for (TableItem ti : items) {
            if (ti.getData() instanceof Role) {
               this.user.removeRole((Role) ti.getData());
            }
         }

         this.rolesViewer.refresh(true, true);
      }
   }

   protected void grantRoles() {
      RoleSelectionDialog dialog = new RoleSelectionDialog(this.getShell(), this.userService, this.server, this.database);
      dialog.setButtonLabel("Grant");
      if (dialog.open() == 0) {
         for (Role role : (List<Role>) dialog.getSelectedRoles()) {
            this.user.addRole(role);
         }

         this.rolesViewer.refresh(true, true);
      }
   }

   protected void submitNewUser() {
      this.submitButton.setEnabled(false);
      Display d = this.getShell().getDisplay();
      this.userService.loadWithCallback(this.server,
              this.database,
              this.user,
              new RolesCallback(this),
              (Consumer<Throwable>) (error) -> {
                 if (!this.rolesTable.isDisposed()) {
                    Throwable tr = error;
                    Dialogs.showError(this.getShell(), "Add User", "Failed to add user \"" + this.user.getName() + "\"", tr);
                    this.submitButton.setEnabled(true);
                 }
              },
              (r) -> {
                 d.asyncExec(r);
              });
   }

   protected void submitEditedUser() {
      if (this.originalName.equals(this.user.getName()) || Dialogs.openQuestion(this.getShell(),
              "Update User",
              "MongoDB doesn't directly support changing the name of an existing user.\n\nDo you want to drop the original user and re-insert it under the new name?")) {
         this.submitButton.setEnabled(false);
         Display d = this.getShell().getDisplay();
         this.userService.loadWithNamedCallback(this.server,
                 this.database,
                 this.user,
                 this.originalName,
                 new CompletionCallback(this),
                 (Consumer<Throwable>) (error) -> {
                    if (!this.rolesTable.isDisposed()) {
                       Dialogs.showError(this.getShell(), "Update User", "Failed to update user \"" + this.user.getName() + "\"", error);
                       this.submitButton.setEnabled(true);
                    }
                 },
                 (r) -> {
                    d.asyncExec(r);
                 });
      }
   }
}
