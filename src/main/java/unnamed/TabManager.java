/*
 * Lays out tab folders inside nested resizable sashes under one container, and registers each
 * manager in a static map keyed by its shell so the static helpers can reach every manager.
 * Listener factories are kept in lists. Each add method applies a factory at once to the folders
 * already listed, and applyListeners replays the lists on every folder that createFolder builds.
 * Tabs are added, moved, split into new folders or detached into new shells. After a tab goes,
 * removeTab disposes empty folders, prunes and collapses sashes, and may close the shell. In
 * welcome mode, a non-closable welcome tab is shown whenever every folder of the shell is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Level;
import org.pmw.tinylog.Logger;

public class TabManager
{
	private static final boolean ENABLED = true;

	/** Registered instances, keyed by the shell they live in */
	private static HashMap HOSTS = new HashMap<>();

	/** Root composite of this manager */
	private final Composite container;

	/** Sashes used for layout */
	protected List sashes = new ArrayList<>();
	/**
	 * May hold disposed folders until removeTab prunes them, so most loops over it skip disposed
	 * entries.
	 */
	protected final List folders = new ArrayList<>();

	/**
	 * Disposed by the container's dispose listener, so its lifetime ends with this manager's
	 * widgets.
	 */
	private final TabDragHandler lifecycle = new TabDragHandler(this);

	/** Active tab reference */
	protected CustomTabItem activeTab = null;

	/** Unique id of this manager */
	protected final String ID;

	/** The topmost sash */
	protected ResizableSashForm rootSash = null;

	@Deprecated
	final List recentFolders = new ArrayList();

	/**
	 * Current welcome tab or null; the tab's move listener repoints it to the replacement tab
	 * after a move, and removeWelcomeTab clears it.
	 */
	private CustomTabItem welcomeTab;
	private boolean showWelcome = false;

	/**
	 * Passed on to managers created by detachTab and applied there to the new shell's active
	 * folder.
	 */
	private final Consumer shellConfigurer;

	// SAVED LISTENER FACTORIES (for use with later-created folders) //
	// =============================================================================
	protected List selectionFactories = new ArrayList();
	/**
	 * These lists are replayed by applyListeners for each new folder; shellFactories is used only
	 * by addShellListenerFactory, on the shells of folders listed at that time.
	 */
	protected List focusFactories = new ArrayList();
	protected List mouseFactories = new ArrayList();
	protected List listenerFactories = new ArrayList();
	protected List paintFactories = new ArrayList();
	protected List tabFolder2Factories = new ArrayList();
	protected List shellFactories = new ArrayList();

	/**
	 * Used by initializeTab on each new tab: initializers become the tab's listener factories,
	 * configurers its dispose handlers.
	 */
	protected List tabInitializers = new ArrayList();
	protected List tabConfigurers = new ArrayList();

