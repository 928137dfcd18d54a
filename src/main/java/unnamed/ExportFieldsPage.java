/*
 * Wizard page where the user builds an ordered list of fields to export, from fields found in a
 * scanned schema and from fields typed by hand. A background scanner drives it through the
 * callback methods. isAborted blocks the scanner while scanIdle is true, and setRoot hands in a
 * new schema. A monitor thread, started on first paint, wakes every 450 ms to schedule a UI
 * reload. reloadFields rebuilds the discovered list, seeds the chosen list when it is empty, and
 * sorts it. The lock from getResult guards the schema and both lists across threads, and widget
 * changes go through the SWT display thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

public class ExportFieldsPage extends AbstractWizardPage implements SchemaScanListener, ScanCallback {

	public ExportFieldsPage(PropertyStore result) {
		super("Choose the Fields You Want to Export", result);
	}

	/**
	 * Two equal-width columns: the discovered area sits on the left and the chosen area on the
	 * right.
	 */
	@Override
	protected GridLayoutBuilder getGridLayout() {
		GridLayoutBuilder lb = GridLayoutBuilder.defaultSpacing();
		return lb.setColumns(2).setEqualWidth(true).setMargins(10, 10);
	}

	@Override
	protected void createContent(Composite composite) {
		composite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHints(600, 300).create());

		// The monitor thread and the first reload are deferred to the first paint, by which time
		// both trees exist.
		composite.addPaintListener(new InitialPaintListener(this, composite));

		// On dispose the monitor is interrupted. A separate thread then sets disposed and sets
		// scanIdle to false under the scanIdle lock, so a scanner blocked in isAborted wakes and
		// returns true. Because that thread takes the lock, the dispose handler itself does not
		// wait for it.
		composite.addDisposeListener(event -> {
			stopMonitor();
			Thread stop = new NamedThread(() -> {
				synchronized (scanIdle) {
					disposed = true;
					scanIdle.set(false);
					scanIdle.notifyAll();
				}
			}, "Acme::ExportFields::stop SchemaScanner");
			stop.start();
		});

		Composite c = new Composite(composite, SWT.NONE);
		c.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
		c.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setAlignment(SWT.FILL, SWT.FILL).create());
		buildDiscoveredSection(c);
		buildDiscoveredTree(c);

		c = new Composite(composite, SWT.NONE);
		c.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
		c.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setAlignment(SWT.FILL, SWT.FILL).create());
		buildChosenSection(c);
		buildChosenTree(c);

		buildManualFieldRow(composite);

		setPageComplete(true);
	}

	private void buildDiscoveredSection(Composite c) {
		final Composite discoveredSection;
		discoveredSection = createRowComposite(c);
		discoveredLabel = new Label(discoveredSection, SWT.NONE);
		discoveredLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		discoveredLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		discoveredLabel.setText("Discovered Fields:");

		Composite menuBar = new Composite(discoveredSection, SWT.NONE);
		menuBar.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(3).create());
		menuBar.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.END, SWT.FILL).setGrab(true, false).create());
		scanProgressLabel = new Label(menuBar, SWT.NONE);
		// frameIndex starts at the last frame, so the label first reads "Scanning....". The
		// monitor's first tick wraps it to "Scanning" because (4+1) % 5 = 0.
		scanProgressLabel.setText(progressFrames[frameIndex]);
		scanProgressLabel.setVisible(false);
		final Menu scanMenu = new Menu(getShell(), SWT.POP_UP);
		scanMenuItem = new MenuItem(scanMenu, SWT.PUSH);
		scanMenuItem.setText("Scan for more fields.\nThis action will incrementally scan the whole collection");
		scanMenuItem.addSelectionListener(new StartScanListener(this));
		// Start is enabled only while no scan runs and Stop only while one does, and setScanIdle
		// keeps this pairing on every change.
		scanMenuItem.setEnabled(scanIdle.get());
		new MenuItem(scanMenu, SWT.SEPARATOR);
		stopScanMenuItem = new MenuItem(scanMenu, SWT.PUSH);
		stopScanMenuItem.setText("Stop scan");
		stopScanMenuItem.addSelectionListener(new StopScanListener(this));
		stopScanMenuItem.setEnabled(!scanIdle.get());

		ToolBar scanTool = new ToolBar(menuBar, SWT.FLAT);
		scanToolItem = new ToolItem(scanTool, SWT.PUSH);
		scanToolItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
		scanToolItem.addSelectionListener(new ScanMenuDropdownListener(this, scanTool, scanMenu));
		// setCompleted may have set scanAvailable before this widget existed, so the item starts
		// in that recorded state.
		scanToolItem.setEnabled(scanAvailable);
		Button tmp = new Button(menuBar, SWT.PUSH);
		tmp.setText(" > ");
		tmp.setVisible(false);
		addSpacerLabel(c);
	}

	private void buildChosenSection(Composite c) {
		final Composite chosenSection = createRowComposite(c);
		Label chosenLabel = new Label(chosenSection, SWT.NONE);
		chosenLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		chosenLabel.setText("Chosen Fields:");

		ToolBar bar = new ToolBar(chosenSection, SWT.NONE);
		bar.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.END, SWT.FILL).setGrab(false, false).create());
		ToolItem item = new ToolItem(bar, SWT.DROP_DOWN);
		item.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/sort_tz.png"));
		SortOrderMenu sortMenu = new SortOrderMenu(this, chosenSection.getShell());
		sortMenu.addListener(order -> {
			// The new order is stored for reloadFields; SortOrderSelectListener re-sorts the chosen list.
			sortOrder = order;
		});
		item.addSelectionListener(sortMenu);
		addSpacerLabel(c);
	}

	private Composite createRowComposite(Composite c) {
		Composite row = new Composite(c, SWT.NONE);
		row.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
		row.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		return row;
	}

	private void addSpacerLabel(Composite c) {
		Label foo = new Label(c, SWT.NONE);
		foo.setText(" ");
		foo.setVisible(false);
	}

	protected Composite buildDiscoveredTree(Composite c) {
		Composite discoveredFieldsContainer = new Composite(c, SWT.NONE);
		discoveredFieldsContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		discoveredFieldsContainer.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());

		final Composite discoveredTreeContainer = new Composite(discoveredFieldsContainer, SWT.NONE);
		discoveredTreeContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		discoveredTree = new Tree(discoveredTreeContainer, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.H_SCROLL | SWT.FULL_SELECTION);
		discoveredTree.setLinesVisible(!Platform2.isWindows());

		final TreeColumn tc = new TreeColumn(discoveredTree, SWT.NONE);
		tc.setText("Fields");
		TreeColumnLayout tcl = new TreeColumnLayout();
		tcl.setColumnData(tc, new ColumnWeightData(20));
		discoveredTreeContainer.setLayout(tcl);
		discoveredViewer = new TreeViewer(discoveredTree);
		final TreeViewerColumn tvc = new TreeViewerColumn(discoveredViewer, tc);
		ContentProvider contentProvider = new ContentProvider();
		contentProvider.setShowRaw(true);
		discoveredViewer.setContentProvider(contentProvider);
		// The viewer's input is the discoveredFields list itself, which reloadFields clears and
		// refills in place, so a refresh shows the new contents.
		discoveredViewer.setInput(discoveredFields);
		tvc.setLabelProvider(new FieldNameLabelProvider4(this));

		// Double-click, Enter and the " > " button all lead to addSelectedFields.
		discoveredTree.addMouseListener(new DiscoveredDoubleClickListener(this));
		discoveredTree.addKeyListener(new DiscoveredTreeKeyListener(this));

		discoveredTree.setFocus();

		Composite shuttleContainer = new Composite(discoveredFieldsContainer, SWT.NONE);
		shuttleContainer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
		shuttleContainer.setLayout(PopupHelper.createGridLayout(1));

		Button addToChosen = new Button(shuttleContainer, SWT.PUSH);
		addToChosen.setText(" > ");
		addToChosen.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false));
		addToChosen.addSelectionListener(new AddSelectedListener(this));

		Button addOptionsButton = new Button(shuttleContainer, SWT.PUSH);
		addOptionsButton.setText(">>");
		addOptionsButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		addOptionsButton.addSelectionListener(new AddMenuDropdownListener(this, addOptionsButton));

		return discoveredFieldsContainer;
	}

	protected Composite buildChosenTree(Composite composite) {
		Composite chosenFieldsContainer = new Composite(composite, SWT.NONE);
		// The chosen tree spans three grid rows, matching the button column placed beside it with
		// the same span.
		chosenFieldsContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3));

		chosenTree = new Tree(chosenFieldsContainer, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.H_SCROLL | SWT.FULL_SELECTION);
		chosenTree.setHeaderVisible(false);
		if (Platform2.isWindows()) {
			chosenTree.setLinesVisible(false);
		} else {
			chosenTree.setLinesVisible(true);
		}
		chosenTree.addKeyListener(new ChosenTreeKeyListener(this));

		final TreeColumn tc = new TreeColumn(chosenTree, SWT.NONE);
		tc.setText("Field");
		TreeColumnLayout tcl = new TreeColumnLayout();

		tcl.setColumnData(tc, new ColumnWeightData(20));
		chosenFieldsContainer.setLayout(tcl);
		chosenViewer = new TreeViewer(chosenTree);
		final TreeViewerColumn tvc = new TreeViewerColumn(chosenViewer, tc);
		chosenViewer.setLabelProvider(new FieldLabelProvider4(this));
		chosenViewer.setContentProvider(new ChosenFieldsContentProvider(this));
		// The chosen viewer's input is the chosenFields list itself; each edit method below
		// changes that list and then refreshes this viewer.
		chosenViewer.setInput(chosenFields);

		Composite shuttleContainer = new Composite(composite, SWT.NONE);
		shuttleContainer.setLayoutData(GridDataBuilder.fillAll().setSpan(1, 3).setAlignment(SWT.FILL, SWT.CENTER).create());
		shuttleContainer.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).create());

		Button moveUpButton = new Button(shuttleContainer, SWT.PUSH);
		moveUpButton.setText("↑");
		moveUpButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.BOTTOM).setGrab(false, true).create());
		moveUpButton.addSelectionListener(new MoveUpListener2(this));

		Button removeSelected = new Button(shuttleContainer, SWT.PUSH);
		removeSelected.setText(" ✕ ");
		removeSelected.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
		removeSelected.addSelectionListener(new RemoveSelectedListener3(this));

		Button moveDownButton = new Button(shuttleContainer, SWT.PUSH);
		moveDownButton.setText("↓");
		moveDownButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.TOP).setGrab(false, false).create());
		moveDownButton.addSelectionListener(new MoveDownListener3(this));

		return chosenFieldsContainer;
	}

	private void buildManualFieldRow(Composite composite) {
		Composite manualRow = new Composite(composite, SWT.NONE);
		manualRow.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setSpan(3, 1).create());
		manualRow.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(3).setMarginsAll(0, 0, 16, 0).setMargins(0, 0).create());
		final Label manualFieldLabel = new Label(manualRow, SWT.NONE);
		manualFieldLabel.setText("Add a field manually: ");
		manualFieldText = new Text(manualRow, SWT.BORDER);
		manualFieldText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		manualFieldText.addKeyListener(new ManualFieldKeyListener(this));
		Button addButton = new Button(manualRow, SWT.PUSH);
		addButton.setText("Add");
		addButton.addSelectionListener(new AddManualFieldListener(this));
	}

	protected void startScan() {
		setScanIdle(false);
	}

	protected void stopScan() {
		setScanIdle(true);
	}

	/**
	 * Switches the scan state for both the scanner thread and the UI. Marking a scan as running
	 * notifies threads waiting on scanIdle, which releases a scanner blocked in isAborted. Marking
	 * it idle reloads the fields. Widget changes run through syncExec, so the caller waits until
	 * the UI thread has applied them, all while holding the scanIdle lock.
	 */
	protected void setScanIdle(boolean idle) {
		synchronized (scanIdle) {
			scanIdle.set(idle);
			if (!idle) {
				scanIdle.notifyAll();
			}
			Display.getDefault().syncExec(() -> {
				if (idle) {
					reloadFields();
				}
				scanMenuItem.setEnabled(idle);
				stopScanMenuItem.setEnabled(!idle);
				scanProgressLabel.setVisible(!idle);
			});
		}
	}

	@Override
	public void refresh() {
		chosenViewer.refresh(true);
		discoveredViewer.refresh(true);
	}

	final void addManualField() {
		// Empty or whitespace-only text is ignored; otherwise the field is named by the text as
		// typed (untrimmed), with type UNKNOWN.
		if (manualFieldText.getText().trim().isEmpty()) {
			return;
		}
		Field2 field = new Field2(manualFieldText.getText(), BsonType.UNKNOWN);
		// addIfAbsent keeps duplicates out of the chosen list; the new field is then selected and
		// revealed through setSelection's second argument.
		chosenFields.addIfAbsent(field);
		chosenViewer.refresh();
		chosenViewer.setSelection(new StructuredSelection(field), true);
	}

	@Override
	public String validate() {
		// An empty chosen list produces this message; otherwise the base class checks apply.
		if (chosenFields.size() == 0) {
			return "At least one field must be included";
		} else {
			return super.validate();
		}
	}

	final void addSelectedFields() {
		TreeItem[] selected = discoveredTree.getSelection();
		if (selected == null || selected.length == 0) {
			return;
		}
		// Tree items whose data is not a Field2 are skipped, and fields already chosen are not
		// added twice.
		for (TreeItem item : selected) {
			if (!(item.getData() instanceof Field2)) {
				continue;
			}
			chosenFields.addIfAbsent((Field2) item.getData());
		}
		chosenViewer.refresh(true);
	}

	final void addDiscoveredFields(boolean includeParents) {
		// includeParents goes straight to the schema's collectFields, which reloadFields also
		// calls with true to seed an empty list.
		chosenFields.addAll(schemaDocument.collectFields(includeParents));
		chosenViewer.refresh();
	}

	final void addAllSchemaFields() {
		chosenFields.addAll(schemaDocument.getFields());
		chosenViewer.refresh();
	}

	/**
	 * If this empties the list, the next reloadFields call refills it from collectFields(true).
	 */
	final void removeSelectedFields() {
		for (TreeItem item : chosenTree.getSelection()) {
			chosenFields.remove(item.getData());
		}
		chosenViewer.refresh();
	}

	/**
	 * Only the first selected item counts, and -1 means nothing is selected. moveUp and moveDown
	 * decide what that case does, and the viewer refreshes only when they return true.
	 */
	private int getSelectionIndex() {
		final TreeItem[] selected = chosenTree.getSelection();
		if ((selected == null) || (selected.length == 0)) {
			return -1;
		}
		Field2 selectedField = (Field2) selected[0].getData();
		return chosenFields.indexOf(selectedField);
	}

	final void moveSelectedUp() {
		if (chosenFields.moveUp(getSelectionIndex())) {
			chosenViewer.refresh();
		}
	}

	final void moveSelectedDown() {
		if (chosenFields.moveDown(getSelectionIndex())) {
			chosenViewer.refresh();
		}
	}

	/**
	 * Returns a copy, so callers cannot change the page's list through it.
	 */
	public Collection<Field2> getChosenFields() {
		return new ArrayList<>(chosenFields);
	}

	/**
	 * Any Throwable raised while interrupting is logged rather than passed to the caller, such as
	 * the dispose handler or setAborted.
	 */
	protected void stopMonitor() {
		try {
			if (monitorThread != null && monitorThread.isAlive()) {
				monitorThread.interrupt();
			}
		} catch (Throwable ex) {
			Logger.error(ex, "Error while stopping monitor thread");
		}
	}

	/**
	 * Only one monitor runs at a time: a live one is interrupted before the next is created.
	 */
	final void startMonitor() {
		if (monitorThread != null && monitorThread.isAlive()) {
			stopMonitor();
		}
		// The thread holds the getResult lock except inside wait, so reloadFields and setRoot get
		// the lock during those pauses.
		monitorThread = new NamedThread(() -> {
			Logger.debug("{0} thread start", monitorThread.getName());
			// flag is true from the moment an update is scheduled until that update finishes on
			// the UI thread.
			AtomicBoolean flag = new AtomicBoolean(false);
			synchronized (getResult()) {
				while (true) {
					// schedule at most one UI update at a time
					if (!updatePending && flag.compareAndSet(false, true)) {
						// updatePending stays true after the update runs and only setRoot clears
						// it, so at most one reload is scheduled per new schema root.
						updatePending = true;
						Display.getDefault().asyncExec(() -> {
							try {
								if (!scanProgressLabel.isDisposed()) {
									frameIndex = (frameIndex + 1) % progressFrames.length;
									scanProgressLabel.setText(progressFrames[frameIndex]);
								}
								reloadFields();
							} finally {
								flag.set(false);
							}
						});
					}
					try {
						// wait releases the lock for up to 450 ms; a notify on the lock or an
						// interrupt ends it early.
						getResult().wait(MONITOR_WAIT_MILLIS);
					} catch (InterruptedException ie) {
						// An interrupt during wait ends the loop after queueing one final reload,
						// so the UI shows the latest schema.
						Logger.debug("{0} was interrupted while wait()'ing on the lock. Stopping...", monitorThread.getName());
						Display.getDefault().asyncExec(this::reloadFields);
						break;
					}
					// Catches an interrupt flag set while the thread was not waiting, so the loop
					// ends without another wait.
					if (monitorThread.isInterrupted()) {
						break;
					}
				}
			}
		}, "ExportFields::monitorSchemaUpdates");
		monitorThread.start();
	}

	final void reloadFields() {
		// Calls made before the discovered tree is built, or after it is disposed, do nothing.
		if (discoveredTree == null || discoveredTree.isDisposed()) {
			return;
		}
		synchronized (getResult()) {
			discoveredFields.clear();
			discoveredFields.addAll(Arrays.asList(schemaDocument.getFieldArray()));
			// An empty chosen list is filled from collectFields(true), both on first load and
			// after the user has removed every field.
			if (chosenFields.size() == 0) {
				List<Field2> top = schemaDocument.collectFields(true);
				chosenFields.addAll(top);
			}
			// Every reload re-sorts the chosen list, using the current sortOrder and the schema's
			// field order.
			sortOrder.sort(schemaDocument.getFieldOrder(), chosenFields);
		}
		// The viewers are refreshed only after the lock has been released.
		refresh();
	}

	@Override
	public void schemaScanDone(DocumentNode d, boolean hasError) {
		// An error is only logged; the document is still installed as the new root.
		if (hasError) {
			Logger.error("Some error has occurred.\nschemaDocument={0}", d);
		}
		setRoot(d);
	}

	@Override
	public void setCompleted(boolean isCompleted) {
		// The value is stored so buildDiscoveredSection can apply it if the tool item does not yet
		// exist. The widget update runs on the UI thread through syncExec, which makes the caller
		// wait.
		scanAvailable = isCompleted;
		Display.getDefault().syncExec(() -> {
			if (scanToolItem != null && !scanToolItem.isDisposed()) {
				scanToolItem.setEnabled(isCompleted);
			}
		});
	}

	@Override
	public void setAborted(boolean isAborted) {
		// Stops the monitor and hides the progress label, leaving scanIdle unchanged.
		stopMonitor();
		Display.getDefault().syncExec(() -> {
			if (!scanProgressLabel.isDisposed()) {
				scanProgressLabel.setVisible(false);
			}
		});
	}

	@Override
	@SneakyThrows
	public boolean isAborted() {
		// This fast path runs without the lock: it returns true once the page is disposed, and
		// false while a scan is running.
		if (disposed || !scanIdle.get()) {
			return disposed;
		}
		// wait until a scan is started or the page is disposed
		synchronized (scanIdle) {
			while (!disposed && scanIdle.get()) {
				// An InterruptedException from wait propagates unchecked through @SneakyThrows
				// instead of being caught here.
				scanIdle.wait();
			}
		}
		return disposed;
	}

	@Override
	public boolean isCompleted() {
		// Blocks until a scan is running and schemaReady is true; interrupts are swallowed and the
		// wait resumes.
		synchronized (scanIdle) {
			while (scanIdle.get() || !schemaReady) {
				try {
					scanIdle.wait();
				} catch (InterruptedException ignored) {
				}
			}
		}
		return schemaReady;
	}

	@Override
	public void setRoot(DocumentNode root) {
		// Swaps the schema under the same lock reloadFields reads it with, and clears
		// updatePending so the monitor schedules a reload for this root.
		synchronized (getResult()) {
			schemaDocument = root;
			updatePending = false;
		}
	}

	/**
	 * Shared lock for schemaDocument, for discoveredFields and chosenFields during reloads, and
	 * for the monitor thread's timed wait.
	 */
	private final Object scanLock = new Object();

	@Override
	public final Object getResult() {
		return scanLock;
	}

	protected final ArrayList<Field2> discoveredFields = new ArrayList<>();

	protected Tree discoveredTree = null;

	protected Text manualFieldText;

	protected Tree chosenTree;

	protected TreeViewer discoveredViewer = null;

	protected TreeViewer chosenViewer;

	protected ToolItem scanToolItem;

	protected MenuItem scanMenuItem;

	protected MenuItem stopScanMenuItem;

	protected Label discoveredLabel;

	protected final UniqueList chosenFields = new UniqueList();

	/**
	 * True while no scan runs; also the object scanner threads wait on in isAborted and
	 * isCompleted.
	 */
	private final AtomicBoolean scanIdle = new AtomicBoolean(true);

	private NamedThread monitorThread = null;

	/**
	 * The period between monitor ticks; each tick may schedule one UI reload.
	 */
	private static final int MONITOR_WAIT_MILLIS = 450;

	protected boolean scanAvailable = false;

	/**
	 * Set by the dispose handler; once true, isAborted returns true.
	 */
	protected boolean disposed = false;

	protected boolean schemaReady = true;

	protected DocumentNode schemaDocument = new DocumentNode();

	/**
	 * Set when the monitor schedules a reload and cleared only by setRoot.
	 */
	private boolean updatePending = false;

	private Label scanProgressLabel;

	private String[] progressFrames = {"Scanning", "Scanning.", "Scanning..", "Scanning...", "Scanning...."};

	private int frameIndex = progressFrames.length - 1;

	private SortOrder sortOrder = SortOrder.ALPHABETICAL_CASE_SENSITIVE;
}
