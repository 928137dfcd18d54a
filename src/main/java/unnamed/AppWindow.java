/*
 * Builds and runs the application's one main window: it loads icons and lays out a menu bar, a
 * toolbar, a left pane with the connection tree above an operations panel, and a tabbed editor
 * area. It then serves as the hub that tree actions, toolbar listeners and editor tabs call to
 * open tabs, start jobs and react to server-side changes. Tab activation goes through updateShell,
 * which picks one menu-and-toolbar state for the kind of active tab and applies it to the MainForm
 * registered for that tab's shell in menusByShell. Copy, import and export jobs become trees of
 * Task objects in the shared TaskManager, whose callbacks count progress and refresh tree nodes as
 * jobs finish. The backend and the analysis handler are injected after construction through
 * setBackend and setEditorTabsHost, and the code that reads them relies on those calls having
 * happened first.
 */
package unnamed;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

public class AppWindow
{
	/**
	 * Set once by createInstance and read through getInstance; it is null until the window has
	 * been created.
	 */
	private static AppWindow instance;

	/**
	 * The top-level shell; isMainShell compares other shells to it by identity to decide whether
	 * the toolbar flags are touched.
	 */
	final Shell shell;
	/**
	 * Menu of the main shell only; applyFlags reaches it through getAppMenu, while shells of other
	 * tab folders get their own MainForm in menusByShell.
	 */
	private MainForm appMenu;
	/**
	 * Injected by setBackend after construction. The connect-on-start task and the TaskManager
	 * cancel callback read it only when they run, so it must be set before either fires.
	 */
	public ConnectionView backend;
	/**
	 * Created in createOperationsPanel and shared by every copy, import and export flow, which
	 * hang their task trees on it.
	 */
	public TaskManager operations;
	/**
	 * Assigned by setEditorTabsHost; openAnalysis hands it to every ResultsPanel it creates.
	 */
	public AnalysisController sessionHandler;

	final Image serverImage;
	final Image connectImage;
	final Image databaseImage;
	final Image collectionImage;
	final Image findImage;
	final Image importImage;
	final Image exportImage;
	final Image aggregationImage;
	final Image intelliShellImage;
	final Image sqlImage;
	final Image usersImage;
	final Image rolesImage;
	final Image chartImage;
	final Image compareImage;
	final Image feedbackImage;
	final Image runImage;

	// Application icons.
	final List windowImages = new ArrayList();
	/**
	 * Maps each shell that hosts editor tabs to its MainForm. The main shell is added in
	 * buildMainLayout and each new tab-folder shell by the ButtonSelectionPanel callback;
	 * getMenuFor reads it and yields null for unknown shells.
	 */
	protected HashMap menusByShell = new HashMap();

	// Toolbar items.
	ToolItem connectItem;

	/**
	 * These toolbar items are kept as fields so applyFlags can enable or disable them whenever the
	 * active tab changes.
	 */
	private ToolItem collectionItem;
	private ToolItem aggregateItem;
	private ToolItem mapReduceItem;
	private ToolItem intelliShellItem;
	private ToolItem sqlItem;
	private ToolItem importItem;
	private ToolItem exportItem;
	private ToolItem usersItem;
	private ToolItem rolesItem;
	/**
	 * Created only when rich content is enabled in the settings, so it stays null otherwise,
	 * including when applyFlags passes it on.
	 */
	private ToolItem schemaItem;
	private ToolItem compareItem;

	/**
	 * Assigned the NotificationBar at the end of buildMainLayout; scheduleNotificationTimer starts
	 * the timer only when this is non-null.
	 */
	NotificationSink startPage;

	// Top level tab controller.
	TabManager editorTabs;

	/**
	 * setBackend and refreshLicenseListener do nothing while this is null, clear it once it is
	 * disposed, and otherwise forward the backend or a refresh to it.
	 */
	WelcomeTab licenseListener;

	// The tree view shows the connections, databases and collections.
	private ConnectionTreePanel2 navigationTree = null;

	// The timer updates notification records every 24 hours.
	private Timer notificationTimer;

	/**
	 * Thin bar with the operations label and an expand button; showOperations and hideOperations
	 * switch its visibility and height hint.
	 */
	Composite operationsBar;
	OpTreePanel operationsView;
	/**
	 * Created in createCollapsedOperationsBar, after the TaskManager change listener that writes
	 * to it has been registered; the listener only runs on later task changes, by which time the
	 * label exists.
	 */
	private Label operationsLabel = null;
	private Composite operationsHolder;
	private ResizableSashForm operationsSash;

	// Create our main window during application startup.
	public static synchronized AppWindow createInstance(Display display)
	{
		// Only the first call creates the window; a second call throws rather than replacing it,
		// and synchronized stops two concurrent callers from both seeing null.
		if( instance == null )
		{
			instance = new AppWindow(display);
			return instance;
		}
		else
		{
			throw new RuntimeException("AppWindow already exists.");
		}
	}

	/**
	 * Returns null until createInstance has run.
	 */
	public static AppWindow getInstance()
	{
		return instance;
	}

	// Construct the main window.
	private AppWindow(Display display)
	{
		// AppLicenseManager fills windowImages; the next statement reads indices 0 to 6, so it
		// must supply at least seven images or get throws IndexOutOfBoundsException.
		AppLicenseManager.addAppIcons(windowImages);
		// Default images are set before the shell exists so this shell and every JFace window
		// share the same icon set through getDefaultImages below.
		Window.setDefaultImages(new Image[] {(Image)windowImages.get(0),
				(Image)windowImages.get(1), (Image)windowImages.get(2),
				(Image)windowImages.get(3), (Image)windowImages.get(4),
				(Image)windowImages.get(5), (Image)windowImages.get(6)});

		// A resizable top-level shell with title bar, close, minimise and maximise controls.
		this.shell = new Shell(display, SWT.TITLE | SWT.CLOSE | SWT.MIN
				| SWT.MAX | SWT.RESIZE);
		shell.setImages(Window.getDefaultImages());

		ColorPicker.init(display);
		// The theme styles each widget as SWT announces it (SWT.Skin, event 45).
		SwtThemeSupport.registerThemes(t3.utils.gui.theming.Theme.INSTANCE);
		FxThemeBindings.registerThemes(t3.utils.gui.theming.Theme.INSTANCE);
		// The theme listener is added before buildMainLayout runs, so the widgets created there
		// are themed as they appear.
		SwtThemeSupport.addThemeListener(display);

		// Images are looked up by classpath resource path; the ImageDisposeListener attached at
		// the end of buildMainLayout handles clean-up.
		connectImage = ImageLoader2.getImage("/t3/utils/fc/24x24/connect.png");
		serverImage = ImageLoader2
				.getImage("/t3/utils/fc/connection/16x16/database_server.png");
		databaseImage = ImageLoader2
				.getImage("/t3/utils/fc/connection/16x16/database.png");
		collectionImage = ImageLoader2
				.getImage("/t3/utils/fc/connection/16x16/collection.png");
		findImage = ImageLoader2.getImage("/t3/utils/fc/24x24/find.png");
		importImage = ImageLoader2
				.getImage("/t3/utils/fc/24x24/import_tn.png");
		exportImage = ImageLoader2
				.getImage("/t3/utils/fc/24x24/export_tn.png");
		aggregationImage = ImageLoader2
				.getImage("/t3/utils/fc/24x24/aggregation_gt.png");
		intelliShellImage = ImageLoader2
				.getImage("/t3/utils/fc/24x24/intellishell_gt.png");
		sqlImage = ImageLoader2.getImage("/t3/utils/fc/24x24/sql_gt.png");
		usersImage = ImageLoader2
				.getImage("/t3/utils/fc/users/24x24/group_3t.png");
		rolesImage = ImageLoader2
				.getImage("/t3/utils/fc/roles/24x24/script_key_3t.png");
		chartImage = ImageLoader2.getImage("/t3/utils/fc/24x24/chart_pie.png");
		compareImage = ImageLoader2
				.getImage("/t3/utils/fc/24x24/edit_diff.png");
		feedbackImage = ImageLoader2
				.getImage("/t3/utils/fc/24x24/feedback.png");
		runImage = ImageLoader2.getImage("/t3/utils/fc/se/24x24/run.png");

		// The layout must exist before bounds are restored and before the timer starts, because
		// scheduleNotificationTimer checks the startPage created inside it.
		buildMainLayout();

		// Saved size and position are read from settings keys prefixed with "AppWindow.shell.".
		SwtUtils.restoreShellBounds(shell, "AppWindow.shell.");

		ShellIntegration.init(display);

		// Runs last because it depends on startPage, which buildMainLayout has just assigned.
		scheduleNotificationTimer();
	}

	public Shell getShell()
	{
		return shell;
	}

	/**
	 * Each call returns a new progress monitor parented to the main shell.
	 */
	public ProgressListener createConnectionDialog()
	{
		return new ProgressMonitor(getShell());
	}

	public void open()
	{
		// The shell is opened first so the startup dialogs have a visible parent.
		shell.open();

		showStartupDialogs();

		if( AppSettings.getInstance().isShowOnStartup() )
		{
			// asyncExec defers the connect call until the UI thread next processes events, after
			// open has returned; backend must be set by then.
			shell.getDisplay().asyncExec(() -> {
				backend.connect();
			});
		}
	}

	// Shows the license dialogs at startup for non-activated licenses once
	// at least three connections are stored.
	private void showStartupDialogs()
	{
		// Activated licenses never see the startup prompts.
		if( AppLicenseManager.getCurrentLicense().isActivated() )
		{
			return;
		}

		// Counts stored connections by loading all of them: with 0, 1 or 2 stored the method
		// returns, with 3 or more it goes on.
		if( new ConnectionStore().getAll().size() < 3 )
		{
			return;
		}

		// The license view opens only when the setting allows the non-commercial dialog and that
		// dialog returns something other than 0.
		if( AppSettings.getInstance().shouldShowNonCommercialDialog()
				&& new NonCommercialLicenseDialog(shell).open() != 0 )
		{
			LicenseView.show(shell);
		}
	}

	public void closeEditors()
	{
		TabManager.closeAll();
	}

	// Builds the main application layout.
	protected void buildMainLayout()
	{
		// A single-column grid with no spacing or margins, so the toolbar, the split area and the
		// notification bar stack vertically and touch each other.
		shell.setLayout(GridLayoutBuilder.empty().setColumns(1)
				.setEqualWidth(false).setSpacing(0, 0)
				.setMargins(0, 0)
				.setMarginsAll(0, 0, 0, 0).create());

		boolean mac = Platform2.isMac();

		Menu menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);

		// The application menu of the main shell.
		this.appMenu = new MainForm(this, null, menu);
		appMenu.setMenuEnabled(true);

		// The main shell builds its menus one by one with these calls, passing true to
		// buildFileMenu; tab-folder shells build theirs through create() in the folder callback
		// below.
		appMenu.buildFileMenu(true);
		appMenu.buildEditMenu();
		appMenu.buildDatabaseMenu();
		appMenu.buildCollectionMenu();
		appMenu.buildIndexMenu();
		appMenu.buildDocumentMenu();
		appMenu.buildGridFsMenu();
		appMenu.buildViewMenu();
		appMenu.buildHelpMenu();

		// Registers the main shell's menu so getMenuFor finds it when tabs inside this shell
		// become active.
		menusByShell.put(shell, appMenu);