// ================================================================================================================ //
// CONSTRUCTION
// ================================================================================================================ //
	public TabManager(Composite composite, boolean showWelcome, Consumer shellConfigurer)
	{
		this.showWelcome = showWelcome;
		this.shellConfigurer = shellConfigurer;
		this.container = new Composite(composite, SWT.NONE);
		this.container.addDisposeListener(event -> lifecycle.dispose());

		// Joins a random double and this object's hash code into one string.
		this.ID = "" + Math.random() + this.hashCode();

		// set the grid layout
		container.setLayout(GridLayoutBuilder.defaultSpacing()
				.create());
		container.setLayoutData(GridDataBuilder
				.fillAll()
				.setGrab(true, true)
				.create());

		// Captured so the selection listener can tell folders of this shell from folders of other
		// shells.
		final Shell shell = container.getShell();

		// create the root sash
		this.rootSash = createSash(container, SWT.HORIZONTAL);
		this.rootSash.setLayoutData(GridDataBuilder
				.fillAll()
				.setGrab(true, true)
				.create());

		// Created before any factory below is registered, so it receives their listeners only
		// through each add method's immediate pass over the folders list.
		PaintableTabFolder initialFolder = createRootFolder();

		addSelectionListenerFactory((ItemFunctionF)f -> new ShellTabSelectionListener(this, shell));
		addFocusListenerFactory((ItemFunctionB)f -> new FolderFocusListener(this));
		addMouseListenerFactory((ItemFunctionD)f -> new MiddleClickCloseListener2(this, f));
		// A single dispose listener instance is shared by every tab that this manager initializes.
		HostDisposeListener disposer = new HostDisposeListener(this, showWelcome);
		addTabConfigurer((DisposeHandlerFactory)t -> disposer);

		// Registered as an (event type, listener) pair, here for SWT.MenuDetect.
		addListenerFactory((ItemFunctionC)f -> new Pair(SWT.MenuDetect, new TabContextMenuListener2(this, f, showWelcome)));
		// Paints a strip over each tab that has a colour, then outlines the selected tab if it has
		// a colour.
		addPaintListenerFactory((ItemFunctionE) f -> e -> {
			CustomTabItem selected = f.getSelectedTab();
			Color selectionColor = null;

			for (CustomTabItem tab : f.getAllTabs()) {
				Control c = tab.getControl();
				if (c == null || c.isDisposed()) {
					continue;
				}
				// The colour is the tab background, else the control's ColorSupplier colour, else
				// the connection's colour store entry for the control's database; a tab with none
				// gets no strip.
				Color col = tab.getBackground();
				if (col == null) {
					if (c instanceof ColorSupplier) {
						col = ((ColorSupplier) c).getColor();
					}
					if (col == null && c instanceof ConnectionSource) {
						ConnectionSource sup = (ConnectionSource) c;
						ServerConnection con = sup.getClient();
						if (con != null) {
							col = con.getColorStore().getColor(sup.getDatabase());
						}
					}
				}
				if (col != null) {
					// draw a colour strip over the tab
					Rectangle bounds = tab.getBounds();
					if (bounds.width > 0) {
						// The strip is 4 pixels high and as wide as the DPI-scaled tab width,
						// drawn at the tab's top-left corner.
						Image img = ImageLoader2.createColorTile(col, SwtUtils.scaleToDpi(bounds.width), 4);
						e.gc.drawImage(img, bounds.x, bounds.y);
					}
					if (selected == tab) {
						selectionColor = col;
					}
				}
			}
			// selectionColor is set only when the selected tab itself had a colour, so selected is
			// non-null inside this block.
			if (selectionColor != null) {
				e.gc.setBackground(selectionColor);
				Rectangle bounds = f.getBounds();
				Rectangle tab = selected.getBounds();
				// draw a line "under" the tab
				int line = tab.height;
				int lw = 1;
				int a = 1;
				// Lines run at y equal to the tab height, leaving the tab's bottom open. For tab
				// x=50, width=80, height=24 in a 400-wide folder: (0,24)-(50,24), (51,24)-(51,1),
				// (129,1)-(129,24), (130,24)-(400,24). The first two are skipped for the first
				// tab.
				if (f.indexOf(selected) > 0) {
					SwtUtils.drawLine(e.gc, new Point(0, line), new Point(tab.x, line), lw);
					SwtUtils.drawLine(e.gc, new Point(tab.x+a, line), new Point(tab.x+a, a), lw);
				}
				SwtUtils.drawLine(e.gc, new Point(tab.x+tab.width - a, a), new Point(tab.x+tab.width - a, line), lw);
				SwtUtils.drawLine(e.gc, new Point(tab.x+tab.width, line), new Point(bounds.width, line), lw);
			}
		});

		addTabFolder2ListenerFactory((ItemFunctionH) f -> new CloseTabAdapter());
		addShellListenerFactory((ItemFunctionG) f -> new ShellCloseAdapter(this, f, showWelcome));

		if (showWelcome) {
			showWelcomeTab(initialFolder);
		}

		// Registered last and keyed by shell, so a second manager created in the same shell
		// replaces this entry.
		HOSTS.put(container.getShell(), this);
	}

	/**
	 * Called from the focus, selection and dispose listeners, and from selectTab; empty here so
	 * subclasses can react.
	 */
	protected void selectionChanged() {

	}

	/** Subclasses are supposed to override this if {@link TabManager#TabManager(Composite, boolean, Consumer)} is called with
	 *  <code>showWelcome=true</code>. By default, this method returns <code>null</code>; the returned control is shown
	 *  in the welcome tab. */
	protected Control createWelcomeControl(Composite parent) {
		return null;
	}

	/**
	 * Considers only live folders in this container's shell.
	 */
	private PaintableTabFolder findEmptyFolder() {
		PaintableTabFolder match = null;
		for (PaintableTabFolder folder : (List<PaintableTabFolder>) folders) {
			if (!folder.isDisposed() && !this.container.isDisposed()) {
				if (folder.getShell() == this.container.getShell()) {
					// Any folder with tabs makes the whole answer null, so a result means every
					// folder of the shell is empty, and it is the first such folder.
					if (folder.getItemCount() > 0) {
						return null;
					}
					if (match == null) {
						match = folder;
					}
				}
			}
		}
		return match;
	}

	/** Shows a welcome tab if all folders of this host are empty */
	final void ensureWelcomeTab()
	{
		// Does nothing unless every folder of this shell is empty.
		PaintableTabFolder emptyFolder = findEmptyFolder();
		if (emptyFolder != null) {
			showWelcomeTab(emptyFolder);
			logState();
		}
	}

	private void showWelcomeTab(PaintableTabFolder folder)
	{
		// Index equal to the item count appends the tab after the existing ones.
		welcomeTab = new CustomTabItem(folder, SWT.NONE, folder.getItemCount());
		welcomeTab.setShowClose(false);
		welcomeTab.setTracked(false);
		welcomeTab.setText("Welcome");
		// Moving a tab yields a new tab object, so the field follows the tab through moves.
		welcomeTab.addMoveListener((tab, newTab) -> {
			this.welcomeTab = newTab;
		});
		// Here createWelcomeControl must return a control, because the code below sets focus on
		// it.
		Control control = createWelcomeControl(folder);
		welcomeTab.setControl(control);
		folder.setSelection(welcomeTab);
		control.setFocus();
	}

	private void removeWelcomeTab()
	{
		// Outside welcome mode no welcome tab is ever created, so there is nothing to remove.
		if (!showWelcome) {
			return;
		}
		if (welcomeTab != null) {
			welcomeTab.dispose();
			welcomeTab = null;
		}
	}

	/** Adds a new folder to the root sash, beside the existing ones. */
	public PaintableTabFolder newTabFolder()
	{
		return createRootFolder();
	}

	private PaintableTabFolder createRootFolder()
	{
		return createFolder(rootSash, SWT.NONE);
	}

	/**
	 * Keeps the old weights and appends their integer average for the new child: [2,4] gives
	 * [2,4,3], and an empty array gives [1].
	 */
	protected int[] computeWeights(ResizableSashForm parentSash)
	{
		int[] oldWeights = parentSash.getWeights();

		int[] weights = new int[oldWeights.length + 1];
		if (oldWeights.length < 1) {
			weights[0] = 1;
		} else {
			int sum = 0;
			int al;
			for (al = 0; al < oldWeights.length; al++) {
				int weight = oldWeights[al];
				weights[al] = weight;
				sum += weight;
			}
			weights[al] = sum / oldWeights.length;
		}
		return weights;
	}

	protected PaintableTabFolder createFolder(ResizableSashForm parent, int style)
	{
		// extend the parent's weights by one entry for the new folder
		int[] weights = computeWeights(parent);
		// Weights are read before the folder exists, so the array has one slot per existing child
		// plus one for the new folder.
		PaintableTabFolder folder = new PaintableTabFolder(this, parent, style);
		applyListeners(folder);
		parent.setWeights(weights);
		return folder;
	}

	public CustomTabItem addTabAt(PaintableTabFolder parent, int style, int index)
	{
		// Sanity check
		if (!folders.contains(parent)) {
			// Only folders in this manager's list are accepted.
			throw new IllegalArgumentException("Parent CTabFolder does not belong here");
		}

		// A negative index appends the tab after the existing ones; addTab relies on this by
		// passing -1.
		if (index < 0) {
			index = parent.getItemCount();
		}

		logState();

		// create the tab
		CustomTabItem item = new CustomTabItem(parent, style, index);

		// Attaches the stored initializers and dispose handlers to the new tab.
		initializeTab(item);

		return item;
	}

	public CustomTabItem addTab(PaintableTabFolder parent, int style)
	{
		return addTabAt(parent, style, -1);
	}

	/**
	 * Cleans up after a tab is gone. It clears activeTab if needed, disposes empty folders, prunes
	 * and collapses sashes, lays them out again and, outside welcome mode, may close the shell.
	 */
	protected void removeTab(CustomTabItem item)
	{
		if (activeTab == item) {
			activeTab = null;
		}


		// Empty folders are disposed only while at least two folders are listed, and highlighted
		// folders are always spared.
		for (int i = 0; i < folders.size() && folders.size() >= 2; i++) {
			PaintableTabFolder folder = (PaintableTabFolder) folders.get(i);
			if (!folder.highlighted) {
				if (!folder.isDisposed() && folder.getItemCount() < 1) {
					folder.dispose();
				}
			}
		}

		folders.removeIf((Predicate<PaintableTabFolder>) Widget::isDisposed);

		// it may have gone unnoticed that a folder was disposed and its respective sash should be removed,
		// so check for empty sashes
		int oldCount = -1;
		// Repeats until a pass removes no sash, because disposing or collapsing one sash can leave
		// its parent empty or wrapping a single sash.
		while (oldCount != sashes.size()) {
			oldCount = sashes.size();

			// remove all unused sashes
			((List<ResizableSashForm>) sashes).stream()
					.filter(sash -> !sash.isDisposed())
					.filter(sash -> Arrays.asList(sash.getChildren()).stream().allMatch(Widget::isDisposed))
					.forEach(new ControlDisposer(this));

			// collapse nested sashes that only wrap another sash
			((List<ResizableSashForm>) sashes).stream()
					.filter(sash -> !sash.isDisposed())
					.filter(sash -> sash.getParent() != container)
					.filter(sash -> sash.getChildren().length == 1)
					.filter(sash -> sash.getChildren()[0] instanceof ResizableSashForm)
					.forEach(sash -> {
						// undo sash here
						Composite parent = sash.getParent();
						// The parent's weights are saved and restored because the inner sash takes
						// the removed sash's slot, so the child count stays the same.
						int[] weights = null;
						if (parent instanceof ResizableSashForm) {
							weights = (( ResizableSashForm) parent).getWeights();
						}

						ResizableSashForm undonSash = (ResizableSashForm) sash.getChildren()[0];
						undonSash.setParent(parent);
						// Placed directly after the sash it replaces, before that sash is
						// disposed, so it keeps the same position among its siblings.
						undonSash.moveBelow(sash);
						sash.dispose();
						if (weights != null) {
							((ResizableSashForm) parent).setWeights(weights);
						}
					});

			sashes.removeIf((Predicate<ResizableSashForm>) ResizableSashForm::isDisposed);
		}

		for (Composite sash : (List<ResizableSashForm>) sashes) {
			sash.layout();
		}

		logState();

		if (!showWelcome) {
			// The shell closes when no folder is left or when the only folder is empty, and it is
			// unregistered first so static lookups no longer return it.
			if (folders.size() == 0) {
				unregister(getShell());
				if (getShell() != null) {
					getShell().dispose();
				}
			} else if (folders.size() == 1 && ((PaintableTabFolder) folders.get(0)).getItemCount() == 0) {
				unregister(getShell());
				if (getShell() != null) {
					getShell().dispose();
				}
			}
		}
	}

	public void moveTab(CustomTabItem tab, PaintableTabFolder folder, int index)
	{
		tab.moveTo(folder, index);
		// The source manager gets its welcome tab back if all its folders are now empty. The
		// manager that owns the destination folder drops its own welcome tab.
		if (showWelcome) {
			ensureWelcomeTab();
		}
		folder.getOwner().removeWelcomeTab();
		SwtUtils.refresh(folder
				.getShell());
	}

	public void detachTab(CustomTabItem tab, Point p) {
		final Shell shell = new Shell(rootSash.getDisplay(), SWT.SHELL_TRIM);
		shell.setImages(Window.getDefaultImages());
		shell.setText(rootSash.getShell().getText());
		shell.setLayout(new FillLayout());

		TabManager host;
		// Built without a welcome tab; its constructor registers it under the new shell.
		host = new TabManager(shell, false, shellConfigurer);

		shell.addListener(SWT.Close, new TabCloseListener(this, host));

		Control c = tab.getControl();
		Display display = rootSash.getDisplay();
		Control restoreFocus = display.getFocusControl();
		// Starts from the tab control's bounds in display coordinates, so the new window keeps the
		// control's size.
		Rectangle r = display.map(tab.getFolder(), null, c.getBounds());

		// Places the window relative to the drop point. For p=(500,300) and a 100x20 tab header,
		// the origin becomes (450,290).
		if (p != null) {
			Rectangle tb = tab.getBounds();
			r.x = p.x - tb.width / 2;
			r.y = p.y - tb.height / 2;
		}

		PaintableTabFolder folder = host.getActiveFolder();
		tab.moveToEnd(folder);
		host.shellConfigurer.accept(folder);
		// computeTrim grows the rectangle by the window border, so the client area gets the
		// requested size.
		shell.setBounds(shell.computeTrim(r.x, r.y, r.width, r.height));
		shell.open();

		// Focus is restored only if the previously focused control now lives in the new shell.
		if ((restoreFocus != null) && !restoreFocus.isDisposed() && (restoreFocus.getShell() == shell)) {
			restoreFocus.setFocus();
		}

		if (showWelcome) {
			ensureWelcomeTab();
		}
		SwtUtils.refresh(shell);
	}

	final void disposeAllTabs() {
		// Tabs are collected first so that the folders list is not being iterated while tabs are
		// disposed.
		List tabs = new ArrayList();
		for (PaintableTabFolder folder : (List<PaintableTabFolder>) folders) {
			if (!folder.isDisposed()) {
				Collections.addAll(tabs, folder.getAllTabs());
			}
		}
		for (CustomTabItem tab : (List<CustomTabItem>)tabs) {
			tab.dispose();
		}
	}

	/**
	 * Moves the given tab into a new folder next to its current folder. If the given position equals the
	 * orientation of the enclosing sash, the new folder is added to that sash; otherwise the current folder
	 * is wrapped in a new sash with the given orientation.
	 */
	public void splitTab(CustomTabItem tabToSplit, int position)
	{
		PaintableTabFolder targetFolder = tabToSplit.getFolder();
		Composite parent = targetFolder.getParent();

		PaintableTabFolder newFolder = null;
		if (parent instanceof ResizableSashForm) {
			ResizableSashForm sash = (ResizableSashForm) parent;
			// With the same orientation the new folder is appended to the sash and then moved to
			// sit right after the target.
			if (position == sash.getOrientation()) {
				newFolder = createFolder(sash, targetFolder.getStyle());
				newFolder.moveBelow(targetFolder);
			} else {
				// The outer sash's weights are saved because the split sash takes the target's
				// slot, and createFolder changes weights only inside the split sash.
				int[] weights = sash.getWeights();

				ResizableSashForm splitSash = createSash(sash, position);
				// The split sash is placed at the target's position before the target is moved
				// into it.
				splitSash.moveAbove(targetFolder);
				targetFolder.setParent(splitSash);
				newFolder = createFolder(splitSash, targetFolder.getStyle());
				sash.setWeights(weights);
			}
			if (newFolder != null) {
				tabToSplit.moveToEnd(newFolder);
			} else {
				Logger.error("Something went wrong...");
			}
			return;
		}

		Logger.error("Unexpected: folder of tabToSplit is not in a DpiSashForm");
	}

	public void logState()
	{
		if (!ENABLED && Logger.getLevel().compareTo(Level.DEBUG) >= 0) {
			StringBuilder sb = new StringBuilder();


			sb.append("Report for " + getClass() + "." + hashCode() + "\n");
			sb.append("Sashes:\n");
			((List<ResizableSashForm>) sashes).forEach(sash -> sb
					.append("\t in " + sash + " --> " + Arrays.asList(sash.getChildren()) + "\n"));
			sb.append("Folders:\n");
			((List<PaintableTabFolder>) folders).forEach(folder -> sb
					.append("\t in " + folder + " --> " + Arrays.asList(folder.getAllTabs())
							.stream()
							.map(i -> i.isDisposed() ? "*disposed" : i.getText())
							.collect(Collectors.toList()) + "\n"));

			Logger.debug(sb);
		}
	}

	public void setActiveTab(CustomTabItem item)
	{
		this.activeTab = item;
	}

	/**
	 * Returns the folder enclosing the focused control, else the folder of the active tab, else any live
	 * folder. Creates a new root folder if none is left.
	 */
	public PaintableTabFolder getActiveFolder()
	{
		if (this.isDisposed()) {
			return null;
		}
		// step 1: Check if the currently focused component is enclosed in one of our folders
		PaintableTabFolder result = null;

		// Must run on the UI thread, where Display.getCurrent() is non-null. The loop walks up the
		// parent chain from the focused control.
		Control focus = Display.getCurrent().getFocusControl();
		while (focus != null) {
			if (focus instanceof PaintableTabFolder) {
				// found a folder
				PaintableTabFolder focusedFolder = (PaintableTabFolder) focus;
				// A folder of another manager is passed over and the walk continues upward.
				if (folders.contains(focusedFolder)) {
					result = focusedFolder;
					break;
				}
			}
			focus = focus.getParent();
		}
		if (result == null) {
			// OK, it wasn't a folder (or null), so we have to check the activeTab
			if ((this.activeTab != null) && !activeTab.isDisposed() && !activeTab.getFolder().isDisposed()) {
				result = activeTab.getFolder();
			}
		}
		if (result == null) {
			// STEP 2: It seems we are out of luck, just return SOMETHING
			for (PaintableTabFolder folder : (List<PaintableTabFolder>) folders) {
				if (folder.isDisposed()) {
					continue;
				}
				result = folder;
				break;
			}
		}
		// As a last resort a new root folder is created, so the result is null only when this
		// manager is disposed.
		if (result == null) {
			Logger.error("No valid folder found, creating new!");
			result = createRootFolder();
		}
		return result;
	}

	public boolean isShowingWelcome() {
		return showWelcome;
	}

	/**
	 * Retrieves the active control, checks if it is an instance of the given type and if it is: returns it,
	 * if it isn't: returns null
	 */
	public Object getActiveControlAs(Class cls)
	{
		Control c = getActiveControl();
		if (cls.isInstance(c)) {
			return c;
		}
		return null;
	}

	public int countTabs()
	{
		int count = 0;

		for (PaintableTabFolder folder : (List<PaintableTabFolder>) folders) {
			// Folders that SwtUtils.isGone rejects add nothing to the count.
			if (SwtUtils.isGone(folder)) {
				continue;
			}
			count += folder.getItemCount();
		}
		return count;
	}

	public CustomTabItem getActiveTab()
	{
		PaintableTabFolder folder = getActiveFolder();
		// This is the selected tab of the folder chosen by getActiveFolder, not the activeTab
		// field.
		return folder == null ? null : folder.getSelectedTab();
	}

	public Control getActiveControl()
	{
		CustomTabItem item = getActiveTab();
		return (item != null && !item.isDisposed()) ? item.getControl() : null;
	}

	public CustomTabItem findTab(Control control)
	{
		for (PaintableTabFolder folder : (List<PaintableTabFolder>) folders) {
			if (folder.isDisposed()) {
				continue;
			}
			for (CustomTabItem item : folder.getAllTabs()) {
				// The control is matched by identity; the first live tab found wins.
				if (!item.isDisposed() && item.getControl() == control) {
					return item;
				}
			}
		}
		return null;
	}

	public CustomTabItem[] getAllTabs()
	{
		List tabs = new ArrayList();
		((List<PaintableTabFolder>) folders).forEach(folder -> {
			tabs.addAll(Arrays.asList(folder.getAllTabs()));
		});
		// Collects tabs from every listed folder, in list order.
		return (CustomTabItem[])tabs.toArray(new CustomTabItem[tabs.size()]);
	}

	public void selectTab(CustomTabItem tab)
	{
		tab.getFolder().setSelection(tab);
		// Any explicit selection removes the welcome tab in welcome mode.
		removeWelcomeTab();
		selectionChanged();
	}

	public void addSelectionListenerFactory(ItemFunctionF factory)
	{
		// Stored for folders created later and applied at once to every folder already listed; the
		// other add factory methods follow the same pattern.
		selectionFactories.add(factory);
		((List<PaintableTabFolder>) folders).forEach(t -> t.addSelectionListener(factory.apply(t)));
	}

	public void addFocusListenerFactory(ItemFunctionB factory)
	{
		focusFactories.add(factory);
		((List<PaintableTabFolder>) folders).forEach(t -> t.addFocusListener(factory.apply(t)));
	}

	public void addMouseListenerFactory(ItemFunctionD factory)
	{
		mouseFactories.add(factory);
		((List<PaintableTabFolder>) folders).forEach(t -> t.addMouseListener(factory.apply(t)));
	}

	public void addListenerFactory(ItemFunctionC factory)
	{
		listenerFactories.add(factory);
		((List<PaintableTabFolder>) folders).forEach(t -> {
			// The pair's first value is the SWT event type and the second is the listener.
			Pair<Integer, Listener> lis = factory.apply(t);
			t.addListener(lis.getFirst(), lis.getSecond());
		});
	}

	public void addPaintListenerFactory(ItemFunctionE factory)
	{
		paintFactories.add(factory);
		((List<PaintableTabFolder>) folders).forEach(t -> t.addPaintListener(factory.apply(t)));
	}

	public void addTabFolder2ListenerFactory(ItemFunctionH factory)
	{
		tabFolder2Factories.add(factory);
		((List<PaintableTabFolder>) folders).forEach(t -> t.addCTabFolder2Listener(factory.apply(t)));
	}

	public void addShellListenerFactory(ItemFunctionG factory)
	{
		// The listener is added to each listed folder's shell, so a shell holding several folders
		// gets one listener per folder.
		shellFactories.add(factory);
		((List<PaintableTabFolder>) folders).forEach(t -> t.getShell().addShellListener(factory.apply(t)));
	}

	protected void applyListeners(PaintableTabFolder folder)
	{
		// Each factory is called with this folder, so every folder gets its own listener
		// instances.
		selectionFactories.forEach(fac -> {
			folder.addSelectionListener(((ItemFunctionF)fac).apply(folder));
		});

		focusFactories.forEach(fac -> {
			folder.addFocusListener(((ItemFunctionB)fac).apply(folder));
		});

		mouseFactories.forEach(fac -> {
			folder.addMouseListener(((ItemFunctionD)fac).apply(folder));
		});

		listenerFactories.forEach(factory -> {
			Pair<Integer, Listener> listener = ((ItemFunctionC)factory).apply(folder);
			folder.addListener(listener.getFirst(), listener.getSecond());
		});

		paintFactories.forEach(factory -> {
			folder.addPaintListener(((ItemFunctionE)factory).apply(folder));
		});

		tabFolder2Factories.forEach(factory -> {
			folder.addCTabFolder2Listener(((ItemFunctionH)factory).apply(folder));
		});
	}

	public void addTabInitializer(ListenerFactory factory)
	{
		tabInitializers.add(factory);
	}

	public void addTabConfigurer(DisposeHandlerFactory factory)
	{
		tabConfigurers.add(factory);
	}

	protected void initializeTab(CustomTabItem tab)
	{
		this.tabInitializers.forEach(factory -> tab.addListenerFactory((ListenerFactory)factory));
		this.tabConfigurers.forEach(l -> tab.addDisposeHandler((DisposeHandlerFactory)l));
	}

	public boolean isDisposed()
	{
		return container.isDisposed();
	}

	public Shell getShell()
	{
		return SwtUtils.isGone(container) ? null : container.getShell();
	}

	public TabDragHandler getLifecycle()
	{
		return lifecycle;
	}

