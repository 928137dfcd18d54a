/*
 * Dialog that lists connections to export, lets the user drop rows and choose whether passwords
 * and extensions are included, then writes the built URI text to a chosen file. The OK button runs
 * exportConnections, which builds the text on the UI thread, hands the file write to a background
 * thread and closes the dialog at once. The result message is posted back through the display and
 * shown on the parent shell, because the dialog is already closed by then. Connections come in
 * through addConnections, and rows leave through removeSelected, called from the menu and key
 * listeners.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class ExportConnectionsDialog extends BaseDialog
{

	private Button extensionsCheckbox;
	private Button passwordsCheckbox;

	protected ExportConnectionsDialog(Shell parentShell, ConnectionManager2 connectionStore)
	{
		super(parentShell);

		this.connectionStore = connectionStore;

		setTitle("Export Connections");
	}

	@Override
	protected void okPressed()
	{
		// Does not call super.okPressed; exportConnections closes the dialog itself, or leaves it
		// open when the file chooser is cancelled.
		exportConnections();
	}

	public void exportConnections()
	{
		Logger.debug("Export pressed");

		final FileDialog fdlg = new FileDialog(getShell(), SWT.SAVE);
		fdlg.setText("Export connections to...");
		fdlg.setFileName("Acme_Client_Connection_URI_Export.uri");
		fdlg.setFilterNames(ConnectionFileFilters.filterNames);
		fdlg.setFilterExtensions(ConnectionFileFilters.filterExtensions);
		fdlg.setOverwrite(true);

		final String filePath = fdlg.open();
		if (filePath == null) {
			return;
		}

		// Built here because it reads the checkbox widgets, which only the UI thread may touch.
		final String uricontent = buildExportText();

		Logger.debug("Export to file: " + filePath);

		NamedThread nt = new NamedThread(() -> {
			try (PrintStream stream = new PrintStream(new FileOutputStream(filePath))) {
				stream.print(uricontent);
				// PrintStream swallows IOExceptions, so checkError is the only way to see a failed
				// write.
				if (stream.checkError()) {
					throw new IOException("Could not write the file completely");
				}

				Display.getDefault().asyncExec(() -> {
					Shell shell = getParentShell();
					// The parent shell may already be disposed when this runs, in which case no
					// message is shown.
					if (shell != null && !shell.isDisposed()) {
						MessageDialog.openInformation(shell, "Export Connections",
								"Successfully exported connection settings to:\n" + TextUtils.abbreviate(filePath, 120, "... "));
					}
				});
			} catch (Exception e) {
				Logger.error(e);

				Display.getDefault().asyncExec(() -> {
					Shell shell = getParentShell();
					if (shell != null && !shell.isDisposed()) {
						MessageDialog.openInformation(shell, "Export Connections",
								"Error exporting connections:\n\n" + e.getMessage());
					}
				});
			}
		}, "connectionExport");

		nt.start();

		close();
	}

	public void addConnections(Collection<ConnectionInfo> connections2)
	{
		this.connections.addAll(connections2);
		// Before the table exists, refresh does nothing; the connections still stay in the list.
		refresh();
	}

	@Override
	protected void refresh()
	{
		if (connectionTable != null) {
			connectionTable.getTableViewer().setInput(connections);
		}
	}

	protected String buildExportText()
	{
		// The two flags come from the option checkboxes, which start with passwords off and
		// extensions on.
		return connectionStore.buildUris(connections, passwordsCheckbox.getSelection(), extensionsCheckbox.getSelection());
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).setMargins(10, 10).create());
		area.setLayoutData(ConnectionFileFilters.createLayoutData().create());

		Composite options = new Composite(area, SWT.NONE);
		options.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
		passwordsCheckbox = new Button(options, SWT.CHECK);
		passwordsCheckbox.setText("Include &passwords");
		passwordsCheckbox.setSelection(false);
		extensionsCheckbox = new Button(options, SWT.CHECK);
		extensionsCheckbox.setText("Include Acme &extensions (e.g. SSH configuration)");
		extensionsCheckbox.setSelection(true);

		Label message = new Label(area, SWT.NONE);
		message.setText("The following connection settings will be exported:");

		connectionTable = new ConnectionsTable(area);
		connectionTable.setLayoutData(
				GridDataBuilder.defaults().setAlignment(GridData.FILL, GridData.FILL).setSpan(1, 1).setGrab(true, true).create());

		Menu tableMenu = new Menu(connectionTable.getTable());
		MenuItem removeItem = new MenuItem(tableMenu, SWT.PUSH);
		removeItem.setText("Remove from list");
		removeItem.addSelectionListener(new RemoveSelectedListener(this));
		connectionTable.getTable().setMenu(tableMenu);

		// Delete or Backspace on the table removes the selected rows, the same as the menu item.
		connectionTable.getTable().addKeyListener(new RemoveKeyListener(this));
		
		return area;
	}

	final void removeSelected() {
		IStructuredSelection selection = (IStructuredSelection) connectionTable.getTableViewer().getSelection();
		if (selection.size() == 0) {
			return;
		}

		List<?> selectedConnections = selection.toList();
		// Position of the first selected row, used to choose which row to select after removal.
		int topIndex = connections.indexOf(selection.getFirstElement());

		selectedConnections.forEach(connections::remove);

		refresh();

		// An empty list leaves nothing to export, so only Cancel remains usable.
		if (connections.size() == 0) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			connectionTable.getTable().setEnabled(false);
			getButton(IDialogConstants.CANCEL_ID).setFocus();
		} else {
			// Example: with five rows and the last one removed, topIndex 4 is clamped to the new
			// last index 3.
			connectionTable.getTableViewer().setSelection(new StructuredSelection(connections.get(Math.min(topIndex, connections.size() - 1))));
		}
	}

	// override method to use "Export" as label for the OK button
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, "Export", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	private ConnectionManager2 connectionStore;
	private List<ConnectionInfo> connections = new ArrayList<ConnectionInfo>();
	
	protected ConnectionsTable connectionTable;

}