		// Use the native shell toolbar if there is one.
		ToolBar toolBar = shell.getShell().getToolBar();
		// Shell.getToolBar returns the platform's native shell toolbar where one exists, such as
		// on macOS, and null elsewhere; then a flat toolbar becomes the first row of the grid.
		if( null == toolBar )
		{
			toolBar = new ToolBar(shell, SWT.FLAT);
		}
		toolBar.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1)
				.setGrab(true, false).create());

		// Connect button.
		connectItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		connectItem.setData("SWTBOT_ID_KEY_TOOLBAR_CONNECT_BUTTON", 1);
		connectItem.setText("Connect");
		connectItem.setImage(connectImage);

		// The connect item uses the drop-down style; one listener handles it and is given both the
		// window and the toolbar.
		ToolbarMenuListener toolbarDropdown = new ToolbarMenuListener(this,
				toolBar);
		connectItem.addSelectionListener(toolbarDropdown);

		// On the mac we need a separator.
		if( mac )
		{
			new ToolItem(toolBar, SWT.SEPARATOR);
		}

		// Collection button.
		collectionItem = new ToolItem(toolBar, SWT.PUSH);
		collectionItem.setText("Collection");
		collectionItem.setImage(ImageLoader2
				.getImage("/t3/utils/fc/24x24/collection.png"));
		collectionItem.addSelectionListener(new CollectionButtonListener(this));

		// IntelliShell button.
		intelliShellItem = new ToolItem(toolBar, SWT.PUSH);
		intelliShellItem.setText("IntelliShell");
		intelliShellItem.setImage(intelliShellImage);
		// Starts disabled; applyFlags later enables it from flags.pasteable.
		intelliShellItem.setEnabled(false);
		intelliShellItem.addSelectionListener(new IntelliShellButtonListener(this));

		// Starts disabled below; applyFlags ties this button to flags.deletable and the matching
		// menu item through setDuplicateEnabled.
		sqlItem = new ToolItem(toolBar, SWT.PUSH);
		if( Platform2.isWindows() )
		{
			sqlItem.setText(new String(new char[] {}) + "SQL" + new String(new char[] {}));
		}
		else
		{
			sqlItem.setText("SQL");
		}
		sqlItem.setImage(sqlImage);
		sqlItem.setEnabled(false);
		sqlItem.addSelectionListener(new SqlButtonListener(this));

		// Aggregation.
		aggregateItem = new ToolItem(toolBar, SWT.PUSH);
		aggregateItem.setText("Aggregate");
		aggregateItem.setImage(aggregationImage);
		// Starts disabled; applyFlags ties it to flags.selectable.
		aggregateItem.setEnabled(false);
		aggregateItem.addSelectionListener(new AggregateButtonListener(this));

		// Map Reduce.
		mapReduceItem = new ToolItem(toolBar, SWT.PUSH);
		mapReduceItem.setText("Map-Reduce");
		mapReduceItem.setImage(
				ImageLoader2.getImage("/t3/utils/fc/24x24/map_reduce_tz.png"));
		// Starts disabled; applyFlags ties it to flags.editable.
		mapReduceItem.setEnabled(false);
		mapReduceItem.addSelectionListener(new MapReduceButtonListener(this));

		// Export.
		exportItem = new ToolItem(toolBar, SWT.PUSH);
		if( Platform2.isWindows() )
		{
			exportItem.setText(new String(new char[] {}) + "Export" + new String(new char[] {}));
		}
		else
		{
			exportItem.setText("Export");
		}
		exportItem.setImage(exportImage);
		// Export starts enabled because it is never disabled here; applyFlags later drives it from
		// flags.exportable.
		exportItem.addSelectionListener(new ExportViewListener(this));

		// Import.
		importItem = new ToolItem(toolBar, SWT.PUSH);
		if( Platform2.isWindows() )
		{
			importItem.setText(new String(new char[] {}) + "Import" + new String(new char[] {}));
		}
		else
		{
			importItem.setText("Import");
		}
		importItem.setImage(importImage);
		// Import also starts enabled; applyFlags drives it from flags.printable.
		importItem.addSelectionListener(new ImportButtonListener(this));

		// Users.
		usersItem = new ToolItem(toolBar, SWT.PUSH);
		if( Platform2.isWindows() )
		{
			usersItem.setText(new String(new char[] {}) + "Users" + new String(new char[] {}));
		}
		else
		{
			usersItem.setText("Users");
		}
		usersItem.setImage(usersImage);
		// Starts disabled; applyFlags ties it to flags.searchable.
		usersItem.setEnabled(false);
		usersItem.addSelectionListener(new OpenUsersTabListener(this));

		// Roles.
		rolesItem = new ToolItem(toolBar, SWT.PUSH);
		if( Platform2.isWindows() )
		{
			rolesItem.setText(new String(new char[] {}) + "Roles" + new String(new char[] {}));
		}
		else
		{
			rolesItem.setText("Roles");
		}
		rolesItem.setImage(rolesImage);
		// Starts disabled; applyFlags ties it to flags.sortable.
		rolesItem.setEnabled(false);
		rolesItem.addSelectionListener(new ToolbarRefreshListener(this));

		// Schema.
		if( AppSettings.getInstance().isRichContentEnabled() )
		{
			this.schemaItem = new ToolItem(toolBar, SWT.PUSH);
			if( Platform2.isWindows() )
			{
				schemaItem.setText(new String(new char[] {}) + "Schema" + new String(new char[] {}));
			}
			else
			{
				schemaItem.setText("Schema");
			}
			schemaItem.setImage(chartImage);
			// Starts disabled; applyFlags ties it to flags.wrappable.
			schemaItem.setEnabled(false);
			schemaItem.addSelectionListener(new ProcessSelectionListener(this));
		}

		// Compare ...
		compareItem = new ToolItem(toolBar, SWT.PUSH);
		if( Platform2.isWindows() )
		{
			compareItem.setText(new String(new char[] {}) + "Compare" + new String(new char[] {}));
		}
		else
		{
			compareItem.setText("Compare");
		}
		compareItem.setImage(compareImage);
		compareItem.setToolTipText("Compare and synchronize collections");
		// Starts enabled; applyFlags ties it to flags.visible.
		compareItem.addSelectionListener(new InstallSelectionListener(this));

		// We add a separator before the feedback button.
		ToolItem separator = new ToolItem(toolBar, SWT.SEPARATOR);
		// The 24-pixel separator gives a gap before Feedback; the disabled zero-size label set as
		// its control makes it render as blank space.
		separator.setWidth(24);

		Label holder = new Label(toolBar, SWT.NONE);
		holder.setEnabled(false);
		holder.setSize(0, 0);
		separator.setControl(holder);

		ToolItem feedback = new ToolItem(toolBar, SWT.PUSH);
		feedback.setImage(feedbackImage);
		feedback.setText("Feedback");
		feedback.addSelectionListener(new FeedbackLinkListener(this));

		// Create the LHS / RHS split container.
		ResizableSashForm sashFormHorizontal = new ResizableSashForm(shell,
				SWT.NONE);
		// operationsHolder is the left pane: a grid whose first row is the vertical sash (tree
		// above operations) and whose second row is the collapsed operations bar.
		operationsHolder = new Composite(sashFormHorizontal, SWT.NONE);
		operationsHolder
				.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(0, 0)
						.setMarginsAll(0, 0, 0, 0).setSpacing(0, 0).create());
		operationsSash = new ResizableSashForm(operationsHolder, SWT.VERTICAL);
		operationsSash.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL)
						.setGrab(true, true).create());

		// The tree is created first, so it is the upper control of the vertical sash and the
		// operations panel the lower one; the 70/30 weights set below follow this order.
		navigationTree = new ConnectionTreePanel2(operationsSash, this);

		// Now add the operations view ...
		createOperationsPanel(operationsHolder, operationsSash);
		createCollapsedOperationsBar(operationsHolder, operationsSash);

		// The window starts with the tree maximised in the left pane and the collapsed bar shown
		// beneath it.
		showOperations();

		// Tree / operations split.
		operationsSash.setWeights(new int[] {70, 30});

		// Top level tab controller.
		editorTabs = new ButtonSelectionPanel(this, sashFormHorizontal, true,
				folder -> {
					// Runs for each new tab folder: its shell gets a fresh MainForm, registered so
					// getMenuFor finds it when tabs in that shell become active.
					PaintableTabFolder tabFolder = (PaintableTabFolder)folder;
					MainForm tabMenu = new MainForm(this, tabFolder.getOwner());
					tabMenu.create();
					menusByShell.put(tabFolder.getShell(), tabMenu);
				});

		// Give appMenu access to the tabController.
		appMenu.setContext(editorTabs);

		sashFormHorizontal
				.setLayoutData(GridDataBuilder.defaults()
						.setAlignment(SWT.FILL, SWT.FILL).setIndent(0, 0)
						.setSpan(1, 1).setGrab(true, true).create());
		// Weights 2 and 5 give the left pane 2/7 (about 29%) of the width and the editor area 5/7,
		// until restoreSashLayout below replaces them with saved values.
		sashFormHorizontal.setWeights(new int[] {2, 5});

		// Restore saved sash layouts or the defaults.
		SwtUtils.restoreSashLayout(shell, "AppWindow.lhs_rhs_sash.",
				sashFormHorizontal);

		// Notification bar.
		startPage = new NotificationBar(shell, SWT.NONE);

		// Set the application title.
		updateShellTitle();

		// Re-runs the title logic whenever the license observable notifies, so an activation or
		// trial change shows without a restart.
		AppLicenseManager.getLicenseObservable().addObserver((o, arg) -> {

			updateShellTitle();
		});

		// Clean up icons.
		shell.addDisposeListener(new ImageDisposeListener(this));
	}

	private void updateShellTitle()
	{
		LicenseEdition license = AppLicenseManager.getEffectiveLicense();

		// The title is rebuilt from the base name on each call; a trial license adds " - TRIAL
		// LICENSE", another non-activated license adds its status title, and an activated one adds
		// nothing.
		shell.setText(AppLicenseManager.getName() + " for MongoDB");

		if( license.isTrial() )
		{
			shell.setText(shell.getText() + " - " + "TRIAL LICENSE");
		}
		else if( !license.isActivated() )
		{
			shell.setText(
					shell.getText() + " - " + license.getStatus().getTitle());
		}
	}

	private void createOperationsPanel(Composite holder,
			ResizableSashForm holderSash)
	{
		// This panel is the lower control of the vertical sash; its header row holds the label, a
		// clear button and a collapse button in three columns.
		Composite ops = new Composite(holderSash, SWT.BORDER);
		ops.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false)
				.setSpacing(5, 0).setMargins(0, 0)
				.setMarginsAll(0, 0, 0, 0).create());

		Composite opHeader = new Composite(ops, SWT.NONE);
		opHeader.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		opHeader.setLayout(GridLayoutBuilder.empty().setColumns(3).setEqualWidth(false)
				.setMargins(3, 1)
				.setMarginsAll(0, 0, 1, 2).create());
		Label headerLabel = new Label(opHeader, SWT.NONE);
		headerLabel.setText("Operations");
		headerLabel.setBackground(opHeader.getBackground());
		headerLabel.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		ToolBar clearBar = new ToolBar(opHeader, SWT.FLAT);
		clearBar.setBackground(opHeader.getBackground());
		ToolItem clearAll = new ToolItem(clearBar, SWT.PUSH);
		clearAll.setToolTipText("Clears all finished operations");
		clearAll.setImage(
				ImageLoader2.getImage("/t3/utils/fc/16x16/draw_eraser.png"));
		clearAll.addSelectionListener(new ClearSelectionListener(this));

		ToolBar collapseBar = new ToolBar(opHeader, SWT.FLAT);
		collapseBar.setBackground(opHeader.getBackground());
		ToolItem collapseOps = new ToolItem(collapseBar, SWT.PUSH);
		collapseOps.setData("@@_3T_COMPONENT_ID_@@",
				"BACKGROUND_OPERATIONS_HIDE_BUTTON");
		collapseOps.setToolTipText("Minimizes the operations pane");
		collapseOps.setImage(
				ImageLoader2.getImage("/t3/utils/fc/16x16/small_arrow_down.png"));
		collapseOps.addSelectionListener(new RefreshSelectionListener3(this));

		// Cancelling a task asks the backend to cancel the job stored as that task's context;
		// backend is read when a cancel happens, not now.
		operations = new TaskManager(t -> backend.cancelTask(t.getContext()));
		operations.addChangeListener(() -> {
			// Recounts running tasks on every change: with 2 running the label reads "Operations
			// (2 in progress...)", with 0 it goes back to "Operations".
			final int inProgress = operations.countRunning();

			// The listener can fire after the window has closed, so a disposed label ends it
			// before setText would throw.
			if( operationsLabel.isDisposed() )
			{
				return;
			}

			if( inProgress > 0 )
			{
				operationsLabel
						.setText("Operations (" + inProgress + " in progress...)");
			}
			else
			{
				operationsLabel.setText("Operations");
			}
		});

		this.operationsView = new OpTreePanel(ops, operations);
		operationsView.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		// Manager and view refer to each other: the view is built from the manager and then
		// registered back as the manager's view.
		operations.setView(operationsView);
	}

	public void showOperations()
	{
		// Maximising the tree inside the vertical sash hides the operations panel; the collapsed
		// bar shown below then stands in for it.
		operationsSash.setMaximizedControl(navigationTree.getControl());

		GridData gd;
		GridLayout gl = (GridLayout)operationsHolder.getLayout();
		// Row spacing equal to the sash width leaves the same gap between tree and bar that the
		// sash would draw.
		gl.verticalSpacing = operationsSash.getSashWidth();

		gd = (GridData)operationsBar.getLayoutData();
		// SWT.DEFAULT lets the bar take its preferred height, where hideOperations forces 0.
		gd.heightHint = SWT.DEFAULT;
		operationsBar.setVisible(true);

		// layout(true, true) re-lays out all descendants so the changed height hint and spacing
		// take effect.
		operationsHolder.layout(true, true);
	}

	public void hideOperations()
	{
		// Clearing the maximised control shows both the tree and the operations panel; the
		// collapsed bar is squeezed to zero height. The copy, import and export flows call this
		// after starting tasks so their progress is on screen.
		operationsSash.setMaximizedControl(null);

		GridData gd;
		GridLayout gl = (GridLayout)operationsHolder.getLayout();
		gl.verticalSpacing = 0;

		gd = (GridData)operationsBar.getLayoutData();
		gd.heightHint = 0;
		operationsBar.setVisible(false);

		operationsHolder.layout(true, true);
	}

	private void createCollapsedOperationsBar(Composite holder,
			ResizableSashForm holderSash)
	{
		operationsBar = new Composite(holder, SWT.BORDER);
		// The bar starts with height hint 0 and hidden; showOperations turns it on.
		operationsBar.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setHints(SWT.DEFAULT, 0)
				.setGrab(true, false).create());
		operationsBar.setLayout(GridLayoutBuilder.empty().setColumns(3).setEqualWidth(false)
				.setSpacing(5, 0).setMargins(3, 1)
				.setMarginsAll(0, 0, 1, 0).create());

		operationsLabel = new Label(operationsBar, SWT.NONE);
		operationsLabel.setText("Operations");
		operationsLabel.setBackground(operationsBar.getBackground());
		operationsLabel.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		ToolBar clearBar = new ToolBar(operationsBar, SWT.FLAT);
		clearBar.setBackground(operationsBar.getBackground());
		ToolItem clearAll = new ToolItem(clearBar, SWT.PUSH);
		clearAll.setImage(
				ImageLoader2.getImage("/t3/utils/fc/16x16/draw_eraser.png"));
		clearAll.setToolTipText("Clears all finished operations");
		// The bar's clear button is hidden and has no listener, but it still occupies its grid
		// column.
		clearBar.setVisible(false);

		ToolBar expandBar = new ToolBar(operationsBar, SWT.FLAT);
		expandBar.setBackground(operationsBar.getBackground());
		ToolItem expandAll = new ToolItem(expandBar, SWT.PUSH);
		expandAll.setData("@@_3T_COMPONENT_ID_@@",
				"BACKGROUND_OPERATIONS_SHOW_BUTTON");
		expandAll.setToolTipText("Show all operations");
		expandAll.setImage(
				ImageLoader2.getImage("/t3/utils/fc/16x16/small_arrow_up.png"));
		expandAll.addSelectionListener(
				new CollapseSelectionListener2(this, holderSash, holder));

		operationsBar.setVisible(false);
	}

	// Updates the menu and toolbar state for the active tab of the editor.
	// Brings the menus and toolbar of the shell in line with its active tab; tabs call this when
	// they gain focus, refresh or close.
	public void updateShell(Shell shell)
	{
		// A gone shell stops here; otherwise the TabManager hosting the shell decides which state
		// to apply.
		if( SwtUtils.isGone(shell) )
		{
			return;
		}

		updateForEditor(TabManager.getHost(shell));
	}

	private void updateForEditor(TabManager ts)
	{
		// The chain below applies the first matching kind of active tab, so order matters:
		// ViewDocumentsPanel can be returned as a QueryTabsPanel (see openViewTabFor), and testing
		// it first gives view tabs the document state.
		if( ts == null || ts.isDisposed() )
		{
			return;
		}

		Shell shell = ts.getShell();

		if( SwtUtils.isGone(shell) )
		{
			return;
		}

		if( findDocumentTab(ts) != null )
		{
			applyDocumentTabState(shell);
		}
		else if( findQueryTab(ts) != null )
		{
			applyQueryTabState(shell);
		}
		else if( findGridFsTab(ts) != null )
		{
			applyGridFsTabState(shell);
		}
		else if( findCurrentOpsTab(ts) != null )
		{
			applyCurrentOpsTabState(shell);
		}
		else if( findStatsTab(ts) != null )
		{
			applyStatsTabState(shell);
		}
		else if( findAggregationComposite(ts) != null )
		{
			applyAggregationTabState(shell);
		}
		else if( findIndexTab(ts) != null )
		{
			applyIndexTabState(shell);
		}
		else if( findSqlTab(ts) != null )
		{
			applySqlTabState(shell);
		}
		else if( findFilterTab(ts) != null )
		{
			applyFilterTabState(shell);
		}
		else if( findUsersTab(ts) != null )
		{
			applyUserTabState(shell);
		}
		else if( findRolesTab(ts) != null )
		{
			// Same ui features as for Users.
			applyUserTabState(shell);
		}
		else if( findStoredTab(ts) != null )
		{
			applyStoredFunctionsState(shell);
		}
		else if( findComparisonTab(ts) != null )
		{
			applyComparisonState(shell);
		}
		else if( findMapReduceTab(ts) != null )
		{
			applyMapReduceState(shell);
		}
		else if( findResultsTab(ts) != null )
		{
			applyResultsState(shell);
		}
		else
		{
			// No known tab kind is active, or none at all: only paste stays on in the menu, the
			// main toolbar is fully enabled, and tab navigation is turned off.
			applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste());

			if( isMainShell(shell) )
			{
				applyFlags(FlagSet.createAllEnabled());
			}

			applyQueryButtons(shell, false);
		}
	}

	public void openScriptFor(TabManager ts)
	{
		if( ts == null )
		{
			return;
		}

		// Acts only when the active tab's control is a ScriptEditor; other tabs and a manager with
		// no active tab are ignored, as in the save methods below.
		CustomTabItem tab = ts.getActiveTab();

		if( tab != null )
		{
			Control cont = tab.getControl();
			if( cont instanceof ScriptEditor )
			{
				((ScriptEditor)cont).openScript();
			}
		}
	}

	public void saveScriptFor(TabManager ts)
	{
		if( ts == null )
		{
			return;
		}

		CustomTabItem tab = ts.getActiveTab();

		if( tab != null )
		{
			Control cont = tab.getControl();
			if( cont instanceof ScriptEditor )
			{
				((ScriptEditor)cont).save();
			}
		}
	}

	public void saveScriptAsFor(TabManager ts)
	{
		if( ts == null )
		{
			return;
		}

		CustomTabItem tab = ts.getActiveTab();

		if( tab != null )
		{
			Control cont = tab.getControl();
			if( cont instanceof ScriptEditor )
			{
				((ScriptEditor)cont).saveAs();
			}
		}
	}

	public void applyMenuFlags(MainForm menu, FlagOptions menuFlags)
	{
		if( menu == null )
		{
			return;
		}
		// Each option flag drives one fixed group of menu items through the private setters below,
		// e.g. copyEnabled switches openCollectionTabItem and pasteEnabled switches
		// intelliShellItem.
		setCopyEnabled(menu, menuFlags.copyEnabled);
		setCutEnabled(menu, menuFlags.cutEnabled);
		setPasteEnabled(menu, menuFlags.pasteEnabled);
		setEditEnabled(menu, menuFlags.editEnabled);
		setRenameEnabled(menu, menuFlags.renameEnabled);
		setRefreshEnabled(menu, menuFlags.refreshEnabled);
		setPreviewEnabled(menu, menuFlags.previewEnabled);
		setNewOpenCloseEnabled(menu, menuFlags.newOpenCloseEnabled);
		setRunStopClearEnabled(menu, menuFlags.runStopClearEnabled);
	}

	/**
	 * The pairing of each flag with its menu item lives only in these setters, so a maintainer
	 * adding a menu item must extend them here.
	 */
	private void setCopyEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		SwtUtils.setEnabledSafe(menu.openCollectionTabItem, enabled);
	}

	private void setCutEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		SwtUtils.setEnabledSafe(menu.aggregationItem, enabled);
	}

	private void setPasteEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		SwtUtils.setEnabledSafe(menu.intelliShellItem, enabled);
	}

	/**
	 * Not reached from applyMenuFlags; applyFlags calls it with flags.deletable so the SQL menu
	 * item follows the SQL toolbar button.
	 */
	private void setDuplicateEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		SwtUtils.setEnabledSafe(menu.sqlItem, enabled);
	}

	private void setEditEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		SwtUtils.setEnabledSafe(menu.mapReduceItem, enabled);
	}

	public void setRenameEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		SwtUtils.setEnabledSafe(menu.queryBuilderItem, enabled);
	}

	private void setRefreshEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		SwtUtils.setEnabledSafe(menu.refreshViewItem, enabled);
	}

	/**
	 * One flag covers the open, save and save-as script items together.
	 */
	private void setNewOpenCloseEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		SwtUtils.setEnabledSafe(menu.openScriptItem, enabled);
		SwtUtils.setEnabledSafe(menu.saveScriptItem, enabled);
		SwtUtils.setEnabledSafe(menu.saveScriptAsItem, enabled);
	}

	/**
	 * One flag covers the tree, table and JSON view items; the public overload below does the same
	 * for a shell and checks disposal itself.
	 */
	private void setRunStopClearEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		SwtUtils.setEnabledSafe(menu.treeViewItem, enabled);
		SwtUtils.setEnabledSafe(menu.tableViewItem, enabled);
		SwtUtils.setEnabledSafe(menu.jsonViewItem, enabled);
	}

	/**
	 * Looks the menu up by shell first, so a disposed or unregistered shell makes this a no-op.
	 */
	public void setRunStopClearEnabled(boolean enabled, Shell shell)
	{
		MainForm menu = getMenuFor(shell);
		if( menu == null )
		{
			return;
		}
		if( !menu.treeViewItem.isDisposed() )
			menu.treeViewItem.setEnabled(enabled);
		if( !menu.tableViewItem.isDisposed() )
			menu.tableViewItem.setEnabled(enabled);
		if( !menu.jsonViewItem.isDisposed() )
			menu.jsonViewItem.setEnabled(enabled);
	}

	private void setPreviewEnabled(MainForm menu, boolean enabled)
	{
		if( menu == null )
		{
			return;
		}
		// always enabled
		SwtUtils.setEnabledSafe(menu.searchHistoryItem, true);
	}

	/**
	 * Returns null for a gone shell or one never registered, and every caller treats null as
	 * nothing to update.
	 */
	public MainForm getMenuFor(Shell shell)
	{
		if( SwtUtils.isGone(shell) )
		{
			return null;
		}

		return (MainForm)menusByShell.get(shell);
	}

	public void refreshAfterLicenseChange(boolean isLegacyToCurrentChange)
	{
		// Only a switch from the legacy license scheme refreshes backend identifiers and reloads
		// every open collection tab; the title pass below runs for every change.
		if( isLegacyToCurrentChange )
		{
			if( backend != null )
			{
				backend.refreshIdentifiers();
			}

			refreshOpenCollections();
		}

		// Walks every tab manager, skipping null or disposed ones, and updates each query tab's
		// title so license status in titles follows the change.
		for( TabManager ts : (Collection<TabManager>)TabManager.getAllInstances() )
		{
			if( ts == null || ts.isDisposed() )
			{
				continue;
			}

			CustomTabItem[] tabs = ts.getAllTabs();
			for( CustomTabItem ftab : tabs )
			{
				Control control = ftab.getControl();

				if( control instanceof QueryTabsPanel )
				{
					((QueryTabsPanel)control).updateTitle();
				}
			}
		}
	}

	public void showPreferences(Shell shell, PreferenceSection section)
	{
		// The license type shown in preferences follows the current activation, and
		// refreshAfterLicenseChange is passed so a license change made there can refresh the tabs.
		PreferencesDialog.show(shell, section,
				AppLicenseManager.getEffectiveLicense().isActivated()
						? LicenseType.CommercialLicenseUser
						: LicenseType.NonCommercialLicenseUser,
				this::refreshAfterLicenseChange);
	}

	final void exportCurrentView()
	{
		// The current control for UI interaction.
		Control control = editorTabs.getActiveControl();

		// Tree focus wins over the active editor, so with the tree focused its selection is
		// exported even when an exportable tab is open.
		if( navigationTree.hasFocus() )
		{
			navigationTree.export();
		}
		else if( control instanceof Exportable )
		{
			Exportable exportable = (Exportable)control;

			// The operations panel is revealed only when exportDocuments reports that an export
			// started.
			if( exportable.exportDocuments() )
			{
				hideOperations();
			}
		}
		else
		{
			Dialogs.openInformation(getShell(), "Export",
					"What you are currently viewing is not exportable");
		}
	}

	void importDocuments(TabManager ts)
	{
		// The active query tab is taken from editorTabs. Tree focus comes first; otherwise only a
		// plain QueryTabsPanel, since getClass equality excludes subclasses such as view tabs,
		// imports into its own namespace, and anything else falls back to the tree selection.
		QueryTabsPanel qtab = findQueryTab(editorTabs);

		if( navigationTree.hasFocus() )
		{
			navigationTree.importSelected();
		}
		else if( qtab != null && qtab.getClass().equals(QueryTabsPanel.class) )
		{
			// A true result ends the import before the wizard opens.
			if( qtab.checkNotReadOnly("Import Documents") )
			{
				return;
			}
			importFromFile(qtab.getClient(), qtab.getDatabase(),
					qtab.getNamespace());
		}
		else
		{
			navigationTree.importSelected();
		}
	}

	private void applyQueryButtons(Shell shell, boolean enabled)
	{
		MainForm menu = getMenuFor(shell);

		if( menu == null )
		{
			return;
		}

		SwtUtils.setEnabledSafe(menu.closeTabItem, enabled);

		// Next, previous and split need enabled plus at least two tabs in the active folder: with
		// 3 tabs and enabled true they turn on, with 1 tab they stay off. The close-tab item
		// follows enabled alone.
		boolean applyTab = enabled;
		TabManager ts = TabManager.getHost(shell);

		if( ts == null )
		{
			applyTab = false;
		}
		else
		{
			PaintableTabFolder tf = ts.getActiveFolder();

			if( SwtUtils.isGone(tf) )
			{
				applyTab = false;
			}
			else
			{
				applyTab = applyTab && tf.getItemCount() > 1;
			}
		}

		SwtUtils.setEnabledSafe(menu.nextTabItem, applyTab);
		SwtUtils.setEnabledSafe(menu.previousTabItem, applyTab);
		SwtUtils.setEnabledSafe(menu.splitVerticalItem, applyTab);
		SwtUtils.setEnabledSafe(menu.splitHorizontalItem, applyTab);
	}

	// Apply the global flags to the toolbar and the application menu.
	public void applyFlags(FlagSet flags)
	{
		// Each toolbar button follows one flag field; five of them also drive a menu item:
		// collection with copyable, IntelliShell with pasteable, SQL with deletable, aggregate
		// with selectable and Map-Reduce with editable.
		SwtUtils.setEnabledSafe(connectItem, flags.enabled);

		SwtUtils.setEnabledSafe(collectionItem, flags.copyable);
		setCopyEnabled(getAppMenu(), flags.copyable);

		SwtUtils.setEnabledSafe(intelliShellItem, flags.pasteable);
		setPasteEnabled(getAppMenu(), flags.pasteable);

		SwtUtils.setEnabledSafe(sqlItem, flags.deletable);
		setDuplicateEnabled(getAppMenu(), flags.deletable);

		SwtUtils.setEnabledSafe(aggregateItem, flags.selectable);
		setCutEnabled(getAppMenu(), flags.selectable);

		SwtUtils.setEnabledSafe(mapReduceItem, flags.editable);
		setEditEnabled(getAppMenu(), flags.editable);

		// Export, import, users, roles, schema and compare change only the toolbar; schemaItem is
		// null when rich content is off.
		SwtUtils.setEnabledSafe(exportItem, flags.exportable);

		SwtUtils.setEnabledSafe(importItem, flags.printable);

		SwtUtils.setEnabledSafe(usersItem, flags.searchable);

		SwtUtils.setEnabledSafe(rolesItem, flags.sortable);

		SwtUtils.setEnabledSafe(schemaItem, flags.wrappable);

		SwtUtils.setEnabledSafe(compareItem, flags.visible);
	}

	MainForm getAppMenu()
	{
		return appMenu;
	}

	// Show the about dialog.
	void showAboutDialog(Shell sh)
	{
		new AboutDialog(sh, AppLicenseManager.getManifestInfo().getLongVersion())
				.open();
	}

	public boolean isMainShell(Shell shell)
	{
		// Identity comparison: only the exact shell created in the constructor counts as the main
		// shell.
		return ((shell == this.shell));
	}

	/**
	 * Query Tab menu state.
	 */
	public void applyQueryTabState(Shell shell)
	{
		// Query tabs turn on every menu group except new/open/close; if this is the main shell the
		// toolbar is fully enabled, and tab navigation is allowed.
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enableCopy()
				.enableCut().enablePaste().enableEdit()
				.enableRename().enableRefresh().enablePreview()
				.enableRunStopClear());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Document Tab menu state.
	 */
	public void applyDocumentTabState(Shell shell)
	{
		// Same groups as the query state minus edit, so the Map-Reduce menu item stays off for
		// view document tabs.
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enableCopy()
				.enableCut().enablePaste().enableRename()
				.enableRefresh().enablePreview().enableRunStopClear());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Aggregate Tab menu state.
	 */
	public void applyAggregationTabState(Shell shell)
	{
		// Aggregation tabs keep paste, script open/save and the search history item; the rest of
		// the menu groups turn off.
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste()
				.enableNewOpenClose().enablePreview());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Index Tab menu state.
	 */
	public void applyIndexTabState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste()
				.enableNewOpenClose());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * SQL Tab menu state.
	 */
	public void applySqlTabState(Shell shell)
	{
		// SQL tabs use the dedicated SQL editing option plus the script open and save items.
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enableSqlEditing()
				.enableNewOpenClose());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Stored Functions Tab menu state.
	 */
	public void applyStoredFunctionsState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Compare Tab menu state.
	 */
	public void applyComparisonState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Menu state with only paste enabled.
	 */
	public void applyDefaultTabState(Shell shell)
	{
		// Unlike the fallback branch of updateForEditor, this state keeps tab navigation allowed.
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * MapReduce Tab menu state.
	 */
	public void applyMapReduceState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste()
				.enableNewOpenClose());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Results Tab menu state.
	 */
	public void applyResultsState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Grid FS Tab menu state.
	 */
	public void applyGridFsTabState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste()
				.enablePreview());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Stats/Server Tab menu state.
	 */
	public void applyStatsTabState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste()
				.enablePreview());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Current Ops Tab menu state.
	 */
	public void applyCurrentOpsTabState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste()
				.enablePreview());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * Filter Tab menu state.
	 */
	public void applyFilterTabState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	/**
	 * User Tab menu state.
	 */
	public void applyUserTabState(Shell shell)
	{
		applyMenuFlags(getMenuFor(shell), new FlagOptions().enablePaste()
				.enablePreview());

		if( isMainShell(shell) )
		{
			applyFlags(FlagSet.createAllEnabled());
		}

		applyQueryButtons(shell, true);
	}

	void openAggregationForEditor(TabManager ts)
	{
		if( ts == null || ts.isDisposed() )
		{
			return;
		}

		// Tree focus drops the tab source so the tree's selection decides; without a full client,
		// database and collection the tree opens aggregation itself.
		ConnectionSource src = navigationTree.hasFocus() ? null
				: getSourceFor(ts);
		ServerConnection client = null;
		String database = null;
		String collection = null;

		if( src != null )
		{
			client = src.getClient();
			database = src.getDatabase();
			collection = src.getNamespace();
		}

		if( client != null && database != null && collection != null )
		{
			openAggregation(ts, client, database, collection);
		}
		else
		{
			navigationTree.openAggregation();
		}
	}

	void openAggregation(TabManager ts, ServerConnection client,
			String database, String collection)
	{
		if( ts == null || ts.isDisposed() )
		{
			return;
		}

		// A disconnected client needs a confirmed server version first and cancelling stops here;
		// connected clients skip the prompt.
		if( !client.isConnected()
				&& !confirmServerVersion(ts.getShell(), client, "Aggregation Screen") )
		{
			return;
		}

		TelemetryReporter.INSTANCE.logOpenedAggregationScreen();
		openAggregationTab(ts, database, collection, client);
	}

	void openCreateViewTab(ServerConnection client, String database,
			String collection)
	{
		// Returns quietly when the editor area is gone; otherwise the composite is built before
		// its tab item and the two are linked both ways with setTabItem and setControl.
		if( editorTabs == null || editorTabs.isDisposed() )
		{
			return;
		}

		if( !client.isConnected()
				&& !confirmServerVersion(editorTabs.getShell(), client, "Create View") )
		{
			return;
		}

		TelemetryReporter.INSTANCE.logOpenedCreateView();

		PaintableTabFolder folder = editorTabs.getActiveFolder();
		AggregationComposite comp = AggregationComposite.createViewEditor(folder,
				SWT.NONE, client, database, collection, this);
		CustomTabItem tabItem = editorTabs.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText("View on: " + collection);
		comp.setTabItem(tabItem);
		tabItem.setControl(comp);
		editorTabs.selectTab(tabItem);
	}

	void editView(ViewNode view)
	{
		openEditViewTab(view.getConnection(), view.getDatabaseName(),
				view.getViewData());
	}

	void openEditViewTab(ServerConnection client, String database,
			ViewInfo view)
	{
		if( editorTabs == null || editorTabs.isDisposed() )
		{
			return;
		}

		if( !client.isConnected()
				&& !confirmServerVersion(editorTabs.getShell(), client, "Create View") )
		{
			return;
		}

		TelemetryReporter.INSTANCE.logOpenedEditView();

		PaintableTabFolder folder = editorTabs.getActiveFolder();
		AggregationComposite comp = AggregationComposite.openView(folder,
				SWT.NONE, client, database, view, this);
		CustomTabItem tabItem = editorTabs.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText("View: " + view.name);
		comp.setTabItem(tabItem);
		tabItem.setControl(comp);
		editorTabs.selectTab(tabItem);
	}

	// Finds an open collection tab on the same connection, database and
	// collection.
	private Pair<CustomTabItem, QueryTabsPanel> findOpenCollectionTab(
			ServerConnection client, String database, String collection)
	{
		// Matches on connection id, database and namespace across every tab manager and returns
		// the first hit; a client without an id never matches.
		if( shell.isDisposed() )
		{
			return null;
		}

		UUID id = client.getConnectionInfo().getId();

		if( id == null )
		{
			return null;
		}

		for( TabManager ts : (Collection<TabManager>)TabManager.getAllInstances() )
		{
			if( ts == null || ts.isDisposed() )
			{
				continue;
			}

			for( CustomTabItem tab : ts.getAllTabs() )
			{
				Control control = tab.getControl();

				if( control instanceof QueryTabsPanel )
				{
					QueryTabsPanel view = (QueryTabsPanel)control;
					UUID viewId = null;

					// A tab without a client keeps a null id, which cannot equal the non-null id
					// checked above.
					if( view.getClient() != null )
					{
						viewId = view.getClient().getConnectionInfo().getId();
					}

					if( Objects.equals(viewId, id)
							&& Objects.equals(database, view.getDatabase())
							&& Objects.equals(collection, view.getNamespace()) )
					{
						return new Pair<>(tab, view);
					}
				}
			}
		}

		return null;
	}

	void openSelectedCollection()
	{
		ConnectionSource src = navigationTree.hasFocus() ? null
				: getSourceFor(editorTabs);
		ServerConnection client = null;
		String database = null;
		String collection = null;

		if( src != null )
		{
			client = src.getClient();
			database = src.getDatabase();
			collection = src.getNamespace();
		}

		if( client != null && database != null && collection != null )
		{
			// A name the client knows as a view opens a view tab; any other name opens a
			// collection tab.
			ViewInfo view = client.findView(database, collection);

			if( view != null )
			{
				openViewTab(client, database, view);
			}
			else
			{
				openCollectionView(client, database, collection);
			}

			return;
		}

		navigationTree.openCollection();
	}

	QueryTabsPanel openCollectionView(ServerConnection client, String database,
			String collection)
	{
		// report user's action with telemetry
		TelemetryReporter.INSTANCE.logOpenedCollectionView();

		// Look for an already open tab on the same collection.
		if( !AppSettings.getInstance().isAllowMultipleTabs() )
		{
			// With multiple tabs disallowed, an existing tab for the same namespace is selected
			// and its shell raised instead of opening another one.
			Pair<CustomTabItem, QueryTabsPanel> op1 = findOpenCollectionTab(
					client, database, collection);
			if( op1 != null )
			{
				CustomTabItem tab = op1.getFirst();
				tab.getFolder().setSelection(tab);

				SwtUtils.bringToFront(op1.getSecond().getShell());
				return op1.getSecond();
			}
		}

		QueryTabsPanel view = openCollectionTab(database, collection, client);
		// A new tab loads its first page with the configured page size starting at offset 0.
		view.onPageChanged(AppSettings.getInstance().getInitialPageSize(), 0);
		return view;
	}

	QueryTabsPanel openViewTab(ServerConnection client, String database,
			ViewInfo view)
	{
		return openViewTabFor(editorTabs, client, database, view);
	}

	QueryTabsPanel openViewTabFor(TabManager ts, ServerConnection client,
			String database, ViewInfo view)
	{
		TelemetryReporter.INSTANCE.logOpenedViewView();

		if( !AppSettings.getInstance().isAllowMultipleTabs() )
		{
			Pair<CustomTabItem, QueryTabsPanel> op1 = findOpenCollectionTab(
					client, database, view.name);
			if( op1 != null )
			{
				CustomTabItem tab = op1.getFirst();
				tab.getFolder().setSelection(tab);

				SwtUtils.bringToFront(op1.getSecond().getShell());
				// Unlike a reused collection tab, a reused view tab is also refreshed.
				op1.getSecond().refresh();
				return op1.getSecond();
			}
		}

		QueryTabsPanel tab = openViewTabIn(ts, database, view, client);
		tab.onPageChanged(AppSettings.getInstance().getInitialPageSize(), 0);
		return tab;
	}

	QueryTabsPanel openCollectionWithQuery(ServerConnection client, Object id,
			String database, String collection)
	{
		TelemetryReporter.INSTANCE.logOpenedReferenceView();

		QueryTabsPanel view = openCollectionTab(database, collection, client);
		// The query selects one document by _id, built as { "_id" : <serialised id> }, and a page
		// size of 1 loads just that document.
		view.setQueryText("{ \"_id\" : "
				+ JsonFactory.createShellSerializers().serialize(id)
				+ " }");
		view.onPageChanged(1, 0);
		return view;
	}

	// Opens the index editor for a collection (new index) or an index node.
	FilterPanel openIndexEditor(Object selected)
	{
		CollectionNode collection;
		String indexName;
		boolean isNew;

		// A collection node means a new index with an empty name; an index node edits that index
		// within its collection; other objects and hidden collections give null.
		if( selected instanceof CollectionNode )
		{
			collection = (CollectionNode)selected;
			indexName = "";
			isNew = true;
		}
		else
		{
			if( !(selected instanceof IndexNode) )
			{
				return null;
			}

			IndexNode index = (IndexNode)selected;
			collection = index.getCollection();
			indexName = index.getName();
			isNew = false;
		}

		if( collection.isHidden() )
		{
			return null;
		}

		String databaseName = collection.getDatabaseName();
		String name = collection.getName();
		ServerConnection client = collection.getConnection();

		if( !client.isConnected()
				&& !confirmServerVersion(getShell(), client, "Index Management") )
		{
			return null;
		}

		TelemetryReporter.INSTANCE.logOpenedIndexTab();

		PaintableTabFolder folder = editorTabs.getActiveFolder();
		CustomTabItem tabItem = editorTabs.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);

		if( isNew )
		{
			tabItem.setText("Add Index");
		}
		else
		{
			tabItem.setText(indexName);
		}

		addTabToolTip(tabItem, TabType.INDEX, databaseName, name);

		FilterPanel panel = new FilterPanel(folder, this, isNew, client);
		panel.setNamespace(databaseName, name, isNew ? "" : indexName);

		// Only an existing index loads its definition; the callback passes it to the panel when
		// the load completes.
		if( !isNew )
		{
			backend.loadIndexInfo(client, collection.getDatabaseName(),
					collection.getName(), indexName, info -> {
						panel.setIndexModel(info);
						return null;
					});
		}

		// In both cases a schema scan of the collection, sized by the initial page size, delivers
		// its results to the panel.
		backend.getSchemaScanner().scanSchemaDefault(client,
				collection.getDatabaseName(), collection.getName(),
				AppSettings.getInstance().getInitialPageSize(), panel);

		tabItem.setControl(panel);
		editorTabs.selectTab(tabItem);

		return panel;
	}

	FilterPanel openIndexEditor()
	{
		// Only the first selected tree item is used.
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return null;
		}

		return openIndexEditor(a[0].getData());
	}

	void openValidatorSelected()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return;
		}

		Object obj = a[0].getData();

		if( !(obj instanceof CollectionNode) )
		{
			return;
		}

		CollectionNode collection = (CollectionNode)obj;

		if( collection.isHidden() )
		{
			return;
		}

		String databaseName = collection.getDatabaseName();
		String name = collection.getName();
		ServerConnection client = collection.getConnection();

		if( !client.isConnected()
				&& !confirmServerVersion(getShell(), client, "Validator") )
		{
			return;
		}

		Shell sh = getShell();

		// Runs once the validator is read: it stops if the window is gone, reports a read error,
		// or opens the edit dialog and, on OK, sends the edited validator back with its own error
		// callback.
		backend.loadValidator(client, databaseName, name, info -> {
			if( sh.isDisposed() )
			{
				return null;
			}

			if( info.throwable != null )
			{
				Dialogs.showError(sh, "Validator",
						"Could not read validation information", info.throwable);
				return null;
			}

			ValidatorEditDialog dialog = new ValidatorEditDialog(sh, client,
					databaseName);
			dialog.setSummary(name);
			dialog.setValidator(info);

			if( dialog.open() != Window.OK )
			{
				return null;
			}

			backend.updateValidator(client, databaseName, name,
					dialog.getValidator(), error -> {
						if( error != null )
						{
							Dialogs.showError(sh, "Validator",
									"Could not add validator", error);
						}
					});
			return null;
		});
	}

	private boolean confirmServerVersion(Shell sh, ServerConnection client,
			String action)
	{
		if( SwtUtils.isGone(sh) )
		{
			return false;
		}

		// Returns false when the shell is gone or the dialog is not confirmed, and every caller
		// then abandons its action; a confirmed version is stored on the client and logged.
		ServerVersionDialog dlg = new ServerVersionDialog(sh, action);
		if( dlg.open() != Window.OK )
		{
			return false;
		}

		client.setServerVersion(dlg.getVersion());
		Logger.debug("Server version set to: " + client.getServerVersion());
		return true;
	}

	UserManagerPanel openUsersPanel(ServerConnection client, String database)
	{
		// report user's action with telemetry
		TelemetryReporter.INSTANCE.logOpenedUsersTab();

		if( client == null )
		{
			return null;
		}

		if( !client.isConnected() )
		{
			if( !confirmServerVersion(getShell(), client, "User Management") )
			{
				return null;
			}
		}

		// Servers below 2.4 get a message and no tab; e.g. a 2.2 server stops here, a 2.4 server
		// goes on with the table view factory, and 2.6 or later uses the tree view factory.
		if( !client.isVersionAtLeast(2, 4, 0) )
		{
			// We don't support users for older versions.
			MessageDialog.openInformation(getShell(), "User Management",
					"We are very sorry!\n\n" + AppLicenseManager.getName()
							+ " currently supports user management for MongoDB 2.4 and later.");
			return null;
		}

		PaintableTabFolder folder = editorTabs.getActiveFolder();
		CustomTabItem tabItem = editorTabs.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText("Users: " + database);

		ServiceCallbacks svc;
		if( client.isVersionAtLeast(2, 6, 0) )
		{
			svc = backend.getTreeViewFactory();
		}
		else
		{
			svc = backend.getTableViewFactory();
		}

		UserManagerPanel panel = new UserManagerPanel(folder, this, svc);

		tabItem.setControl(panel);
		editorTabs.selectTab(tabItem);

		// The connection is set only after the tab is shown, and refresh then loads the users for
		// it.
		panel.setConnection(client, database);
		panel.refresh();

		return panel;
	}

	UserManagerPanel openUsersTab()
	{
		ServerConnection connection = null;
		String database = null;

		// Tab context is used only when the tree is not focused and it names a database; otherwise
		// the first tree selection must be a DatabaseNode, or the user is told to pick one and
		// focus moves to the tree.
		ConnectionSource src = (navigationTree.hasFocus() ? null
				: getSourceFor(editorTabs));

		if( src != null )
		{
			connection = src.getClient();
			database = src.getDatabase();
		}

		if( connection == null || Strings.isNullOrEmpty(database) )
		{
			TreeItem[] a = navigationTree.getSelection();

			if( (a == null) || (a.length == 0) )
			{
				Dialogs.openInformation(navigationTree.getTree().getShell(),
						"Users Tab",
						"Please select a database in the connection tree in the left-hand pane.");

				navigationTree.getTree().setFocus();

				return null;
			}

			Object obj = a[0].getData();

			if( !(obj instanceof DatabaseNode) )
			{
				Dialogs.openInformation(navigationTree.getTree().getShell(),
						"Users Tab",
						"Please select a database in the connection tree in the left-hand pane.");

				navigationTree.getTree().setFocus();

				return null;
			}

			connection = ((DatabaseNode)obj).getConnection();
			database = Strings.nullToEmpty(((DatabaseNode)obj).getName());
		}

		return openUsersPanel(connection, database);
	}

	RoleManagementPanel openRolesPanel(ServerConnection client, String database)
	{
		// report user's action with telemetry
		TelemetryReporter.INSTANCE.logOpenedRolesTab();

		if( client == null )
		{
			return null;
		}

		if( !client.isConnected() )
		{
			if( !confirmServerVersion(getShell(), client, "Roles Management") )
			{
				return null;
			}
		}

		if( !client.isVersionAtLeast(2, 4, 0) )
		{
			// We don't support roles for older versions.
			MessageDialog.openInformation(getShell(), "Roles Management",
					"We are very sorry!\n\n" + AppLicenseManager.getName()
							+ " currently supports roles management for MongoDB 2.4 and later.");
			return null;
		}

		PaintableTabFolder folder = editorTabs.getActiveFolder();
		CustomTabItem tabItem = editorTabs.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText("Roles: " + database);

		ServiceCallbacks svc = null;
		if( client.isVersionAtLeast(2, 6, 0) )
		{
			svc = backend.getTreeViewFactory();
		}
		else
		{
			svc = backend.getTableViewFactory();
		}

		RoleManagementPanel panel = new RoleManagementPanel(folder, this,
				client, svc);

		tabItem.setControl(panel);
		editorTabs.selectTab(tabItem);

		panel.setDatabase(database);
		panel.refresh();

		return panel;
	}

	RoleManagementPanel openRolesTab()
	{
		ServerConnection connection = null;
		String database = null;

		ConnectionSource src = (navigationTree.hasFocus() ? null
				: getSourceFor(editorTabs));

		if( src != null )
		{
			connection = src.getClient();
			database = src.getDatabase();
		}

		if( connection == null || Strings.isNullOrEmpty(database) )
		{
			TreeItem[] a = navigationTree.getSelection();

			if( (a == null) || (a.length == 0) )
			{
				Dialogs.openInformation(navigationTree.getTree().getShell(),
						"Roles Tab",
						"Please select a database in the connection tree in the left-hand pane.");

				navigationTree.getTree().setFocus();

				return null;
			}

			Object obj = a[0].getData();

			if( !(obj instanceof DatabaseNode) )
			{
				Dialogs.openInformation(navigationTree.getTree().getShell(),
						"Roles Tab",
						"Please select a database in the connection tree in the left-hand pane.");

				navigationTree.getTree().setFocus();

				return null;
			}

			connection = ((DatabaseNode)obj).getConnection();
			database = Strings.nullToEmpty(((DatabaseNode)obj).getName());

			// Applied only on the tree path; a database taken from the active tab skips this
			// check.
			if( DatabaseNode.isExternalName(database) )
			{
				Dialogs.openInformation(navigationTree.getTree().getShell(),
						"Roles Tab", "This operation is not available on $external.");

				navigationTree.getTree().setFocus();

				return null;
			}
		}

		return openRolesPanel(connection, database);
	}

	ServerStatusBaseView openStatsCollection()
	{
		DatabaseNode database = null;
		ServerConnection connection = null;
		CollectionNode collection = null;

		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return null;
		}

		Object obj = a[0].getData();

		// Only a visible collection node opens collection stats; every other selection returns
		// null.
		if( obj instanceof CollectionNode )
		{
			collection = (CollectionNode)obj;
			if( collection.isHidden() )
			{
				return null;
			}
			database = collection.getDatabaseNode();
			connection = collection.getConnection();
		}
		else
		{
			return null;
		}

		PaintableTabFolder folder = editorTabs.getActiveFolder();

		ServerStatusBaseView view = new CollectionStatsTab(folder, this, connection);

		createTabWithTitle(
				"Stats: " + database.getName() + "." + collection.getName(),
				view);

		view.setDatabase(database.getName());
		view.setCollection(collection.getName());
		view.refresh();

		return view;
	}

	ServerStatusBaseView openStatsDatabase()
	{
		DatabaseNode database = null;
		ServerConnection connection = null;

		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return null;
		}

		Object obj = a[0].getData();

		// Database, collections-folder and collection nodes all resolve to their database; an
		// external database gives no tab.
		if( obj instanceof DatabaseNode )
		{
			database = (DatabaseNode)obj;
		}
		else if( obj instanceof CollectionsFolderNode )
		{
			database = ((CollectionsFolderNode)obj).getDatabase();
		}
		else if( obj instanceof CollectionNode )
		{
			database = ((CollectionNode)obj).getDatabaseNode();
		}
		else
		{
			return null;
		}

		if( database.isExternal() )
		{
			return null;
		}

		connection = database.getServer().getConnection();

		PaintableTabFolder folder = editorTabs.getActiveFolder();

		ServerStatusBaseView view = new DatabaseStatsPanel(folder, this, connection);

		createTabWithTitle("Stats: " + database.getName(), view);

		view.setDatabase(database.getName());
		view.refresh();

		return view;
	}

	ServerStatusBaseView openAllStats()
	{
		DatabaseNode database = null;

		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return null;
		}

		Object obj = a[0].getData();

		// Only a database node qualifies here, and an external one gives no tab.
		if( obj instanceof DatabaseNode )
		{
			database = (DatabaseNode)obj;
		}
		else
		{
			return null;
		}

		if( database.isExternal() )
		{
			return null;
		}

		ServerConnection connection = database.getServer().getConnection();

		PaintableTabFolder folder = editorTabs.getActiveFolder();

		ServerStatusBaseView view = new CollectionStatsPagedPanel(folder, this, connection);

		createTabWithTitle("All Stats: " + database.getName(), view);

		view.setDatabase(database.getName());
		view.refresh();

		return view;
	}

	CurrentOperationsView createCurrentOperations(TabManager ts,
			ServerConnection client, String database, String collection)
	{
		// Returns null without adding a tab when the manager has no active folder; otherwise the
		// view refreshes after its tab is selected.
		PaintableTabFolder folder = ts.getActiveFolder();

		if( folder == null )
		{
			return null;
		}

		CurrentOperationsView view = new CurrentOperationsView(folder, this,
				client, database, collection);

		CustomTabItem tabItem = ts.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText("Current Operations");
		tabItem.setControl(view);
		ts.selectTab(tabItem);

		view.refresh();

		return view;
	}

	ServerStatusBaseView openServerInfo()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return null;
		}

		Object obj = a[0].getData();

		ServerConnection client;

		MemberNode replicaMember;

		// A replica member uses its own connection, any other tree node the connection it belongs
		// to, and other objects give null.
		if( obj instanceof MemberNode )
		{
			replicaMember = (MemberNode)obj;
			client = replicaMember.getConnection();
		}
		else if( obj instanceof TreeNode )
		{
			// Server, database and folder nodes show the status of their connection.
			client = ((TreeNode)obj).getConnection();
		}
		else
		{
			return null;
		}

		PaintableTabFolder folder = editorTabs.getActiveFolder();

		ServerStatusBaseView view = new ServerBuildInfoPanel(folder, this, client);

		createTabWithTitle("Server Info", view);

		// Server information is read through the admin database.
		view.setDatabase("admin");
		view.refresh();

		return view;
	}

	Composite openServerStatusCharts()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return null;
		}

		Object obj = a[0].getData();

		ServerConnection client;

		MemberNode replicaMember;

		if( obj instanceof MemberNode )
		{
			replicaMember = (MemberNode)obj;
			client = replicaMember.getConnection();
		}
		else if( obj instanceof TreeNode )
		{
			// Server, database and folder nodes show the status of their connection.
			client = ((TreeNode)obj).getConnection();
		}
		else
		{
			return null;
		}

		PaintableTabFolder folder = editorTabs.getActiveFolder();

		ServerStatusView chartsView = new ServerStatusView(folder, client);

		createTabWithTitle("Server Status Charts", chartsView);

		return chartsView;
	}

	ServerStatusBaseView openServerStatus()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return null;
		}

		Object obj = a[0].getData();

		ServerConnection client;

		MemberNode replicaMember;

		if( obj instanceof MemberNode )
		{
			replicaMember = (MemberNode)obj;
			client = replicaMember.getConnection();
		}
		else if( obj instanceof TreeNode )
		{
			// Server, database and folder nodes show the status of their connection.
			client = ((TreeNode)obj).getConnection();
		}
		else
		{
			return null;
		}

		PaintableTabFolder folder = editorTabs.getActiveFolder();

		ServerStatusBaseView view = new ServerStatusView2(folder, this, client);

		createTabWithTitle("Server Status", view);

		view.setDatabase("admin");
		view.refresh();

		return view;
	}

	ServerStatusBaseView openIndexProperties(Object selectedObject)
	{
		IndexPropertiesPanel view = null;

		// Only an index node opens a tab; any other object returns null.
		if( selectedObject instanceof IndexNode )
		{
			IndexNode index = (IndexNode)selectedObject;
			CollectionNode coll = index.getCollection();

			PaintableTabFolder folder = editorTabs.getActiveFolder();

			view = new IndexPropertiesPanel(folder, this, coll.getConnection(),
					index.getName());

			addTabToolTip(createTabWithTitle("Index Properties: "
					+ index.getName(), view), TabType.INDEX,
					coll.getDatabaseName(), coll.getName());

			view.setDatabase(coll.getDatabaseName());
			view.setCollection(coll.getName());
			view.refresh();
		}

		return view;
	}

	ServerStatusBaseView openIndexProperties()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return null;
		}

		return openIndexProperties(a[0].getData());
	}

	QueryTabsPanel openCollectionWithPageSize(ServerConnection client,
			String database, String collection)
	{
		InputDialog dlg = new InputDialog(getShell(),
				"Collection View Page Size", "Initial Page Size:",
				String.valueOf(AppSettings.getInstance().getInitialPageSize()),
				new PositiveIntegerValidator(this));

		if( dlg.open() != Window.OK )
		{
			return null;
		}

		int pageSize;
		try
		{
			// Non-numeric or non-positive input gives null with no tab, e.g. "abc" or "0"; "50"
			// opens the collection and loads its first 50 documents.
			pageSize = Integer.parseInt(dlg.getValue());
			if( pageSize <= 0 )
			{
				return null;
			}
		}
		catch( NumberFormatException e )
		{
			return null;
		}

		// report user's action with telemetry
		TelemetryReporter.INSTANCE.logOpenedCollectionViewCustomPageSize();

		QueryTabsPanel cv = openCollectionTab(database, collection, client);
		cv.setPageSize(pageSize);
		cv.onPageChanged(pageSize, 0);

		return cv;
	}

	ViewDocumentsPanel openViewWithPageSize(ServerConnection connection,
			String database, ViewInfo view)
	{
		InputDialog dlg = new InputDialog(getShell(), "View Tab Page Size",
				"Initial Page Size:",
				String.valueOf(AppSettings.getInstance().getInitialPageSize()),
				new PositiveIntegerValidator2(this));

		if( dlg.open() != Window.OK )
		{
			return null;
		}

		int pageSize;
		try
		{
			pageSize = Integer.parseInt(dlg.getValue());
			if( pageSize <= 0 )
			{
				return null;
			}
		}
		catch( NumberFormatException e )
		{
			return null;
		}

		// report user's action with telemetry
		TelemetryReporter.INSTANCE.logOpenedViewView();

		ViewDocumentsPanel vc = openViewTabIn(editorTabs, database, view,
				connection);
		vc.setPageSize(pageSize);
		vc.onPageChanged(pageSize, 0);

		return vc;
	}

	// Open a grid fs browser.
	void openGridFsBrowser(ServerConnection client, String database, String bucket)
	{
		TelemetryReporter.INSTANCE.logOpenedGridFsTab();

		GridFsBrowser browser = createGridFsTab(database, bucket, client);

		browser.setDatabase(database);
		browser.setCollectionName(bucket);
		// The browser gets its database and bucket only after its tab exists, and applySkip is
		// called last.
		browser.applySkip();
	}

	// ------------------------------------------------------------------
	// Drop Database.
	// ------------------------------------------------------------------
	void dropSelectedDatabases()
	{
		List databases = navigationTree.getSelectedDatabases();

		// If any selected database is external, none of them are dropped.
		if( DatabaseNode.containsExternal(databases) )
		{
			return;
		}

		backend.dropDatabases(databases);
	}

	void copyCollectionsSelected()
	{
		List collections = navigationTree.getSelectedCollections();
		// Hands the selected collections to backend.clearCollections.
		backend.clearCollections(collections);
	}

	void copyViewsSelected()
	{
		List views = navigationTree.getSelectedCollections();
		// Hands the selected collections to backend.dropCollections.
		backend.dropCollections(views);
	}

	void copyBucketsSelected()
	{
		List buckets = navigationTree.getSelectedViews();
		// Hands the selected views to backend.dropCollections.
		backend.dropCollections(buckets);
	}

	void dropBuckets()
	{
		// Each bucket consists of a files and a chunks collection.
		List<CollectionNode> names = new ArrayList<>();

		// Each bucket maps to its .files and .chunks collections, e.g. bucket fs to fs.files and
		// fs.chunks; a missing one is skipped, and a bucket without a database node adds nothing.
		List<GridFSBucketNode> buckets = navigationTree.getSelectedBuckets();
		for( GridFSBucketNode next : buckets )
		{
			DatabaseNode dbPar = next.getDatabaseNode();

			if( dbPar == null )
			{
				continue;
			}

			CollectionNode node = dbPar
					.findCollection(next.getName() + ".files");
			CollectionNode node1 = dbPar
					.findCollection(next.getName() + ".chunks");

			if( node != null )
			{
				names.add(node);
			}

			if( node1 != null )
			{
				names.add(node1);
			}
		}

		if( buckets.size() == 0 )
		{
			return;
		}

		// The first bucket's connection names the server in the prompt; all collected collections
		// are dropped through one call.
		ServerConnection connection = buckets.get(0).getConnection();

		if( connection == null )
		{
			return;
		}

		// Handle single and multi names.
		int result;

		if( buckets.size() == 1 )
		{
			result = Dialogs.openMessage(getShell(), "Drop Bucket",
					"Drop bucket\n"
							+ buckets.get(0).getDatabaseName()
							+ "." + buckets.get(0).getName()
							+ "\non\n" + connection.getDisplayName()
							+ " ?\n\nThis operation cannot be undone.",
					3, "&Drop Bucket", "&Cancel", false);
		}
		else
		{
			result = Dialogs.openMessage(getShell(), "Drop Buckets",
					"Drop " + buckets.size() + " buckets\non\n"
							+ connection.getDisplayName()
							+ " ?\n\nThis operation cannot be undone.",
					3, "&Drop Buckets", "&Cancel", false);
		}

		// Only result 0, the first button, goes on to drop; any other result returns.
		if( result != 0 )
		{
			return;
		}

		backend.dropCollections(names);
	}

	void validateCollectionSelected()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return;
		}

		Object a1 = a[0].getData();

		if( a1 instanceof CollectionNode )
		{
			// Hidden collections are ignored; otherwise backend.renameCollection takes the
			// selected collection.
			if( ((CollectionNode)a1).isHidden() )
			{
				return;
			}

			backend.renameCollection((CollectionNode)a1);
		}
	}

	void openBucketSelected()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return;
		}

		Object a1 = a[0].getData();

		if( a1 instanceof ViewNode )
		{
			// Hidden views are ignored; otherwise backend.renameView takes the selected view.
			if( ((ViewNode)a1).isHidden() )
			{
				return;
			}

			backend.renameView((ViewNode)a1);
		}
	}

	// Copy all collections and views from one database to another.
	void copyCollectionsBetween(DatabaseNode source, DatabaseNode target)
	{
		if( source == null || target == null )
		{
			return;
		}

		if( source.getConnection() == null || target.getConnection() == null )
		{
			return;
		}

		// The same name on the same server would copy a database onto itself, so it is refused
		// with a message.
		if( source.getName().equals(target.getName())
				&& source.getConnection().isSameServer(target.getConnection()) )
		{
			Dialogs.openInformation(getShell(), "Copy Collections",
					"Cannot copy database '" + source.getName() + "' onto itself.");
			return;
		}

		// The callback checks that the shell still exists, then posts both its error dialog and
		// its tree work to the UI thread with asyncExec.
		source.getConnection().loadCollectionNames(source.getName(), error ->
		{
			if( getShell().isDisposed() )
			{
				return;
			}

			if( error != null )
			{
				getShell().getDisplay()
						.asyncExec(() -> Dialogs.showErrorWithException(getShell(),
								"Copy Database",
								"Failed to read source collection names", error));
				return;
			}

			getShell().getDisplay().asyncExec(() ->
			{
				source.reloadChildren();
				navigationTree.getTreeViewer().refresh(source, true);

				// Regular collections plus those system collections that are JS collections form
				// the copy list; the database's views are passed separately.
				List<CollectionNode> collections = new ArrayList<>();
				collections.addAll(source.getCollections());
				for( SystemJsNode node : (List<SystemJsNode>)source.getSystemCollections() )
				{
					if( node.isJsCollection() )
					{
						collections.add(node);
					}
				}
				copyCollectionsAndViews(collections, source.getViews(), target);
			});
		});
	}

	boolean copyCollectionsAndViews(List<CollectionNode> collectionNames,
			List<ViewNode> viewNames, DatabaseNode target)
	{
		// A null or external target returns false before anything loads; otherwise true is
		// returned at once, before the copy has actually started.
		if( target == null || target.isExternal() )
		{
			return false;
		}

		// Copy the lists before the asynchronous reload of the target.
		List<CollectionNode> colls = new ArrayList<>();
		List<ViewNode> views = new ArrayList<>();
		if( collectionNames != null )
		{
			colls.addAll(collectionNames);
		}
		if( viewNames != null )
		{
			views.addAll(viewNames);
		}

		target.getConnection().loadCollectionNames(target.getName(), error ->
		{
			if( getShell().isDisposed() )
			{
				return;
			}

			if( error != null )
			{
				getShell().getDisplay()
						.asyncExec(() -> Dialogs.showErrorWithException(getShell(),
								"Copy Collections / Views",
								"Failed to read target collection/view names",
								error));
				return;
			}

			getShell().getDisplay().asyncExec(() ->
			{
				target.reloadChildren();

				// A failed tree refresh is only logged, so the copy still goes ahead.
				try
				{
					navigationTree.getTreeViewer().refresh(target, true);
				}
				catch( Throwable e )
				{
					Logger.error(e);
				}

				// Collections are started before views, and each starts its own task tree.
				copyCollectionsTo(colls, target);
				copyViewsTo(viewNames, target);
			});
		});
		return true;
	}

	public void copyCollection(CollectionNode source, CollectionNode target)
	{
		if( source == null || target == null )
		{
			return;
		}

		DatabaseNode sourceDb = source.getDatabaseNode();
		ServerConnection connSource = sourceDb.getConnection();

		DatabaseNode targetDb = target.getDatabaseNode();
		ServerConnection connTarget = target.getConnection();

		String targetName = target.getName();

		// Check if collection with same name exists
		List<String> targetNames = connTarget.listCollectionNames(
				targetDb.getName(), true);
		// Finds the first free default name: with users and Copy_of_users in the target, i=0 gives
		// Copy_of_users (taken) and i=1 gives Copy(1)_of_users, which is used.
		String newName = "";

		for( int i = 0; i < Integer.MAX_VALUE; i++ )
		{
			if( i == 0 )
			{
				newName = "Copy_of_" + source.getName();
			}
			else
			{
				newName = String.format("Copy(%d)_of_%s", i, source.getName());
			}

			if( !targetNames.contains(newName) )
			{
				// Name for new collection is good to use
				break;
			}
		}

		// Create and open dialog
		ExistingTargetState copyMode = ExistingTargetState.DEFAULT;
		// A SystemJs source may only replace; copying a collection onto itself (same server,
		// database and name) may not replace; everything else gets the default choices.
		if( source instanceof SystemJsNode )
		{
			copyMode = ExistingTargetState.REPLACE_ONLY;
		}
		else if( source.getDatabaseName().equals(target.getDatabaseName())
				&& source.getName().equals(target.getName())
				&& connTarget.isSameServer(source.getConnection()) )
		{
			copyMode = ExistingTargetState.NO_REPLACE;
		}

		CopyCollectionDialog dialog = new CopyCollectionDialog(getShell(),
				newName, false, copyMode);
		dialog.setCollections(connSource, sourceDb.getName(), source.getName(),
				connTarget, targetDb.getName(), target.getName());

		if( dialog.open() != Window.OK )
		{
			return;
		}

		// Retrieve options chosen by user
		TargetMode chosenTargetAction = dialog.getTargetMode();
		ImportClashPolicy clashPolicy = dialog.getDocumentClashMode();
		boolean remember = dialog.isCopyIndices();

		// Creating a new target becomes an append into the name typed in the dialog, giving
		// clashing documents new ids; replacing the target overwrites clashing documents; other
		// modes keep the dialog's clash policy.
		if( chosenTargetAction == TargetMode.CREATE_NEW_TARGET )
		{
			targetName = dialog.getTargetName();
			chosenTargetAction = TargetMode.APPEND;
			clashPolicy = ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH;
		}
		else if( chosenTargetAction == TargetMode.REPLACE_TARGET )
		{
			clashPolicy = ImportClashPolicy.OVERWRITE_EXISTING;
		}

		// Create operations
		Task root = operations.createTask(null, null, null, null,
				"Copy Collection - ", 65536,
				new String[] {
						String.format("Source DB: %s @ %s", sourceDb.getName(),
								connSource.getConnectionInfo().getName()),
						String.format("Target DB: %s @ %s", targetDb.getName(),
								connTarget.getConnectionInfo().getName()) });

		// Copied so far and total.
		int[] prog = new int[] {0, 1};

		// The root tracks a single job, so progress starts at 0 of 1.
		root.updateProgress(prog[0], prog[1]);

		// Updates the progress and refreshes the target database node.
		Function<String, Void> cb = filePath ->
		{
			// Each finished job bumps the count; once it reaches the total the root is marked
			// changed instead of getting a progress update, and the target database is reloaded in
			// the tree every time.
			prog[0]++;
			if( prog[0] >= prog[1] )
			{
				root.onChanged();
			}
			else
			{
				root.updateProgress(prog[0], prog[1]);
			}

			navigationTree.loadChildren(targetDb);

			return null;
		};
		// An error becomes a message passed through the same callback, so a failed job still
		// counts toward the total.
		Consumer<Throwable> err = error -> cb.apply(ErrorDetails.describe("", error));

		Task task = operations.createTask(root, null, cb, err,
				source.getName() + "" + targetName, 2228224);

		QueryFetch fetch = backend.getDocsViewController().runAccountJob(
				connSource, sourceDb.getName(), source.getName(), task,
				connTarget, targetDb.getName(), targetName, clashPolicy,
				chosenTargetAction == TargetMode.REPLACE_TARGET,
				backend.getConnectionManager(), remember);

		// The fetch is stored as context on both task and root, so cancelling either reaches the
		// running job through the TaskManager cancel callback.
		task.setContext(fetch);
		root.setContext(fetch);

		// The manager is notified once the task tree is built, and then the operations panel is
		// shown.
		operations.notifyRemoved(root);

		hideOperations();
	}

	// Performs the copy operation once the list of collections has
	// been verified and optionally updated by the user
	private void copyCollectionsTo(List<CollectionNode> collectionNames,
			DatabaseNode targetDb)
	{
		if( collectionNames == null )
		{
			return;
		}

		if( targetDb == null )
		{
			return;
		}

		if( targetDb.getConnection() == null )
		{
			return;
		}

		List<TargetHolder> targetNames = new ArrayList<>();
		ServerConnection targetConnection = targetDb.getConnection();

		List<String> existingNames = targetConnection
				.listCollectionNames(targetDb.getName(), true);

		// Prompt for each collection that already exists in the target.
		boolean applyAll = false;
		boolean remember = true;
		TargetMode applyAction = TargetMode.APPEND;
		ImportClashPolicy applyPolicy = ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH;

		// Items are walked in order; a name not present in the target is appended under its own
		// name, with new ids on clash and indices copied.
		for( int i = 0; i < collectionNames.size(); i++ )
		{
			CollectionNode item = collectionNames.get(i);
			TargetMode targetAction = TargetMode.APPEND;
			ImportClashPolicy clashPolicy = ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH;
			boolean rememberItem = true;
			String targetName = item.getName();

			if( existingNames.contains(item.getName()) )
			{
				// Without apply-to-all each clashing collection gets its own dialog; once
				// apply-to-all is ticked, later clashes reuse the stored mode, clash policy and
				// index choice but keep their own name as target.
				if( !applyAll )
				{
					DatabaseNode srcDb = item.getDatabaseNode();
					ServerConnection srcConn = srcDb.getConnection();
					String newName = "";

					// A candidate must be free both in the target and among names already picked
					// in this batch: if orders clashes and Copy_of_orders was just picked,
					// Copy(1)_of_orders is offered.
					for( int j = 0; j < Integer.MAX_VALUE; j++ )
					{
						if( j == 0 )
						{
							newName = "Copy_of_" + item.getName();
						}
						else
						{
							newName = String.format("Copy(%d)_of_%s", j,
									item.getName());
						}

						// Not good if there is a duplicate name in the targetDb
						// or the current list...
						boolean saveTo = existingNames.contains(newName);
						boolean saveToChoice = false;

						for( TargetHolder current : targetNames )
						{
							if( newName.equals(current.targetName) )
							{
								saveToChoice = true;
								break;
							}
						}

						if( !saveTo && !saveToChoice )
							break;
					}

					ExistingTargetState copyMode = ExistingTargetState.DEFAULT;
					if( item instanceof SystemJsNode )
					{
						copyMode = ExistingTargetState.REPLACE_ONLY;
					}
					else if( item.getDatabaseName()
							.equals(targetDb.getName())
							&& targetConnection
									.isSameServer(item.getConnection()) )
					{
						// A copy within its own database on the same server gets the
						// CREATE_DIFFERENT choice set.
						copyMode = ExistingTargetState.CREATE_DIFFERENT;
					}

					// The third argument is true for every item but the last; with three items it
					// is true for items 0 and 1 and false for item 2.
					CopyCollectionDialog dialog = new CopyCollectionDialog(
							getShell(), newName, i < (collectionNames.size() - 1),
							copyMode);
					dialog.setCollections(srcConn, srcDb.getName(),
							item.getName(), targetConnection, targetDb.getName(),
							item.getName());

					// A lone collection copied inside its own database starts with the new-target
					// mode preselected.
					if( collectionNames.size() == 1 && srcDb == targetDb )
					{
						dialog.setTargetMode(TargetMode.CREATE_NEW_TARGET);
					}

					// Cancelling any dialog abandons the whole batch before any task is created.
					if( dialog.open() != Window.OK )
					{
						return;
					}

					targetAction = dialog.getTargetMode();
					clashPolicy = dialog.getDocumentClashMode();
					rememberItem = dialog.isCopyIndices();

					if( targetAction == TargetMode.CREATE_NEW_TARGET )
					{
						targetName = dialog.getTargetName();
						targetAction = TargetMode.APPEND;
						clashPolicy = ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH;
					}
					else if( targetAction == TargetMode.REPLACE_TARGET )
					{
						clashPolicy = ImportClashPolicy.OVERWRITE_EXISTING;
					}

					if( dialog.isApplyToAll() )
					{
						applyAll = true;
						applyAction = targetAction;
						applyPolicy = clashPolicy;
						remember = rememberItem;
					}
				}
				else
				{
					targetAction = applyAction;
					clashPolicy = applyPolicy;
					rememberItem = remember;
				}
			}

			targetNames.add(new TargetHolder(item, targetAction, clashPolicy,
					targetName, rememberItem));
		}

		if( targetNames.size() == 0 )
		{
			return;
		}

		// The source database and connection come from the first entry, so the batch must share
		// one source database.
		DatabaseNode sourceDb = targetNames.get(0).collection.getDatabaseNode();
		ServerConnection sourceConn = sourceDb.getConnection();

		Task root = operations.createTask(null, null, null, null,
				"Copy Collections - ", 65536,
				new String[] {
						String.format("Source DB: %s @ %s", sourceDb.getName(),
								sourceConn.getConnectionInfo().getName()),
						String.format("Target DB: %s @ %s", targetDb.getName(),
								targetConnection.getConnectionInfo().getName()) });

		// Copied so far and total.
		int[] prog = new int[] {0, targetNames.size()};

		// With three collections progress shows 0/3, 1/3 and 2/3, and the third callback marks the
		// root changed instead.
		root.updateProgress(prog[0], prog[1]);

		for( TargetHolder jtf : targetNames )
		{
			// Updates the progress and refreshes the target database node.
			Function<String, Void> cb = filePath ->
			{
				prog[0]++;
				if( prog[0] >= prog[1] )
				{
					root.onChanged();
				}
				else
				{
					root.updateProgress(prog[0], prog[1]);
				}

				navigationTree.loadChildren(targetDb);

				return null;
			};
			Consumer<Throwable> err = error -> cb.apply(ErrorDetails.describe("", error));

			Task task = operations.createTask(root, null, cb, err,
					jtf.collection.getName() + "" + jtf.targetName, 2228224);

			QueryFetch fetch = backend.getDocsViewController().runAccountJob(
					sourceConn, sourceDb.getName(), jtf.collection.getName(), task,
					targetConnection, targetDb.getName(), jtf.targetName,
					jtf.clashPolicy,
					jtf.mode == TargetMode.REPLACE_TARGET,
					backend.getConnectionManager(), jtf.remember);

			task.setContext(fetch);
			root.setContext(fetch);
		}

		operations.notifyRemoved(root);

		hideOperations();
	}

	// Copies the views, renaming those whose name already exists in the
	// target database.
	private void copyViewsTo(List<ViewNode> viewNames, DatabaseNode targetDb)
	{
		if( viewNames == null )
		{
			return;
		}

		List<IdTargetHolder> targetNames = new ArrayList<>();
		ServerConnection targetConnection = targetDb.getConnection();

		for( ViewNode item : viewNames )
		{
			String targetName = item.getName();
			// Views are renamed without asking: a clash gets the first Copy_of_ or Copy(n)_of_
			// name that is free in the target and among views earlier in this batch.
			if( targetDb.hasView(item.getName()) )
			{
				for( int i = 0; i < Integer.MAX_VALUE; i++ )
				{
					if( i == 0 )
					{
						targetName = "Copy_of_" + item.getName();
					}
					else
					{
						targetName = String.format("Copy(%d)_of_%s", i,
								item.getName());
					}

					boolean saveTo = targetDb.hasView(targetName);
					boolean saveToChoice = false;
					for( IdTargetHolder current : targetNames )
					{
						if( targetName.equals(current.targetName) )
						{
							saveToChoice = true;
							break;
						}
					}

					if( !saveTo && !saveToChoice )
						break;
				}
			}

			targetNames.add(new IdTargetHolder(item, targetName));
		}

		if( targetNames.size() == 0 )
		{
			return;
		}

		DatabaseNode sourceDb = targetNames.get(0).node.getDatabaseNode();
		ServerConnection sourceConn = sourceDb.getConnection();

		Task root = operations.createTask(null, null, null, null,
				"Copy Views - ", 65536,
				new String[] {
						String.format("Source DB: %s @ %s", sourceDb.getName(),
								sourceConn.getConnectionInfo().getName()),
						String.format("Target DB: %s @ %s", targetDb.getName(),
								targetConnection.getConnectionInfo().getName()) });

		// Copied so far and total.
		int[] prog = new int[] {0, targetNames.size()};

		root.updateProgress(prog[0], prog[1]);

		for( IdTargetHolder jtf : targetNames )
		{
			// Updates the progress and refreshes the target database node.
			Function<String, Void> cb = filePath ->
			{
				prog[0]++;
				if( prog[0] >= prog[1] )
				{
					root.onChanged();
				}
				else
				{
					root.updateProgress(prog[0], prog[1]);
				}

				navigationTree.loadChildren(targetDb);

				return null;
			};
			Consumer<Throwable> err = error -> cb.apply(ErrorDetails.describe("", error));

			Task task = operations.createTask(root, null, cb, err,
					jtf.node.getName() + "" + jtf.targetName, 1179648);

			// Each view is recreated in the target database from its stored view data under its
			// chosen name.
			QueryFetch fetch = backend.getDocsViewController().runIoJob(
					jtf.node.getViewData(), task, targetConnection,
					targetDb.getName(), jtf.targetName);

			task.setContext(fetch);
			root.setContext(fetch);
		}

		operations.notifyRemoved(root);

		hideOperations();
	}

	void addViewSelected()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return;
		}

		Object obj = a[0].getData();

		DatabaseNode target;

		if( obj instanceof DatabaseNode )
		{
			target = (DatabaseNode)obj;
		}
		else if( obj instanceof ViewsFolderNode )
		{
			target = ((ViewsFolderNode)obj).getDatabase();
		}
		else if( obj instanceof CollectionNode )
		{
			target = ((CollectionNode)obj).getDatabaseNode();
		}
		else
		{
			return;
		}

		CollectionPickerDialog picker = new CollectionPickerDialog(getShell(),
				target.getConnection(), target.getName(), "Add View",
				"Please enter the collection you want to create a view on:",
				false);

		if( picker.open() != Window.OK )
			return;

		// The picker must return exactly one collection; zero or several end here with no message.
		List selected = picker.getSelectedNames();
		if( selected.size() != 1 )
			return;

		openCreateViewTab(target.getConnection(), target.getName(),
				(String)selected.get(0));
	}

	void createCollectionSelected()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return;
		}

		Object obj = a[0].getData();

		DatabaseNode target;

		if( obj instanceof DatabaseNode )
		{
			target = (DatabaseNode)obj;
		}
		else if( obj instanceof CollectionsFolderNode )
		{
			target = ((CollectionsFolderNode)obj).getDatabase();
		}
		else
		{
			return;
		}

		AddCollectionDialog dialog = new AddCollectionDialog(getShell(),
				target.getConnection(), target.getName());

		if( dialog.open() != Window.OK )
			return;

		// Create the collection.
		backend.createCollection(target, dialog.getCollectionName(),
				dialog.isCapped(), dialog.getSize(), dialog.getMax(),
				dialog.isAutoIndexId(), dialog.isPowerOf2Sizes(),
				dialog.isNoPadding(), dialog.getStorageEngineConfig(),
				dialog.getResult(), dialog.getCollation());
	}

	void createIndexSelected()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return;
		}

		Object obj = a[0].getData();

		DatabaseNode target = null;

		// Database nodes and GridFS bucket folders resolve to a database; anything else, or an
		// external database, stops; the backend then adds a GridFS bucket there.
		if( obj instanceof DatabaseNode )
		{
			target = (DatabaseNode)obj;
		}
		else if( obj instanceof GridFSBucketsFolderNode )
		{
			target = ((GridFSBucketsFolderNode)obj).getDatabase();
		}

		if( target == null )
		{
			return;
		}

		if( target.isExternal() )
		{
			return;
		}

		backend.addGridFsBucket(target);
	}

	void openFunctionsSelected()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return;
		}

		Object obj = a[0].getData();

		// Only a connection node is acted on, and it is passed to backend.addDatabase.
		if( obj instanceof ConnectionNode )
		{
			ConnectionNode node = (ConnectionNode)obj;
			backend.addDatabase(node);
		}
	}

	// ------------------------------------------------------------------
	// Drop Indexes.
	// ------------------------------------------------------------------
	void dropSelectedCollections()
	{
		List collections = navigationTree.getSelectedIndices();
		// Uses the selected indexes; an empty selection or any hidden index drops nothing.
		if( (collections.size() == 0)
				|| ConnectionTreePanel2.anyIndexHidden(collections) )
		{
			return;
		}
		backend.dropIndexes(collections);
	}

	void compareAndSyncSelected()
	{
		// Check the license...
		if( !AppLicenseManager.requireFeature(getShell(),
				LicensedFeature.COMPARE_AND_SYNC) )
		{
			return;
		}

		ServerConnection connection = null;
		String database = null, collection = null;
		// Tab context is used unless the tree has focus; otherwise the first tree selection fills
		// as much of connection, database and collection as its node type has, and with no
		// selection all three stay null.
		ConnectionSource src = (navigationTree.hasFocus() ? null
				: getSourceFor(editorTabs));

		if( src != null )
		{
			connection = src.getClient();
			database = src.getDatabase();
			collection = src.getNamespace();
		}
		else
		{
			TreeItem[] a = navigationTree.getSelection();

			if( (a != null) && (a.length != 0) )
			{
				Object obj = a[0].getData();

				if( obj instanceof ConnectionNode )
				{
					connection = ((ConnectionNode)obj).getConnection();
				}
				else if( obj instanceof DatabaseNode )
				{
					connection = ((DatabaseNode)obj).getConnection();
					database = ((DatabaseNode)obj).getName();
				}
				else if( obj instanceof CollectionNode )
				{
					connection = ((CollectionNode)obj).getConnection();
					database = ((CollectionNode)obj).getDatabaseName();
					collection = ((CollectionNode)obj).getName();
				}
			}
			else
			{
				connection = null;
			}
		}

		openComparison("Compare/Sync", connection, database, collection);
	}

	void openSchemaExplorer()
	{
		// Check the license.
		if( !AppLicenseManager.requireFeature(getShell(),
				LicensedFeature.SCHEMA_EXPLORER) )
		{
			return;
		}

		// Context source.
		ConnectionSource src = (navigationTree.hasFocus() ? null
				: getSourceFor(editorTabs));

		// A tab source without a collection or view is discarded so the tree selection decides
		// instead.
		if( src != null && Strings.isNullOrEmpty(src.getNamespace()) )
		{
			src = null;
		}

		DatabaseTarget r;

		if( src != null )
		{
			r = DatabaseTarget.forCollectionNode(src.getClient(), true,
					src.getDatabase(), src.getNamespace());
			// Query panels pass their filter as the query and their sort text as the description.
			if( src instanceof AbstractQueryPanel )
			{
				r.setQuery(((AbstractQueryPanel)src).getFilterText());
				r.setDescription(((AbstractQueryPanel)src).getSortText());
			}
		}
		else
		{
			// Otherwise use the selection of the navigation tree.
			TreeItem[] a = navigationTree.getSelection();
			if( (a == null) || (a.length == 0) )
			{
				Dialogs.openInformation(
						navigationTree.getTree().getShell(),
						"Schema Explorer",
						"Please select a collection or view in the connection tree in the left-hand pane.");

				navigationTree.getTree().setFocus();

				return;
			}

			Object obj = a[0].getData();

			// Only collections and views can be analysed.
			if( !(obj instanceof ChildNode) )
			{
				Dialogs.openInformation(
						navigationTree.getTree().getShell(),
						"Schema Explorer",
						"Please select a collection or view in the connection tree in the left-hand pane.");
				navigationTree.getTree().setFocus();
				return;
			}

			ChildNode node = (ChildNode)obj;

			// Views are targeted with forDatabaseNode, and showAnalysis later uses isDatabase() to
			// treat the report's source as a view.
			if( node instanceof ViewNode )
				r = DatabaseTarget.forDatabaseNode(node.getConnection(),
						true, node.getDatabaseName(), node.getName());
			else
				r = DatabaseTarget.forCollectionNode(node.getConnection(),
						true, node.getDatabaseName(), node.getName());
		}

		openAnalysis("Schema: " + r.getName(), r);
	}

	// Loads the views or collections of the report's database, then opens
	// the report's source with the given query.
	private void openAnalysisSource(AnalysisReport w, String mql)
	{
		DatabaseTarget r = w.getSource();
		// The report's node holds the connection. The names are loaded first: a non-null return
		// opens the source at once, otherwise the load callback opens it later on the UI thread.
		ServerConnection connection = (ServerConnection)r.getNode().get();

		if( r.isDatabase() )
		{
			if( connection.loadViewNames(r.getDatabaseName(), (error) ->
			{
				Display.getDefault().asyncExec(() ->
				{
					showAnalysis(w, mql);
				});
			}) != null )
			{
				showAnalysis(w, mql);
			}
		}
		else
		{
			if( connection.loadCollectionNames(r.getDatabaseName(), true,
					(error) ->
					{
						Display.getDefault().asyncExec(() ->
						{
							showAnalysis(w, mql);
						});
					}) != null )
				showAnalysis(w, mql);
		}
	}

	private void showAnalysis(AnalysisReport w, String mql)
	{
		DatabaseTarget r = w.getSource();
		ServerConnection connection = (ServerConnection)r.getNode().get();

		if( r.isDatabase() )
		{
			// We have to be sure the view is still there.
			ViewInfo v = connection.listViews(r.getDatabaseName()).stream()
					.filter(vx -> Objects.equals(vx.name, r.getName())).findFirst()
					.orElse(null);

			if( v == null )
			{
				Dialogs.openInformation(
						getShell(),
						"View could not be found.",
						"The view '" + r.getDatabaseName() + '.' + r.getName()
								+ "' on which this report is based, does no longer exist.");
				return;
			}

			ViewDocumentsPanel v1 = openViewTabIn(editorTabs, w.getDatabase(), v,
					(ServerConnection)r.getNode().get());

			v1.setDatabase(w.getDatabase());
			v1.setCollection(w.getCollectionName());
			v1.setQueryText(mql);

			// Without filters an empty projection {} is set.
			if( w.getFilters() != null )
			{
				v1.setProjectionText(w.getFilters().toString());
			}
			else
			{
				v1.setProjectionText("{}");
			}

			v1.onPageChanged(AppSettings.getInstance().getInitialPageSize(), 0);
		}
		else
		{
			// Double check the collection is still there.
			if( !connection
					.listCollectionNames(r.getDatabaseName(), true).stream()
					.filter(s -> Objects.equals(s, r.getName())).findFirst()
					.isPresent() )
			{
				Dialogs.openInformation(
						getShell(),
						"Collection could not be found.",
						"The collection '" + r.getDatabaseName() + '.' + r.getName()
								+ "' on which this report is based, does no longer exist.");
				return;
			}

			QueryTabsPanel u = openCollectionTab(w.getDatabase(),
					w.getCollectionName(), (ServerConnection)r.getNode().get());

			u.setDatabase(w.getDatabase());
			u.setCollection(w.getCollectionName());
			u.setQueryText(mql);

			if( w.getFilters() != null )
			{
				u.setProjectionText(w.getFilters().toString());
			}
			else
			{
				u.setProjectionText("{}");
			}

			u.onPageChanged(AppSettings.getInstance().getInitialPageSize(), 0);
		}
	}

	ComparisonEditor findComparisonTab(TabManager ss)
	{
		// Like each find method below, returns the active control of the given manager as the
		// requested type; updateForEditor treats null as no match.
		return (ComparisonEditor)ss.getActiveControlAs(ComparisonEditor.class);
	}

	StoredFunctionsPanel findStoredTab(TabManager ss)
	{
		return (StoredFunctionsPanel)ss
				.getActiveControlAs(StoredFunctionsPanel.class);
	}

	MapReduceTab findMapReduceTab(TabManager ss)
	{
		return (MapReduceTab)ss.getActiveControlAs(MapReduceTab.class);
	}

	QueryTabsPanel findQueryTab(TabManager ss)
	{
		return (QueryTabsPanel)ss.getActiveControlAs(QueryTabsPanel.class);
	}

	ViewDocumentsPanel findDocumentTab(TabManager ss)
	{
		return (ViewDocumentsPanel)ss.getActiveControlAs(ViewDocumentsPanel.class);
	}

	GridFsBrowser findGridFsTab(TabManager ss)
	{
		return (GridFsBrowser)ss.getActiveControlAs(GridFsBrowser.class);
	}

	CurrentOperationsView findCurrentOpsTab(TabManager ss)
	{
		return (CurrentOperationsView)ss
				.getActiveControlAs(CurrentOperationsView.class);
	}

	ServerStatusBaseView findStatsTab(TabManager ss)
	{
		return (ServerStatusBaseView)ss.getActiveControlAs(ServerStatusBaseView.class);
	}

	AggregationComposite findAggregationComposite(TabManager ss)
	{
		return (AggregationComposite)ss
				.getActiveControlAs(AggregationComposite.class);
	}

	IndexPanel findIndexTab(TabManager ss)
	{
		return (IndexPanel)ss.getActiveControlAs(IndexPanel.class);
	}

	SqlScriptEditor findSqlTab(TabManager ss)
	{
		return (SqlScriptEditor)ss.getActiveControlAs(SqlScriptEditor.class);
	}

	FilterPanel findFilterTab(TabManager ss)
	{
		return (FilterPanel)ss.getActiveControlAs(FilterPanel.class);
	}

	UserManagerPanel findUsersTab(TabManager ss)
	{
		return (UserManagerPanel)ss.getActiveControlAs(UserManagerPanel.class);
	}

	RoleManagementPanel findRolesTab(TabManager ss)
	{
		return (RoleManagementPanel)ss
				.getActiveControlAs(RoleManagementPanel.class);
	}

	ResultsPanel findResultsTab(TabManager ss)
	{
		return (ResultsPanel)ss.getActiveControlAs(ResultsPanel.class);
	}

	ConnectionSource getSourceFor(TabManager ss)
	{
		// ConnectionSource is the common type of tabs that know a client, database and namespace;
		// callers pass null instead when the tree has focus.
		return (ConnectionSource)ss.getActiveControlAs(ConnectionSource.class);
	}

	public ConnectionTreePanel2 getNavigationTree()
	{
		return navigationTree;
	}

	public void setEditorTabsHost(AnalysisController handler)
	{
		this.sessionHandler = handler;

		// Analysis results come back through this callback and open their source tab through
		// openAnalysisSource.
		handler.setResultsCallback((w, mql) ->
		{
			openAnalysisSource((AnalysisReport)w, (String)mql);
		});
	}

	public void setBackend(ConnectionView b)
	{
		backend = b;

		if( licenseListener == null )
		{
		}

		else if( licenseListener.isDisposed() )
		{
			licenseListener = null;
		}
		else
		{
			licenseListener.setConnection(b);
		}
	}

	public void setNavigationInput(List model)
	{
		navigationTree.getTreeViewer().setInput(model);
	}

	public void refreshNavigationTree()
	{
		// Refreshes the tree including labels, moves focus to it and then calls disconnectSelected
		// on it.
		navigationTree.getTreeViewer().refresh(true);
		navigationTree.getTreeViewer().getTree().setFocus();
		navigationTree.disconnectSelected();
	}

	public QueryTabsPanel openCollectionTab(String database, String collection,
			ServerConnection client)
	{
		PaintableTabFolder folder = editorTabs.getActiveFolder();

		// The tab is added before the panel, which gets the tab item in its constructor; no page
		// is loaded here, callers call onPageChanged themselves.
		CustomTabItem tabItem = editorTabs.addTab(folder, SWT.NONE);

		addTabToolTip(tabItem, TabType.COLLECTION, database, collection);
		tabItem.setShowClose(true);

		QueryTabsPanel view = new QueryTabsPanel(folder, this, client, tabItem,
				database, collection);

		editorTabs.selectTab(tabItem);

		return view;
	}

	public void refreshLicenseListener()
	{
		if( licenseListener == null )
		{
		}

		else if( licenseListener.isDisposed() )
		{
			licenseListener = null;
		}

		else
		{
			licenseListener.refresh();
		}
	}

	public ViewDocumentsPanel openViewTabIn(TabManager ts, String dbName,
			ViewInfo v, ServerConnection client)
	{
		PaintableTabFolder folder = ts.getActiveFolder();

		CustomTabItem tabItem = ts.addTab(folder, SWT.NONE);

		// View tabs also record the source collection the view is built on.
		addTabToolTip(tabItem, TabType.VIEW,

				dbName, v.name, v.sourceCollection);

		tabItem.setShowClose(true);

		ViewDocumentsPanel view = new ViewDocumentsPanel(folder, this, client,
				tabItem, dbName, v);

		ts.selectTab(tabItem);

		return view;
	}

	public NotificationSink getStartPage()
	{
		return startPage;
	}

	// The tool tip shows the type, database and name of the tab's source.
	private void addTabToolTip(CustomTabItem tabItem, TabType t,
			String database, String name)
	{
		addTabToolTip(tabItem, t, database, name, null);
	}

	private void addTabToolTip(CustomTabItem tabItem, TabType t,
			String database, String name, String sourceVw)
	{
		// The label defaults to Collection and only GRID_FS changes it to Bucket. A view tip lists
		// VIEW, then Database: shop, View: v1, On: orders on separate lines; a bucket tip lists
		// GRIDFS, Database: shop, Bucket: fs.
		String typeName = "", labelName = "Collection";

		switch( t )
		{

			case COLLECTION:
				typeName = "COLLECTION";
				break;
			case VIEW:
				typeName = "VIEW";
				break;
			case GRID_FS:
				typeName = "GRIDFS";
				labelName = "Bucket";
				break;
			case INDEX:
				typeName = "INDEX";
				break;
			default:
				break;
		}

		tabItem.setToolTipText(TabType.VIEW.equals(t)
				? String.format("%s\nDatabase: %s\nView: %s\nOn: %s", typeName,
						database, name, sourceVw)
				: String.format("%s\nDatabase: %s\n%s: %s", typeName, database,
						labelName, name));
	}

	private CustomTabItem createTabWithTitle(String s, Composite view)
	{
		// The view must already be built on the active folder; the tab is created, titled, bound
		// to it and selected, and the item is returned for tool tips.
		PaintableTabFolder folder = editorTabs.getActiveFolder();
		CustomTabItem tabItem = editorTabs.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText(s);
		tabItem.setControl(view);
		editorTabs.selectTab(tabItem);
		return tabItem;
	}

	// Opens Map-Reduce for the active editor or the navigation selection.
	public void updateTabsForLimit(TabManager ts)
	{
		if( ts == null || ts.isDisposed() )
		{
			return;
		}

		// A source without a database falls back to the tree; query panels pass filter, sort and
		// limit, e.g. a limit of 100 becomes "100", while other sources open without them.
		ConnectionSource src = getSourceFor(ts);

		// Map-Reduce needs a database.
		if( (src != null) && (src.getDatabase() == null) )
		{
			src = null;
		}

		if( navigationTree.hasFocus() )
		{
			navigationTree.openMapReduce();
		}
		else if( src == null )
		{
			navigationTree.openMapReduce();
		}

		else if( src instanceof AbstractQueryPanel )
		{
			openMapReduceTab(ts, src.getClient(), src.getDatabase(),
					src.getNamespace(),
					((AbstractQueryPanel)src).getFilterText(),
					((AbstractQueryPanel)src).getSortText(),
					"" + ((AbstractQueryPanel)src).getLimit());
		}
		else
		{
			openMapReduceTab(ts, src.getClient(), src.getDatabase(),
					src.getNamespace(), null, null, null);
		}
	}

	// Open a Map/Reduce tab.
	public void openMapReduceTab(TabManager ts, ServerConnection client,
			String database, String collection, String filter, String sort,
			String limit)
	{
		// report user's action with telemetry
		TelemetryReporter.INSTANCE.logOpenedMapReduceScreen();

		PaintableTabFolder folder = ts.getActiveFolder();

		// The Map-Reduce tab is always added to the given manager's active folder and selected.
		CustomTabItem tabItem = ts.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText("Map-Reduce");
		tabItem.setControl(new MapReduceTab(folder, this, client, database,
				collection, filter, sort, limit));
		ts.selectTab(tabItem);
	}

	public void openDocumentSelected()
	{
		TreeItem[] a = navigationTree.getSelection();

		if( (a == null) || (a.length == 0) )
		{
			return;
		}

		openStoredFunctions(a[0].getData());
	}

	// Open the stored functions ...
	public void openStoredFunctions(Object selected)
	{
		if( selected == null )
		{
			return;
		}

		DatabaseNode db;

		// Database, ParentNode and collection nodes all resolve to their database; anything else
		// opens nothing.
		if( selected instanceof DatabaseNode )
		{
			db = (DatabaseNode)selected;
		}
		else if( selected instanceof ParentNode )
		{
			db = ((ParentNode)selected).getDatabaseNode();
		}
		else if( selected instanceof CollectionNode )
		{
			db = ((CollectionNode)selected).getDatabaseNode();
		}
		else
		{
			return;
		}

		TelemetryReporter.INSTANCE.logOpenedStoredJsManager();

		ServerConnection connection = db.getServer().getConnection();

		PaintableTabFolder folder = editorTabs.getActiveFolder();
		CustomTabItem tabItem = editorTabs.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText("Stored Functions: " + db.getName());
		tabItem.setControl(new StoredFunctionsPanel(folder, this,
				connection, db.getName()));
		editorTabs.selectTab(tabItem);
	}

	GridFsBrowser createGridFsTab(String dbName, String bucketName,
			ServerConnection connection)
	{
		PaintableTabFolder folder = editorTabs.getActiveFolder();

		CustomTabItem tabItem = editorTabs.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText(bucketName);

		addTabToolTip(tabItem, TabType.GRID_FS, dbName, bucketName);
		// The browser gets the backend as well as the connection; the caller sets its database and
		// bucket afterwards.
		GridFsBrowser panel = new GridFsBrowser(folder, this, backend,
				connection);
		tabItem.setControl(panel);
		editorTabs.selectTab(tabItem);

		return panel;
	}

	// Refreshes all open tabs of the collection.
	public void refreshCollectionTabs(CollectionNode collection)
	{
		ServerConnection client = collection.getConnection();

		if( client == null )
		{
			return;
		}

		DatabaseNode database = collection.getDatabaseNode();

		if( database == null )
		{
			return;
		}

		for( TabManager ts : (Collection<TabManager>)TabManager.getAllInstances() )
		{
			if( ts == null || ts.isDisposed() )
			{
				continue;
			}

			CustomTabItem[] tabs = ts.getAllTabs();
			for( CustomTabItem ftab : tabs )
			{
				Control control = ftab.getControl();

				if( control instanceof QueryTabsPanel )
				{
					QueryTabsPanel u = (QueryTabsPanel)control;

					// Tabs match on equal connection info rather than client identity, plus
					// database and namespace; after they refresh, the client's cached data for the
					// collection is cleared.
					if( u.getClient() != null
							&& client.getConnectionInfo().equals(u.getClient().getConnectionInfo())
							&& database.getName().equals(u.getDatabase())
							&& collection.getName().equals(u.getNamespace()) )
					{
						u.refresh();
					}
				}
			}
		}

		client.clearCollectionCache(database.getName(), collection.getName());
	}

	// Closes the tabs of removed collections, views and buckets and removes
	// their nodes.
	public void onCollectionsRemoved(List<ChildNode> nodes)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		// For each removed node, tabs on the same connection and database that show it are closed,
		// then the node, and for GridFS collections its bucket, is removed and the database node
		// redrawn.
		for( ChildNode node : nodes )
		{
			DatabaseNode database = node.getDatabaseNode();

			if( database == null )
			{
				return;
			}

			ConnectionNode server = database.getServer();

			if( server == null )
			{
				return;
			}

			ServerConnection client = server.getConnection();

			if( (client == null) || (client.getConnectionInfo() == null) )
			{
				return;
			}

			ConnectionInfo info = client.getConnectionInfo();

			for( TabManager ts : (Collection<TabManager>)TabManager.getAllInstances() )
			{
				if( ts == null || ts.isDisposed() )
				{
					continue;
				}

				for( CustomTabItem ftab : ts.getAllTabs() )
				{
					Control control = ftab.getControl();
					ConnectionSource src = null;

					// && binds tighter than ||: collection nodes match query and GridFS tabs, view
					// nodes match view document and aggregation tabs, and other pairs are skipped.
					if( node instanceof CollectionNode
							&& (control instanceof QueryTabsPanel
									|| control instanceof GridFsBrowser)
							|| node instanceof ViewNode
									&& (control instanceof ViewDocumentsPanel
											|| control instanceof AggregationComposite) )
					{
						src = (ConnectionSource)control;
					}

					if( src != null && src.getClient() != null
							&& info.equals(src.getClient().getConnectionInfo())
							&& database.getName().equals(src.getDatabase()) )
					{
						String bucketName;

						// GridFS tabs compare the node's bucket name, aggregation tabs the view
						// name, all others the namespace; a null name becomes an empty string for
						// the comparison.
						if( src instanceof GridFsBrowser )
						{
							bucketName = node.getBucketName();
						}
						else
						{
							bucketName = node.getName();
						}

						if( bucketName == null )
						{
							bucketName = "";
						}

						if( node instanceof ViewNode
								&& control instanceof AggregationComposite )
						{
							if( bucketName.equals(((AggregationComposite)src)
									.getViewName()) )
							{
								ftab.dispose();
							}
						}
						else if( bucketName.equals(src.getNamespace()) )
						{
							ftab.dispose();
						}
					}
				}
			}

			// Removing a GridFS collection also removes its bucket node when the database still
			// lists it.
			if( node.isGridFsCollection() )
			{
				GridFSBucketNode bucket = database.findBucket(node.getBucketName());

				if( bucket != null )
				{
					bucket.remove();
				}
			}

			node.remove();

			navigationTree.getTreeViewer().refresh(database, true);
			navigationTree.getTreeViewer().update(database, null);
		}
	}

	public void onIndexesRemoved(List<IndexNode> indexes)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		for( IndexNode index : indexes )
		{
			CollectionNode collection = index.getCollection();

			// Indexes without a collection are skipped; the rest are detached and their collection
			// node redrawn.
			if( collection == null )
			{
				continue;
			}

			collection.removeChild(index);

			navigationTree.getTreeViewer().refresh(collection, true);
			navigationTree.getTreeViewer().update(collection, null);
		}
	}

	private void refreshOpenCollections()
	{
		// Refreshes every query tab across all tab managers.
		for( TabManager ts : (Collection<TabManager>)TabManager.getAllInstances() )
		{
			if( ts == null || ts.isDisposed() )
			{
				continue;
			}

			CustomTabItem[] tabs = ts.getAllTabs();
			for( CustomTabItem ftab : tabs )
			{
				Control control = ftab.getControl();

				if( control instanceof QueryTabsPanel )
				{
					((QueryTabsPanel)control).refresh();
				}
			}
		}
	}

	// Updates the open tabs and the node of a renamed collection or view.
	public void onCollectionRenamed(ChildNode node, String newName)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		DatabaseNode database = node.getDatabaseNode();

		if( database == null )
		{
			return;
		}

		String dbName = database.getName();
		ConnectionNode server = database.getServer();

		if( server == null )
		{
			return;
		}

		ServerConnection client = server.getConnection();

		if( (client == null) || (client.getConnectionInfo() == null) )
		{
			return;
		}

		ConnectionInfo info = client.getConnectionInfo();

		for( TabManager ts : (Collection<TabManager>)TabManager.getAllInstances() )
		{
			if( ts == null || ts.isDisposed() )
			{
				continue;
			}

			for( CustomTabItem ftab : ts.getAllTabs() )
			{
				Control control = ftab.getControl();

				if( control instanceof QueryTabsPanel )
				{
					QueryTabsPanel u = (QueryTabsPanel)control;

					// Query tabs still on the old name are retitled, given a new tool tip (view
					// tabs keep their source collection) and retargeted; view-mode aggregation
					// tabs get "View: " plus the new name.
					if( u.getClient() != null
							&& info.equals(u.getClient().getConnectionInfo())
							&& database.getName().equals(u.getDatabase())
							&& node.getName().equals(u.getNamespace()) )
					{
						ftab.setText(newName);

						if( u instanceof ViewDocumentsPanel )
						{
							addTabToolTip(ftab, TabType.VIEW, dbName, newName,
									((ViewDocumentsPanel)u).getDocument2().sourceCollection);
						}
						else
						{
							addTabToolTip(ftab, TabType.COLLECTION, dbName,
									newName);
						}

						u.setTarget(dbName, newName);
					}
				}
				else if( control instanceof AggregationComposite )
				{
					AggregationComposite comp = (AggregationComposite)control;

					if( comp.isViewMode() && comp.getClient() != null
							&& info.equals(comp.getClient().getConnectionInfo())
							&& database.getName().equals(comp.getDatabase())
							&& node.getName().equals(comp.getViewName()) )
					{
						ftab.setText("View: " + newName);
						comp.setViewName(newName);
					}
				}
			}
		}

		// The node is renamed only now because the loop above matches tabs against its old name.
		node.setName(newName);
		navigationTree.getTreeViewer().refresh(node, true);
		navigationTree.getTreeViewer().update(node, null);
	}

	public void showCollectionError(Throwable error)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		Dialogs.showError(shell, "Collection operation failed", error);
	}

	public void addCollectionNode(DatabaseNode dbNode, String collectionName)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		// A tree node is added only when the database's collections are already loaded; the new
		// collection is opened either way.
		if( dbNode.isCollectionsLoaded() )
		{
			CollectionNode node = new CollectionNode(collectionName,
					dbNode.getCollectionsNode());
			navigationTree.getTreeViewer().refresh(dbNode, true);
			navigationTree.getTreeViewer().update(dbNode, null);
			navigationTree.selectObject(node, true);
		}

		openCollectionView(dbNode.getConnection(), dbNode.getName(),
				collectionName);
	}

	public void addViewNode(TabManager ts, ServerConnection connection,
			String dbName, ViewInfo viewInfo)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		// A database missing from the tree stops everything, including opening the view.
		DatabaseNode dbNode = navigationTree.findItem(connection, dbName);

		if( dbNode == null )
		{
			return;
		}

		if( dbNode.isViewsLoaded() )
		{
			ViewNode node = new ViewNode(viewInfo, dbNode.getViewsNode());
			navigationTree.getTreeViewer().refresh(dbNode, true);
			navigationTree.getTreeViewer().update(dbNode, null);
			navigationTree.selectObject(node, true);
		}

		openViewTabFor(ts, connection, dbName, viewInfo);
	}

	public void refreshViewNode(TabManager ts, ServerConnection connection,
			String dbName, ViewInfo viewInfo, boolean modifyView)
	{

		if( shell.isDisposed() )
		{
			return;
		}

		DatabaseNode dbNode = navigationTree.findItem(connection, dbName);

		if( dbNode == null )
		{
			return;
		}

		// Reloads the database's children; the view tab opens only when modifyView is true.
		navigationTree.loadChildren(dbNode);

		if( modifyView )
			openViewTabFor(ts, connection, dbName, viewInfo);
	}

	// Adds a new bucket node to the treeview and opens the grid fs browser pane
	// for the new bucket.
	public void addBucketNode(DatabaseNode dbNode, String bucketName)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		// When buckets are loaded, the .chunks and .files collection nodes are added with the
		// bucket node, e.g. bucket images adds images.chunks and images.files; the browser opens
		// either way.
		if( dbNode.isBucketsLoaded() )
		{
			// The collections backing the bucket.
			new CollectionNode(bucketName + ".chunks",
					dbNode.getCollectionsNode());
			new CollectionNode(bucketName + ".files",
					dbNode.getCollectionsNode());
			// Now add the bucket.
			GridFSBucketNode node = new GridFSBucketNode(bucketName,
					dbNode.getBucketsNode());
			navigationTree.getTreeViewer().refresh(dbNode, true);
			navigationTree.getTreeViewer().update(dbNode, null);
			navigationTree.selectObject(node, true);
		}

		openGridFsBrowser(dbNode.getConnection(), dbNode.getName(), bucketName);
	}

	// Adds a new database node to the treeview.
	public void addDatabaseNode(ConnectionNode selectedServer, String name)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		// The server-side create runs only with a live connection, but the tree node is added
		// regardless.
		if( selectedServer.getConnection() != null )
		{
			selectedServer.getConnection().createDatabase(name);
		}

		new DatabaseNode(name, selectedServer);
		navigationTree.getTreeViewer().refresh(selectedServer, true);
		navigationTree.getTreeViewer().update(selectedServer, null);
	}

	public void showAddDatabaseError(Throwable error)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		Dialogs.showError(shell, "Failed to add database", error);
	}

	// -------------------------------------------------------------
	// Drop database events
	// -------------------------------------------------------------
	public void onDatabasesRemoved(List<DatabaseNode> databases)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		// Per database: query tabs with the same connection info and name are closed, dropDatabase
		// runs on the connection, then the node is removed and the server redrawn.
		for( DatabaseNode database : databases )
		{
			ConnectionNode server = database.getServer();
			if( server == null )
			{
				return;
			}

			ServerConnection client = server.getConnection();

			if( (client == null) || (client.getConnectionInfo() == null) )
			{
				return;
			}

			ConnectionInfo jj = client.getConnectionInfo();

			// Close the collection tabs of the database in all tab managers.
			for( TabManager ts : (Collection<TabManager>)TabManager.getAllInstances() )
			{
				if( ts == null || ts.isDisposed() )
				{
					continue;
				}

				CustomTabItem[] tabs = ts.getAllTabs();
				for( CustomTabItem ftab : tabs )
				{
					Control control = ftab.getControl();

					if( control instanceof QueryTabsPanel )
					{
						QueryTabsPanel u = (QueryTabsPanel)control;

						if( (u.getClient() != null)
								&& jj.equals(u.getClient().getConnectionInfo())
								&& (database.getName().equals(u.getDatabase())) )
						{
							ftab.dispose();
						}
					}
				}
			}

			if( server.getConnection() != null )
			{
				server.getConnection().dropDatabase(database.getName());
			}

			server.removeDatabase(database);

			navigationTree.getTreeViewer().refresh(server, true);
			navigationTree.getTreeViewer().update(server, null);
		}
	}

	public void showDropDatabaseError(Throwable error)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		Dialogs.showError(shell, "Failed to drop database", error);
	}

	void openSqlForEditor(TabManager ss)
	{
		if( (ss == null) || ss.isDisposed() )
		{
			return;
		}

		// With the tree focused, the tree opens SQL from its own selection.
		if( navigationTree.hasFocus() )
		{
			navigationTree.openSql();
			return;
		}

		ConnectionSource csrc = getSourceFor(ss);

		// A source needs a database and a client; the collection may be null.
		if( (csrc != null) && (csrc.getDatabase() != null)
				&& (csrc.getClient() != null) )
		{
			openSqlTab(ss, csrc.getClient(), csrc.getDatabase(),
					csrc.getNamespace());
		}
		else
		{
			navigationTree.openSql();
		}
	}

	void openSqlTab(TabManager ts, ServerConnection client, String database,
			String collection)
	{
		if( (ts == null) || ts.isDisposed() )
		{
			return;
		}

		// The SQL tab requires a license feature.
		if( !AppLicenseManager.requireFeature(shell,
				LicensedFeature.SQL_QUERY) )
		{
			// Without the SQL license feature, a default view set to SQL is switched to the
			// collection view, saved, and the user told why.
			if( AppSettings.getInstance()
					.getDefaultViewMode() == DefaultViewMode.SQL )
			{
				AppSettings.getInstance()
						.setDefaultViewMode(DefaultViewMode.COLLECTION_VIEW);
				AppSettings.getInstance().save();
				Dialogs.openInformation(
						getShell(),
						"Default View",
						"You currently have the SQL tab configured as your default collection view.\n"
								+ "Unfortunately, the SQL tab is not available in your current edition of Docuview Pro.\n"
								+ "We have activated the default collection view tab for you. You can change this setting at any time in the 'General' section of your preferences.");
			}

			return;
		}

		TelemetryReporter.INSTANCE.logOpenedSqlTab();
		createSqlTab(ts, client, database, collection);
	}

	private void createSqlTab(TabManager ts, ServerConnection client,
			String database, String collection)
	{
		PaintableTabFolder folder = ts.getActiveFolder();

		SqlScriptEditor editor = SqlScriptEditor.create5(
				folder, SWT.NONE, client, database,
				collection, this);

		CustomTabItem tabItem = ts.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText("SQL: " + database);
		tabItem.setControl(editor);
		ts.selectTab(tabItem);
	}

	// Opens IntelliShell for the navigation selection or the active tab.
	public void openDefaultPanel(TabManager ts)
	{
		// With the tree focused, the tree opens IntelliShell from its selection; a tab without a
		// connection source does the same.
		if( navigationTree.hasFocus() )
		{
			navigationTree.openDirectConnection();
			return;
		}

		CustomTabItem tab = ts.getActiveTab();

		if( SwtUtils.isGone(tab) )
		{
			return;
		}

		Control tabContent = tab.getControl();

		if( tabContent instanceof ConnectionSource )
		{
			ConnectionSource src = ((ConnectionSource)tabContent);
			// tab::getBackground is passed as the colour supplier, so the editor reads the tab's
			// background when it needs it.
			openIntelliShell(ts, src.getClient(), src.getDatabase(),
					src.getNamespace(), null, tab::getBackground);
		}
		else
		{
			navigationTree.openDirectConnection();
		}
	}

	public void openIntelliShell(TabManager ts, ServerConnection client,
			String database, String collection,
			ShellOutputSupplier outputSupplier, ColorSupplier editorColour)
	{
		// Every failure path sets title and msg and falls through to one Configure/Cancel dialog;
		// success returns inside the try.
		if( (client == null) || (client.getConnectionInfo() == null) )
		{
			return;
		}

		// Errors are reported in the dialog box.
		String title = "Unable to open shell";
		String msg = null;

		// Check the shell settings are OK.
		ShellSettings settings = ShellSettings.getInstance();
		ConnectionMode2 shometype = settings.getType();
		Logger.debug("Opening IntelliShell on "
				+ client.getConnectionInfo().describe() + "...");

		try
		{
			// A shell that is not configured or cannot be found throws ShellConfigException here.
			settings.getPath();

			// KERBEROS and LDAP with the bundled shell first show a link dialog and then throw a
			// plain Exception, which the last catch turns into a second message naming the
			// configured path.
			if( ConnectionMode2.BUNDLED.equals(shometype) )
			{
				// The bundled shell does not support every authentication mode.
				switch( client.getConnectionInfo().getAuthenticationMode() )
				{
					case KERBEROS:
					case LDAP:
					{
						new LinkMessageDialog(this, ts.getShell(),
								"Unsupported Authentication Method", null,
								"KERBEROS and LDAP authentication methods are not supported by the bundled 'mongo' shell executable.\n\nYou can download the Enterprise 'mongo' shell from",
								2, new String[] {""}, 0, "").open();
						throw new Exception(
								"KERBEROS and LDAP authentication methods are not supported by the bundled 'mongo' shell executable.\n\nPlease configure "
										+ AppLicenseManager.getName()
										+ " to use the Enterprise 'mongo' shell.");
					}
					default:
						break;
				}
			}

			// report user's action with telemetry
			TelemetryReporter.INSTANCE.logOpenedIntelliShell();

			createIntelliShellTab(ts, client, database, collection,
					outputSupplier, editorColour);

			return;
		}
		catch( ShellConfigException sce )
		{
			// The shell executable is not configured or cannot be found.
			title = "Shell Configuration";

			if( ConnectionMode2.BUNDLED.equals(shometype) )
			{
				msg = "Is this your first time using IntelliShell in "
						+ AppLicenseManager.getName()
						+ "? A little configuration is required before we get going.\n\n"
						+ "IntelliShell requires access to a 'mongo' shell executable in order to operate. It is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\n"
						+ "The current settings state to use the 'mongo' shell executable that is bundled with "
						+ AppLicenseManager.getName()
						+ ", but that executable cannot be found.\n\n"
						+ "Please select 'Configure' below if you wish to update the shell settings.";
			}
			else if( ConnectionMode2.ON_PATH.equals(shometype) )
			{
				msg = "Is this your first time using IntelliShell in "
						+ AppLicenseManager.getName()
						+ "? A little configuration is required before we get going.\n\n"
						+ "IntelliShell requires access to a 'mongo' shell executable in order to operate. It is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\n"
						+ "The current settings state to use the 'mongo' shell executable that is found on the 'PATH' environment variable, but no executable can currently be found.\n\n"
						+ "Please select 'Configure' below if you wish to update the shell settings.";
			}
			else
			{
				// In custom path mode an unset path and an invalid path get different messages.
				if( Strings.isNullOrEmpty(sce.getPathValue()) )
				{
					msg = "Is this your first time using IntelliShell in "
							+ AppLicenseManager.getName()
							+ "? A little configuration is required before we get going.\n\n"
							+ "IntelliShell requires access to a 'mongo' shell executable in order to operate. It is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\n"
							+ "The current settings state to use the 'mongo' shell executable at a specified file path, but the file path is currently not set.\n\n"
							+ "Please select 'Configure' below if you wish to update the shell settings.";
				}
				else
				{
					msg = "Is this your first time using IntelliShell in "
							+ AppLicenseManager.getName()
							+ "? A little configuration is required before we get going.\n\n"
							+ "IntelliShell requires access to a 'mongo' shell executable in order to operate. It is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\n"
							+ "The current settings state to use the 'mongo' shell executable at a specified file path, but it is currently set to an invalid location.\n\n"
							+ "Please select 'Configure' below if you wish to update the shell settings.";
				}
			}
		}
		catch( SettingsException se )
		{

			msg = "Unable to open SSH session.\n\n" + se.getMessage()
					+ "\n\nPlease select review your connection settings.";
		}
		catch( Exception e )
		{
			// A cause of IllegalArgumentException with an empty message is shown as a plain
			// information dialog and skips the Configure prompt.
			if( e.getCause() instanceof IllegalArgumentException && "".equals(
					e.getCause().getMessage()) )
			{
				MessageDialog.openInformation(ts.getShell(), "IntelliShell",
						e.getMessage());
				return;
			}

			String exePath;
			try
			{
				// Resolving the path again may throw; then the exception's own path value, or an
				// empty string, is shown.
				exePath = settings.getPath();
			}
			catch( ShellConfigException cnfe )
			{
				exePath = Strings.nullToEmpty(cnfe.getPathValue());
			}
			catch( Exception z1 )
			{
				exePath = "";
			}
			msg = "The 'mongo' shell executable, which is currently configured as '"
					+ exePath + "', "
					+ "cannot be run due to the following reason:" + "\n\n"
					+ e.getMessage() + "\n\n"
					+ "Please select 'Configure' below if you wish to update the shell settings.";
		}

		if( msg != null )
		{
			int result = Dialogs.openMessage(
					ts.getShell(),
					title,
					msg,
					3, "Configure",
					"Cancel", true);
			// Result 0 is the Configure button, which opens the shell section of the preferences.
			if( result == 0 )
			{
				showPreferences(ts.getShell(), PreferenceSection.MEGA_SHELL);
			}
			return;
		}

		Logger.error("Something went wrong but NO error message was set. Report to developers");
	}

	public void createIntelliShellTab(TabManager ts, ServerConnection client,
			String database, String collection,
			ShellOutputSupplier outputSupplier, ColorSupplier editorColour)
	{
		PaintableTabFolder folder = ts.getActiveFolder();

		// IndexPanel holds the shell session here; its tab is named after the connection.
		IndexPanel panel = new IndexPanel(folder, SWT.NONE, client, database,
				collection, this, outputSupplier, editorColour);

		CustomTabItem tabItem = createShellTab(ts, panel, folder);
		tabItem.setShowClose(true);
		tabItem.setText("IntelliShell: " + client.getConnectionInfo().getName());
		tabItem.setControl(panel);
		ts.selectTab(tabItem);
	}

	public CustomTabItem createShellTab(TabManager ts, IndexPanel panel,
			PaintableTabFolder folder)
	{
		return ts.addTab(folder, SWT.NONE);
	}

	private void openAggregationTab(TabManager ts, String dbName,
			String collName, ServerConnection connection)
	{
		PaintableTabFolder folder = ts.getActiveFolder();

		AggregationComposite comp = AggregationComposite.createEditor(folder,
				SWT.NONE, connection, dbName,
				collName, this);

		CustomTabItem tabItem = ts.addTab(folder, SWT.NONE);
		tabItem.setShowClose(true);
		tabItem.setText("Aggregation: " + collName);

		comp.setTabItem(tabItem);

		tabItem.setControl(comp);
		ts.selectTab(tabItem);
	}

	// Open the compare and sync tab.
	public ComparisonEditor openComparison(String title,
			ServerConnection sourceConnection, String sourceDatabase,
			String sourceCollection)
	{
		// report user's action with telemetry
		TelemetryReporter.INSTANCE.logOpenedDataCompareAndSync();

		PaintableTabFolder tabFolder = this.editorTabs.getActiveFolder();

		// A reference counter over the backend's connection manager goes to the tab's result
		// listener.
		ConnectionRefCounter kb = new ConnectionRefCounter(this.backend.getConnectionManager());

		CustomTabItem tabItem = this.editorTabs.addTab(tabFolder, 0);
		tabItem.setShowClose(true);
		tabItem.setText(title);

		ComparisonEditor view = new ComparisonEditor(tabFolder,
				tabItem, sourceConnection, sourceDatabase, sourceCollection,
				new ResultTabListener(this, kb));

		tabItem.setControl(view);
		this.editorTabs.selectTab(tabItem);

		return view;
	}

	// Open the schema report.
	public ResultsPanel openAnalysis(String title, DatabaseTarget opts)
	{
		// report user's action with telemetry
		TelemetryReporter.INSTANCE.logOpenedSchemaExplorer();

		PaintableTabFolder tabFolder = this.editorTabs.getActiveFolder();
		// sessionHandler comes from setEditorTabsHost and is null until that call.
		ResultsPanel view = new ResultsPanel(tabFolder, sessionHandler,
				opts);

		CustomTabItem tabItem = this.editorTabs.addTab(tabFolder, 0);
		tabItem.setShowClose(true);
		tabItem.setText(title);
		tabItem.setControl(view);

		view.setTabItem(tabItem);

		this.editorTabs.selectTab(tabItem);

		return view;
	}

	// Expands, shows and selects the node in the navigation tree.
	public void revealDatabase(ConnectionNode loc)
	{
		Tree tree = navigationTree.getTreeViewer().getTree();
		TreeItem it = TreeItems.find(tree.getItems(), loc);
		// Acts only when the node has a tree item: it is expanded, scrolled into view and selected
		// before the refresh.
		if( it != null )
		{
			it.setExpanded(true);
			tree.showItem(it);
			tree.setSelection(it);
			navigationTree.getTreeViewer().refresh();
			navigationTree.disconnectSelected();
		}
	}

	public void closeTabsForConnection(ServerConnection client)
	{
		if( shell.isDisposed() )
		{
			return;
		}

		if( client == null )
		{
			return;
		}

		try
		{
			// Matches tabs by client identity: tabs whose source reports available are closed,
			// results panels that do not are reset and kept, others stay; an exception ends the
			// scan and is only logged.
			for( TabManager system : (Collection<TabManager>)TabManager.getAllInstances() )
			{
				if( system == null || system.isDisposed() )
				{
					continue;
				}

				CustomTabItem[] tab = system.getAllTabs();
				for( CustomTabItem item : tab )
				{
					Control control = item.getControl();

					ServerConnection tabClient = null;
					boolean availableOffline = false;

					if( control instanceof ConnectionSource )
					{
						ConnectionSource src = ((ConnectionSource)control);
						tabClient = src.getClient();
						availableOffline = src.isAvailable();
					}

					// It must be the same client instance.
					if( client == tabClient )
					{
						if( availableOffline )
						{
							item.dispose();
						}
						else if( control instanceof ResultsPanel )
						{
							((ResultsPanel)control).resetResults();
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			Logger.error(e);
		}
	}

	public void openReplicaMember()
	{
		TreeItem[] a = navigationTree.getSelection();

		// Needs exactly one selected item; a member node opens a direct connection named
		// "<address> - <member name>" with the member's colour.
		if( (a == null) || (a.length != 1) )
		{
			return;
		}

		Object obj = a[0].getData();

		if( obj instanceof MemberNode )
		{
			MemberNode loc = (MemberNode)obj;

			ConnectionInfo jj = new ConnectionInfo(loc.getServerInfo());
			jj.setName(loc.getServer().formatAddress() + " - "
					+ loc.getServerInfo().getName());
			jj.getColorStore().setColor(loc.getColor());

			ProgressMonitor monitor = new ProgressMonitor(getShell());

			monitor.setTitleAndMessage("Direct connection to Replica Member",
					loc.getServer().toString());

			backend.connectWithListener(jj, monitor, loc.getServer());
		}
	}

	private void scheduleNotificationTimer()
	{
		// Any earlier timer is cancelled first so repeated calls never leave two running.
		if( notificationTimer != null )
		{
			notificationTimer.cancel();
		}
		if( startPage != null )
		{
			// A daemon timer, so it does not keep the JVM alive; first run after 1000 ms, then
			// every 24*60*60*1000 = 86,400,000 ms at a fixed rate.
			notificationTimer = new Timer(
					"LegacyLicenseManager: Notifications", true);
			long start = 1000;
			long period = 24 * 60 * 60 * 1000;
			notificationTimer.scheduleAtFixedRate(
					new NotificationAreaTask(this), start, period);
		}
	}

	// ------------------------------------------------------------------
	// Import.
	// ------------------------------------------------------------------
	void importFromFile(ServerConnection client, String database,
			String collection)
	{
		MongoImportWizard wiz = new MongoImportWizard(client, backend.createExportAction(
				getShell(), backend.getDocsViewController()::alternateDelegate,
				"mongorestore", PreferenceSection.MONGORESTORE,
				(Consumer<Boolean>) this::refreshAfterLicenseChange), backend.getConnectionListController(),
				backend.getConnectionManager(), backend.getValueCodec(), database,
				collection);

		// A non-zero wizard result means cancel: the wizard is disposed and nothing starts.
		if( wiz.openDialog(getShell()) != 0 )
		{
			wiz.dispose();
			return;
		}

		ImportSource res = wiz.createImportSource();
		List events = new ArrayList();

		// Create the import node
		Function<String, Void> cb = s ->
		{
			// When the root finishes or fails, refreshNode runs with no database and the wizard is
			// disposed, so the wizard lives as long as the import.
			backend.refreshNode(client, null);
			wiz.dispose();
			return null;
		};
		Consumer<Throwable> err = error -> cb.apply(ErrorDetails.describe("", error));
		Task root = operations.createTask(null, null, cb, err,
				String.format("Import %s", res.getRoot()), 6619136,
				String.format("Target: %s", client.getConnectionInfo().getName()))
				.pin();

		// Telemetry failures are logged at debug level and never block the import.
		try
		{
			TelemetryReporter.INSTANCE.logExecutedImport(res.getRoot().name(),
					(res instanceof CsvSource
							&& ((CsvSource)res)
									.getCsvSource().getPath() instanceof FileTarget),
					res instanceof SqlImportSource
							? ((TableInfo2)((SqlImportSource)res).getSource().getData())
									.getQuery().getConnection().getDriver().name()
							: "");
		}
		catch( Throwable t1 )
		{
			Logger.debug(t1, "Error attempting to log executed import.");
		}

		try
		{
			// Dispatch by source kind: BSON archive and folder, CSV, collection-to-collection and
			// live SQL table each have a method; any other JSON-flagged kind goes to importJson,
			// and the rest log an error on the root.
			switch( res.getRoot() )
			{
				case BSON_ARCHIVE:
				case BSON_FOLDER:
					events.addAll(importBson(client, root, (WorkUnitList)res));
					break;
				case CSV:
					events.addAll(importCsv(client, root, (CsvSource)res));
					break;
				case COLLECTION:
					events.addAll(importCollection(client, root, (CollectionMapping)res));
					break;
				case SQL_LIVE_TABLE:
					events.addAll(importSqlTable(client, root, (SqlImportSource)res));
					break;
				default:
					if( res.getRoot().json )
					{
						events.addAll(importJson(client, root, (JsonSource)res));
					}
					else
					{
						Logger.warn("Unhandled import category: {0}", res.getRoot());
						root.logError("Failed", new Exception("Unsupported import type " + res.getRoot()));
					}
					break;
			}
		}
		catch( Exception e )
		{
			// A failure while setting up child tasks, such as the CSV collection-source case, is
			// logged on the root and runs the root callback, which refreshes and disposes the
			// wizard.
			Logger.error(e);
			root.logError("Error", e);
			cb.apply(e.getMessage());
		}

		// Reached after an error as well, so the task tree is always shown.
		operations.notifyRemoved(root);
		hideOperations();
	}

	// This command initiates the collection export operation.
	void exportCollection(ServerConnection connection, String database,
			String collection)
	{
		// Builds one export action for the single collection; errors are shown in a dialog titled
		// with the database and collection.
		new ExportAction(connection, database, collection,
				backend.getDocsViewController(), operations).setIncludeDocuments(false)
						.setShellSupplier(this::getShell)
						.setConnectionSupplier(backend.createMongodumpAction(getShell()))
						.setOutputSupplier(() -> backend.getSchemaScanner())
						.setFieldsSupplier(backend::getConnectionManager)
						.setErrorHandler(e ->
				{
					Dialogs.showErrorWithException(getShell(),
							"Export '" + database + "." + collection + '"',
							"Error exporting collection", e);
				}).execute();

		hideOperations();
	}

	// ------------------------------------------------------------------
	// Export.
	// ------------------------------------------------------------------
	void exportCollections(ServerConnection client, Collection nodes,
			List<Pair<String, String>> selection)
	{
		// A selection of exactly one collection skips the wizard and goes to exportCollection.
		if( (selection != null) && (selection.size() == 1) )
		{
			exportCollection(client, selection.get(0).getFirst(),
					selection.get(0).getSecond());
			return;
		}

		ExportWizard wiz = new ExportWizard(client,
				backend.createMongodumpAction(getShell()),
				backend.getSchemaScanner(), backend.getConnectionManager(), nodes,
				selection);
		if( wiz.openDialog(getShell()) != 0 )
		{
			wiz.dispose();
			return;
		}

		List<ExportSettings> settingsList = wiz.listExportTargets();
		if( settingsList.size() == 0 )
		{
			return;
		}

		List events = new ArrayList(settingsList.size());

		Function<String, Void> cb = s ->
		{
			wiz.dispose();
			return null;
		};
		Consumer<Throwable> err = error -> cb.apply(ErrorDetails.describe("", error));
		Task root = operations.createTask(null, null, cb, err, "Export", 2424832,
				String.format("Source: %s", client.getConnectionInfo().getName())).pin();

		// One parent task per database.
		DefaultValueMap dbRoots = new DefaultValueMap(k -> operations
				.createTask(root, null, null, null, (String)k, 327680,
						new String[0]).pin());

		// Analytics Telemetry
		TelemetryReporter.INSTANCE.logExecutedExport(
				settingsList.get(0).getScope().name(),
				wiz.createExporter().getFormat().name(),
				settingsList.get(0).getDescription() instanceof SqlFormat
						? ((SqlFormat)settingsList.get(0).getDescription())
								.getDialect().name()
						: "");

		// Each setting is one export target; dbRoots creates one pinned task per database name on
		// first request, so targets in the same database share a parent task.
		settingsList.forEach(vu ->
		{
			// Non-file targets are logged and skipped.
			if( !(vu.getTarget() instanceof FileTarget) )
			{
				Logger.error("Only file exports are supported");
				return;
			}

			FileTarget vy = (FileTarget)vu.getTarget();
			ImportFormat target = vu.getFormat();

			// Text formats (the JSON kinds, CSV and SQL) run one job per collection, written to
			// the absolute target path and added to that task's reveal list.
			if( target.json || target == ImportFormat.CSV
					|| target == ImportFormat.SQL )
			{
				String cf = vu.getCollection();
				ExportDescription vl = vu.getDescription();
				Path fvy = vy.getPath().toAbsolutePath();

				Task roots = (Task)dbRoots.get(vu.getDatabase());
				Task root1 = operations.createTask(roots, null, null,
						null, cf + "" + fvy, 2228224, new String[0]).pin();

				try
				{
					QueryFetch fetch = backend.getDocsViewController().runWithOptions(
							client, vu.getDatabase(), cf, root1, fvy.toString(),
							target, vl, "", "", "", 0, 0);
					root1.addRevealItem(fvy);
					events.add(fetch);
				}
				catch( Exception e )
				{
					root1.logError("Failed", e);
					Logger.warn(e, "exporting collections");
				}

			}
			else if( target.binary )
			{
				// Binary exports use a task per database and collection.
				Map collRoots = new DefaultValueMap(ns ->
				{
					// Binary exports key collection tasks by (database, collection) pairs, created
					// on first use under their database task.
					Task roots = (Task)dbRoots.get(((Pair)ns).getFirst());
					return operations
							.createTask(roots, null, null, null,
									(String)((Pair)ns).getSecond(), 2228224,
									new String[0])
							.pin();
				});

				try
				{
					QueryFetch fetch = backend.getDocsViewController().fetchWithMaps(client, vu,
							root, dbRoots, collRoots);
					events.add(fetch);
				}
				catch( Exception e )
				{
					Logger.warn(e, "exporting collections");
					// Errors land at the level the setting covers: the whole server on the root, a
					// setting without a collection on its database task, otherwise on the
					// collection task.
					if( vu.isServer() )
					{
						root.logError("Error", e);
					}
					else if( vu.isCollectionEmpty() )
					{
						// Database level.
						((Task)dbRoots.get(vu.getDatabase())).logError("Error",
								e);
					}
					else
					{
						((Task)collRoots.get(new Pair(vu.getDatabase(),
								vu.getCollection()))).logError("Error", e);
					}
				}
			}
		});

		// Reveal the target folder when the export is a file export.
		DocumentSource outputLoc = wiz.getTarget();
		// A file target adds its path to the root's reveal list.
		if( outputLoc instanceof FileTarget )
		{
			root.addRevealItem(((FileTarget)outputLoc).getPath());
		}

		operations.notifyRemoved(root);
		hideOperations();
	}

	private List importSqlTable(ServerConnection client, Task root,
			SqlImportSource xo)
	{
		String coll = xo.getCollectionName();
		String db = xo.getDatabaseName();

		Function<String, Void> cb = s ->
		{
			// Refreshes the target database in the tree when the import ends or fails.
			backend.refreshNode(client, db);
			return (null);
		};

		Consumer<Throwable> err = error -> cb.apply(ErrorDetails.describe("", error));

		// Collection level task
		Task n = operations.createTask(root, null, cb,
				err, xo.getSource() + "" + db + '.' + coll,
				4259840, "Importing documents").pin();

		QueryFetch fetch = backend.getDocsViewController()
				.fetchOne(client, n, xo);

		n.setContext(fetch);

		return Collections.singletonList(fetch);
	}

	private List importCsv(ServerConnection client, Task root, CsvSource wn)
	{
		NamedItem yz = wn.getCsvSource();
		// A collection as CSV source throws; importFromFile catches it and logs it on the root.
		if( yz.getPath() instanceof CollectionTarget )
		{
			throw new UnsupportedOperationException(
					"CSV import from " + yz.getPath() + " is not supported");
		}

		String coll = yz.getCollectionName();
		String db = yz.getDatabaseName();
		ImportClashPolicy clashPolicy = yz.getWriteMode();

		Function<String, Void> cb = folder ->
		{
			backend.refreshNode(client, db);
			return null;
		};

		Consumer<Throwable> err = error -> cb.apply(ErrorDetails.describe("", error));

		// Append mode only logs a warning here; CSV files are not validated first.
		if( yz.isAppendMode() )
		{
			Logger.warn("CSV file validation is not supported");
		}

		// Collection level task
		Task n = operations.createTask(root, null, cb,
				err, yz.getPath() + "" + db + '.'
						+ coll,
				2752512, "Importing documents").pin();

		QueryFetch fetch = backend.getDocsViewController().runRefJob(
				yz.getPath(), wn, client, db, coll, n, clashPolicy);

		n.setContext(fetch);

		return Collections.singletonList(fetch);
	}

	private List importJson(ServerConnection connection, Task root,
			JsonSource wo)
	{
		List fetches = new ArrayList();

		List<NamedItem> imports = wo.getJsonSources();
		for( NamedItem yz : imports )
		{
			DocumentSource source = yz.getPath();
			String coll = yz.getCollectionName();
			String db = yz.getDatabaseName();
			ImportClashPolicy clashPolicy = yz.getWriteMode();

			Function<String, Void> cb = folder ->
			{
				backend.refreshNode(connection, db);
				return null;
			};

			Consumer<Throwable> err = error -> cb.apply(ErrorDetails.describe("", error));

			// JSON files are validated before they are imported.
			if( (source instanceof FileTarget)
					&& yz.isAppendMode() )
			{
				// A JSON file in append mode gets a parent task with two children: validation runs
				// first and its completion hook starts the import, whose fetch then becomes the
				// context of both; an error in either cancels the parent.
				String path = ((FileTarget)source).getPath().toString();

				Task task = operations.createTask(root, null, cb, err,
						path + "" + db + '.' + coll, 393216).pin();

				Task validateTask = operations.createTask(task, null,
						null, null, "Validating JSON file -", 2686976,
						new String[0]).pin();

				Task importTask = operations.createTask(task, null, null,
						null, "Importing documents -", 2686976,
						new String[0]).pin();

				// The import starts once the validation has finished.
				validateTask.setOnComplete(f ->
				{
					QueryFetch fetch2 = backend.getDocsViewController().runSourceJob(
							connection, db, coll, importTask, source,
							clashPolicy);

					importTask.setContext(fetch2);
					task.setContext(fetch2);
					fetches.add(fetch2);
					return null;
				});
				validateTask.setOnError(ex -> operations.cancelTask(task));
				importTask.setOnError(ex -> operations.cancelTask(task));

				// The validation fetch is the parent's context until the import replaces it, so
				// cancelling early stops validation.
				QueryFetch fetch1 = backend.getDocsViewController().runNamedJob(
						path, validateTask);
				validateTask.setContext(fetch1);
				task.setContext(fetch1);

				fetches.add(fetch1);
				continue;
			}

			// Collection level task
			Task task = operations.createTask(root, null,
					cb, err, source + "" + db + '.'
							+ coll,
					2752512, "Importing documents").pin();

			// Collection sources are not supported for JSON: the task logs an error and the loop
			// moves on.
			if( source instanceof CollectionTarget )
			{
				task.logError("",
						new Exception("JSON import from " + source
								+ " is not supported"));
				continue;
			}

			QueryFetch fetch = backend.getDocsViewController().runSourceJob(
					connection, db, coll, task, source,
					clashPolicy);

			task.setContext(fetch);

			fetches.add(fetch);
		}

		return fetches;
	}

	private List importBson(ServerConnection client, Task root,
			WorkUnitList work)
	{
		// BSON work lists are handled entirely by the controller, which builds its own tasks under
		// root.
		return backend.getDocsViewController()
				.fetchList(client, operations, root, work);
	}

	private List importCollection(ServerConnection client, Task root,
			CollectionMapping wm)
	{
		CollectionTarget vx = wm.getSourceCollection();
		String coll = wm.getCollectionName();
		String db = wm.getDatabaseName();

		ImportClashPolicy clashPolicy = wm.mode;

		Function<String, Void> cb = ds ->
		{
			backend.refreshNode(client, db);
			return null;
		};

		Consumer<Throwable> err = error -> cb.apply(ErrorDetails.describe("", error));

		// Collection level task
		Task n = operations.createTask(root, null, cb,
				err, vx + "" + db + '.'
						+ coll,
				2752512, "Importing documents").pin();

		// Copies from the source collection's server, database and collection into db.coll using
		// the mapping's clash mode.
		QueryFetch fetch = backend.getDocsViewController()
				.runEndJob(vx.getServer(), vx.getDatabase(), vx.getCollection(), n,
						client, db, coll, clashPolicy,
						backend.getConnectionManager());

		n.setContext(fetch);

		return Collections.singletonList(fetch);
	}
}