// -------------------------------- INSTANCE ACCESS -------------------------------- //

	public static Collection getAllInstances()
	{
		// Returns a copy, so callers can dispose shells or unregister managers while iterating.
		return new ArrayList<>(HOSTS.values());
	}

	public static TabManager getHost(Shell mainShell)
	{
		// Null when no manager is registered for that shell.
		return (TabManager)HOSTS.get(mainShell);
	}

	public static void redrawAll()
	{
		HOSTS.values().forEach(host -> ((TabManager) host).redraw());
	}

	public static void unregister(final Shell shell)
	{
		HOSTS.remove(shell);
	}

	public static void disposeAll() {
		try {
			// Each shell disposal is wrapped on its own, so one failure is logged at debug level
			// and the loop goes on.
			for (TabManager tabManager : (Collection<TabManager>) getAllInstances()) {
				if (tabManager != null) {
					Shell shell = tabManager.getShell();
					if (!SwtUtils.isGone(shell)) {
						try {
							shell.dispose();
						} catch (Throwable th) {
							Logger.debug("Couldn't dispose shell: ", th);
						}
					}
				}
			}
		} catch (Throwable e) {
			Logger.debug("Failed to dispose all shells: ", e);
		}
	}

	/** Closes every tab of every registered manager; the shells stay open. */
	public static void closeAll()
	{
		for (TabManager host : (Collection<TabManager>) getAllInstances()) {
			// Managers whose container is disposed are skipped.
			if (host != null && !host.isDisposed()) {
				host.disposeAllTabs();
			}
		}
	}

	public static CustomTabItem findTabForControl(Control control)
	{
		for (TabManager lis : (Collection<TabManager>) HOSTS.values()) {
			if (lis != null) {
				CustomTabItem match = lis.findTab(control);
				// Returns the first lookup result that SwtUtils.isGone does not reject, in the
				// map's iteration order.
				if (!SwtUtils.isGone(match)) {
					return match;
				}
			}
		}
		return null;
	}

	// ------------------------ INTERNAL UTILITY METHODS ------------------------ //

	protected ResizableSashForm createSash(Composite parent, int style)
	{
		// Every sash is listed so that removeTab can later prune and collapse it.
		ResizableSashForm result = new NumberedSash(parent, style);
		sashes.add(result);
		return result;
	}

	public void redraw()
	{
		// Does nothing once the container is gone.
		if (SwtUtils.isGone(container)) {
			return;
		}
		container.redraw();
		folders.forEach((Consumer<PaintableTabFolder>) Control::redraw);
	}
}
