/*
 * Modal dialog that lists connections found on this computer together with ones loaded from a URI
 * file, and stores the checked ones. detectedConnections is filled once in the constructor and
 * loadedConnections grows with each file read; refresh joins them, loaded first, into
 * displayedConnections, whose index i matches table row i. The loading flag lets only one file
 * read run at a time: chooseFileToImport sets it, and loadConnections or the error callback clears
 * it. OK runs importSelected, which refuses to proceed while a file is still loading.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class ImportConnectionsDialog extends BaseDialog
{

	protected AtomicBoolean loading = new AtomicBoolean(false);

	protected final List<ConnectionInfo> loadedConnections = new ArrayList<ConnectionInfo>();
	protected final List<ConnectionInfo> detectedConnections = new ArrayList<ConnectionInfo>();

	/**
	 * Replaced on every refresh; importSelected relies on it still matching the table rows one to
	 * one.
	 */
	protected List<ConnectionInfo> displayedConnections = new ArrayList<ConnectionInfo>();

	Label messageLabel;

	protected ConnectionManager2 connectionStore;

	public boolean hasDetectedConnections()
	{
		return !detectedConnections.isEmpty();
	}

	protected ImportConnectionsDialog(Shell parentShell, ConnectionManager2 connectionManager)
	{
		super(parentShell);
		// With blocking on, open() returns only after the dialog closes.
		setBlockOnOpen(true);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
		setTitle("Import Connections");

		this.connectionStore = connectionManager;

		// Detection runs while the dialog is constructed, so hasDetectedConnections can be checked
		// before the dialog is opened.
		detectedConnections.addAll(ConnectionLoader.getAllConnections());
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		final Composite area = (Composite) super.createDialogArea(parent);

		area.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).setMargins(10, 10).create());
		area.setLayoutData(ConnectionFileFilters.createLayoutData().create());

		messageLabel = new Label(area, SWT.NONE);
		messageLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setAlignment(SWT.BEGINNING, SWT.CENTER).create());
		messageLabel.setText("Please select connection settings to import:");

		final ToolBar openFileToolBar = new ToolBar(area, SWT.FLAT | SWT.RIGHT);
		openFileToolBar.setLayoutData(
				GridDataBuilder.defaults().setAlignment(GridData.FILL, SWT.END).setSpan(1, 1).setGrab(false, false).create());

		final ToolItem openFileItem = new ToolItem(openFileToolBar, SWT.PUSH);
		openFileItem.setText("&Open Connection URI File...");
		openFileItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
		openFileItem.addSelectionListener(new OpenFileListener2(this));

		connectionTable = new ConnectionsTable(area, true);
		connectionTable.setLayoutData(
				GridDataBuilder.defaults().setAlignment(GridData.FILL, GridData.FILL).setSpan(2, 1).setGrab(true, true).create());

		// Both helpers rely on connectionTable having just been created above.
		createSourceColumn();
		createContextMenu();

		connectionTable.getTable().addKeyListener(new TableKeyboardListener(this));

		return area;
	}

	protected void createContextMenu() {
		Menu tableMenu = new Menu(connectionTable.getTable());

		MenuItem checkItem = new MenuItem(tableMenu, SWT.PUSH);
		checkItem.setText("Include in import");
		checkItem.addSelectionListener(new SelectAllListener(this));

		MenuItem uncheckItem = new MenuItem(tableMenu, SWT.PUSH);
		uncheckItem.setText("Exclude from import");
		uncheckItem.addSelectionListener(new DeselectAllListener(this));

		connectionTable.getTable().setMenu(tableMenu);
	}

	protected void createSourceColumn()
	{
		TableColumn sourceColumn = new TableColumn(connectionTable.getTable(), SWT.NONE);
		sourceColumn.setText("Source");
		((TableColumnLayout) connectionTable.getTable().getParent().getLayout()).setColumnData(sourceColumn, new ColumnWeightData(15));
		TableViewer viewer = connectionTable.getTableViewer();
		TableViewerColumn sourceColumnViewer = new TableViewerColumn(viewer, sourceColumn);
		sourceColumnViewer.setLabelProvider(new ImportSourceLabelProvider(this));

	}

	private void updateMessage()
	{
		if (detectedConnections.size() > 0) {
			// The text only changes when detected connections exist; otherwise the first prompt
			// stays. The relayout makes room for the added line.
			messageLabel.setText("The following connection settings were found on your computer.\nPlease select connection settings to import:");
			messageLabel.getParent().layout(true, true);
		}
	}

	@Override
	public void refresh()
	{
		displayedConnections = new ArrayList<>();
		updateMessage();
		displayedConnections.addAll(loadedConnections);
		// Loaded connections come first, so rows read from files appear above detected ones.
		displayedConnections.addAll(detectedConnections);

		connectionTable.getTableViewer().setInput(displayedConnections);
		List<TableItem> items = Arrays.asList(connectionTable.getTable().getItems());
		for (int i = 0; i < items.size(); i++) {
			ConnectionSource2 source = displayedConnections.get(i).getSslMode();
			// A row starts checked when it has no source, its source name is empty, or that source
			// is enabled in the app settings; a row from a disabled source starts unchecked.
			boolean isEnabled = source == null 
					|| source.getSourceName().isEmpty() 
					|| AppSettings.getInstance().isSourceEnabled(source.getSourceName());
			items.get(i).setChecked(isEnabled);
		}
		connectionTable.getTable().getParent().layout(true, true);
	}

	protected void loadConnections(String fileName, String connectionUrisText)
	{
		try {
			int skippedCount = 0;
			int loadedCount = 0;

			// The lock covers both the additions and the refresh that reads loadedConnections.
			synchronized (loadedConnections) {

				Collection<ConnectionInfo> parsedConnections = connectionStore.findConnectionsByName(connectionUrisText);
				for (ConnectionInfo connectionInfo : parsedConnections) {
					// Null entries are only counted as skipped and never added.
					if (connectionInfo == null) {
						skippedCount++;
					} else {
						loadedConnections.add(connectionInfo);
						loadedCount++;
					}
				}

				if (loadedCount > 0) {
					// Refresh and selection touch widgets, so they run on the UI thread through
					// syncExec, which waits until they finish.
					Display.getDefault().syncExec(() -> {
						refresh();
						connectionTable.getTable().setFocus();
						connectionTable.getTableViewer().setSelection(new StructuredSelection(parsedConnections.toArray()));
					});
				} else {
					Display.getDefault().asyncExec(() -> {
						Shell shell = getParentShell();
						if (shell != null && !shell.isDisposed()) {
							MessageDialog.openInformation(shell, "Import Connections", "No connections found");
						}
					});
				}
			}
		} finally {
			// Cleared in finally so a failed load cannot leave further imports blocked.
			loading.set(false);
		}
	}

	protected void chooseFileToImport()
	{
		// only start if not already loading
		if (!loading.compareAndSet(false, true)) {
			MessageDialog.openInformation(getShell(), "Import Connections", "Loading from file is still in progress");
			return;
		}

		Object loadingTask = SwtUtils.chooseFile(getShell(), "Import connections from file...",
				ConnectionFileFilters.filterExtensions, ConnectionFileFilters.filterNames,
				e -> {
			Logger.error(e, "ImportDialog.fromFilePressed()");
			loading.set(false);
		}, this::loadConnections);

		// A null result releases the flag here so later attempts are not blocked.
		if (loadingTask == null) {
			loading.set(false);
		}
	}

	/**
	 * Only highlighted rows change; the checks on other rows are kept.
	 */
	protected void setSelectedChecked(final boolean checked) {
		final TableItem[] selectedItems = connectionTable.getTable().getSelection();

		for (final TableItem item : selectedItems) {
			item.setChecked(checked);
		}
	}

	protected void toggleSelectedChecked() {
		for (final TableItem item : connectionTable.getTable().getSelection()) {
			item.setChecked(!item.getChecked());
		}
	}

	protected void importSelected() {
		if (loading.get()) {
			// if already loading return immediately with a message
			MessageDialog.openInformation(getShell(), "Import Connections", "Loading from file is still in progress");
			return;
		}

		ArrayList<Integer> checkedItemIndexes = new ArrayList<Integer>();
		final List<TableItem> tableItems = Arrays.asList(connectionTable.getTable().getItems());
		tableItems.forEach(item -> {
			if (item.getChecked()) {
				// indexOf gives the row's position, which is the same index in
				// displayedConnections.
				checkedItemIndexes.add(tableItems.indexOf(item));
			}
		});
		List<ConnectionInfo> selectedConnections = checkedItemIndexes.stream()
				.map(displayedConnections::get)
				.collect(Collectors.toList());

		// Every checked connection is renamed with today's date, e.g. a connection named Test
		// becomes "Test - imported on" followed by the formatted date.
		selectedConnections.forEach(c -> c.setName(MessageFormat.format("{0} - imported on {1,date}", c.getName(), new Date())));

		if (displayedConnections.isEmpty()) {
			MessageDialog.openInformation(getShell(), "Import Connections", "No connections to import");
		} else if (selectedConnections.isEmpty()) {
			MessageDialog.openInformation(getShell(), "Import Connections", "No connections selected");
		} else {
			connectionStore.setConnections(selectedConnections);
			// mark the sources of all listed connections as imported
			displayedConnections.stream().map(ConnectionInfo::getSslMode).filter(source -> source != null).map(ConnectionSource2::getSourceName).forEach(AppSettings.getInstance()::markImported);
			// Settings are saved before super.okPressed closes the dialog with the OK return code.
			AppSettings.getInstance().save();
			super.okPressed();
		}

	}

	@Override
	protected void okPressed()
	{
		importSelected();
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, "Import", true);
		// In skip mode the Cancel button is labelled Skip but keeps CANCEL_ID, so pressing it
		// behaves the same.
		if (AppSettings.getInstance().isSkipMode()) {
			createButton(parent, IDialogConstants.CANCEL_ID, "Skip", false);
		} else {
			createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
		}
	}

	protected ConnectionsTable connectionTable;

}
