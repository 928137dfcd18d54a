package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.text.WordUtils;
import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import javafx.scene.paint.Paint;

/**
 * Static helpers for SWT widgets: disposal checks, DPI scaling, tab folders, help icons, file
 * dialogs, persisted window bounds and sash weights, and colour conversions for the themes.
 */
public final class SwtUtils {

  /** The DPI at which sizes are given unscaled. */
  private static final double BASE_DPI = 96.0;

  /** Width of the popups opened by the help icons. */
  private static final int HELP_POPUP_WIDTH = 300;

  /**
   * A web address runs up to the next whitespace, '<', '>' or '"'.
   */
  private static final Pattern URL = Pattern.compile("(https?://[^\\s<>\"]+)");

  /**
   * Set once from the UI thread, and read and written only under readDpi's lock.
   */
  private static Point dpi;

  private SwtUtils() {
  }

  // ------------ disposal checks

  /** True for a null or disposed widget. */
  public static boolean isDisposed(Widget widget) {
    return widget == null || widget.isDisposed();
  }

  public static boolean isNullOrDisposed(Widget widget) {
    return isDisposed(widget);
  }

  public static boolean isDisposedOrNull(Widget widget) {
    return isDisposed(widget);
  }

  public static boolean isGone(Widget widget) {
    return isDisposed(widget);
  }

  /** True while the shell can still be used. */
  public static boolean isAvailable(Shell shell) {
    return !isDisposed(shell);
  }

  /** True once the shell is closed or being disposed. */
  public static boolean isShellClosing(Shell shell) {
    // The shell check comes first, so getDisplay is only called on a live shell.
    return isDisposed(shell) || shell.getDisplay().isDisposed();
  }

  /** A tab counts as enabled while it is alive and its control, if any, is enabled. */
  public static boolean isEnabled(CTabItem tab) {
    if (isDisposed(tab)) {
      return false;
    }
    Control control = tab.getControl();
    // A tab with no control, or with a disposed control, counts as enabled.
    return control == null || control.isDisposed() || control.isEnabled();
  }

  public static void setEnabledSafe(ToolItem item, boolean enabled) {
    if (!isDisposed(item)) {
      item.setEnabled(enabled);
    }
  }

  public static void setEnabledSafe(MenuItem item, boolean enabled) {
    if (!isDisposed(item)) {
      item.setEnabled(enabled);
    }
  }

  public static void setEnabledSafe(Control control, boolean enabled) {
    if (!isDisposed(control)) {
      control.setEnabled(enabled);
    }
  }

  /** Enables or disables the composite and every control below it. */
  public static void setEnabledTree(Composite composite, boolean enabled) {
    if (isDisposed(composite)) {
      return;
    }
    for (Control child : composite.getChildren()) {
      if (child instanceof Composite) {
        setEnabledTree((Composite) child, enabled);
      } else {
        child.setEnabled(enabled);
      }
    }
    composite.setEnabled(enabled);
  }

  public static void setEnabledState(Composite composite, boolean enabled) {
    setEnabledTree(composite, enabled);
  }

  // ------------ focus and keys

  /** True when the focus control is the given control or lies inside it. */
  public static boolean hasFocus(Control control) {
    return hasFocusWithin(control);
  }

  public static boolean hasFocusWithin(Control control) {
    if (isDisposed(control)) {
      return false;
    }
    // Walks from the focus control up through its parents. With no focus control the result is
    // false.
    for (Control c = control.getDisplay().getFocusControl(); c != null; c = c.getParent()) {
      if (c == control) {
        return true;
      }
    }
    return false;
  }

  /** Keys that move a selection up or down: the arrows and page keys. */
  public static boolean isNavigationKey(int keyCode) {
    return keyCode == SWT.ARROW_UP || keyCode == SWT.ARROW_DOWN || keyCode == SWT.PAGE_UP
        || keyCode == SWT.PAGE_DOWN;
  }

  /** The text of an SWT accelerator, e.g. SWT.MOD1 + 'S' gives "Ctrl+S". */
  public static String acceleratorText(int accelerator) {
    return LegacyActionTools.convertAccelerator(accelerator);
  }

  public static String formatAccelerator(int accelerator) {
    return acceleratorText(accelerator);
  }

  /** True when the accelerator's key and modifiers are those of the key event. */
  public static boolean matchesShortcut(KeyEvent event, int accelerator) {
    // Modifiers must match exactly, so Ctrl+Shift+S does not match Ctrl+S. The key is compared
    // case-insensitively, because SWT reports letter keys in lower case.
    int key = accelerator & SWT.KEY_MASK;
    return (event.stateMask & SWT.MODIFIER_MASK) == (accelerator & SWT.MODIFIER_MASK)
        && Character.toLowerCase(event.keyCode) == Character.toLowerCase(key);
  }

  /** Gives the focus back to the shell, e.g. after a dialog over it has closed. */
  public static void restoreFocus(Shell shell) {
    if (!isDisposed(shell)) {
      shell.setActive();
    }
  }

  /** True for a disposed control, or one that is not visible. */
  public static boolean isHidden(Control control) {
    return isDisposed(control) || !control.isVisible();
  }

  // ------------ DPI scaling

  public static int getDpiX() {
    return readDpi().x;
  }

  public static int getDpiY() {
    return readDpi().y;
  }

  /** The horizontal zoom of the display, 1.0 at 96 DPI. */
  public static double getDpiScale() {
    return zoomX();
  }

  public static double zoomX() {
    // For example, 144 DPI gives 1.5.
    return getDpiX() / BASE_DPI;
  }

  public static double zoomY() {
    return getDpiY() / BASE_DPI;
  }

  /** Turns a size in units at 96 DPI into pixels of this display. */
  public static int scaleX(int value) {
    // For example, 10 at 144 DPI gives 15.
    return (int) Math.round(value * zoomX());
  }

  public static int scaleY(int value) {
    return (int) Math.round(value * zoomY());
  }

  /** Turns pixels of this display back into units at 96 DPI. */
  public static int unscaleX(int value) {
    return (int) Math.round(value / zoomX());
  }

  public static int unscaleY(int value) {
    return (int) Math.round(value / zoomY());
  }

  public static int scale(int value) {
    return scaleX(value);
  }

  public static int scaleSize(int value) {
    return scaleX(value);
  }

  public static int scaleToDpi(int value) {
    return scaleX(value);
  }

  public static int scaleForDpi(int value) {
    return scaleY(value);
  }

  public static int scaleWidth(int value) {
    return scaleX(value);
  }

  public static int scaleHeight(int value) {
    return scaleY(value);
  }

  public static int convertWidth(int value) {
    return scaleX(value);
  }

  public static int convertHeight(int value) {
    return scaleY(value);
  }

  /**
   * A height in pixels (e.g. a line height) as a layout hint; GridDataBuilder scales hints
   * itself, so the pixels are unscaled here.
   */
  public static int heightHint(int pixels) {
    // For example, 30 pixels at 144 DPI gives 20, which the builder scales back to 30.
    return unscaleY(pixels);
  }

  public static int scaled(int pixels) {
    return unscaleY(pixels);
  }

  public static int adjustHeight(int pixels) {
    return unscaleY(pixels);
  }

  public static int adjustLineHeight(int pixels) {
    return unscaleY(pixels);
  }

  /**
   * Read once on the UI thread; before that, other threads get 96 DPI, since asking the display
   * from them could create a display or block.
   */
  private static synchronized Point readDpi() {
    // Only a successful read is cached. Until one succeeds, each call tries again.
    if (dpi == null) {
      // Display.getCurrent() is null off the UI thread, so no display is created here.
      Display current = Display.getCurrent();
      Point read = current == null ? null : current.getDPI();
      // A zero or negative reading counts as unknown.
      if (read == null || read.x <= 0 || read.y <= 0) {
        return new Point((int) BASE_DPI, (int) BASE_DPI);
      }
      dpi = read;
    }
    return dpi;
  }

  // ------------ tabs

  /** A bordered tab folder whose tabs close by button, middle click or context menu. */
  public static CTabFolder createTabFolder(Composite parent) {
    CTabFolder folder = new CTabFolder(parent, SWT.BORDER);
    folder.addCTabFolder2Listener(new CloseTabAdapter());
    folder.addListener(SWT.MouseUp, new MiddleClickCloseListener(folder));
    folder.addListener(SWT.MenuDetect, new TabContextMenuListener(folder));
    return folder;
  }

  public static CTabItem createTabItem(CTabFolder folder, int style) {
    return new CTabItem(folder, style);
  }

  /** The index is clamped to the folder's tab count. */
  public static CTabItem insertTabItem(CTabFolder folder, int style, int index) {
    // CTabItem throws for an index outside 0 to the tab count. For example, index 9 in a folder of
    // 3 tabs appends at 3.
    return new CTabItem(folder, style, Math.max(0, Math.min(index, folder.getItemCount())));
  }

  /** A composite with a grid of the given columns, filling its parent's width. */
  public static Composite createComposite(Composite parent, int columns) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(columns).create());
    composite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    return composite;
  }

  public static Composite newComposite(Composite parent, int columns) {
    return createComposite(parent, columns);
  }

  /** Disposes the closable tabs, e.g. the results of an earlier run. */
  public static void clearTabs(CTabFolder folder) {
    if (isDisposed(folder)) {
      return;
    }
    // Tabs without a close button stay.
    for (CTabItem item : folder.getItems()) {
      if (item.getShowClose()) {
        item.dispose();
      }
    }
  }

  /** Closes every closable tab, or none when one of them refuses. */
  public static void closeAllTabs(CTabFolder folder) {
    if (isDisposed(folder)) {
      return;
    }
    // Every closable tab is asked before any is disposed, so one refusal keeps them all open.
    for (CTabItem item : folder.getItems()) {
      if (item.getShowClose() && !canClose(item)) {
        return;
      }
    }
    for (CTabItem item : folder.getItems()) {
      if (item.getShowClose()) {
        item.dispose();
      }
    }
  }

  /**
   * Asks the tab's control whether it may close: a Validatable control (an editor with unsaved
   * changes) may ask the user. The tab itself is not disposed.
   */
  public static boolean canClose(CTabItem item) {
    if (isDisposed(item)) {
      return false;
    }
    Control control = item.getControl();
    if (control instanceof Validatable && !control.isDisposed()) {
      return ((Validatable) control).isValid2();
    }
    return true;
  }

  public static boolean confirmClose(CTabItem item) {
    return canClose(item);
  }

  /** Lays the folder out again and tells its listeners which tab is selected. */
  public static void refreshTabFolder(CTabFolder folder) {
    if (isDisposed(folder)) {
      return;
    }
    // The Selection event is made up here so listeners refresh for the current tab.
    folder.layout(true, true);
    CTabItem selection = folder.getSelection();
    if (selection != null) {
      Event event = new Event();
      event.item = selection;
      folder.notifyListeners(SWT.Selection, event);
    }
  }

  public static void packTabs(CTabFolder folder) {
    if (!isDisposed(folder)) {
      folder.layout(true, true);
    }
  }

  public static TabItem getSelectedItem(TabFolder folder) {
    if (isDisposed(folder)) {
      return null;
    }
    TabItem[] selection = folder.getSelection();
    return selection.length == 0 ? null : selection[0];
  }

  /** The tab whose control is the given control or one of its ancestors; null if none. */
  public static CTabItem findTabItem(Control control) {
    // Walks up from the control. A tab matches the ancestor that is a direct child of its folder.
    for (Control c = control; c != null && !c.isDisposed(); c = c.getParent()) {
      Composite parent = c.getParent();
      if (parent instanceof CTabFolder) {
        for (CTabItem item : ((CTabFolder) parent).getItems()) {
          if (item.getControl() == c) {
            return item;
          }
        }
      }
    }
    return null;
  }

  /** Selects the tab holding the control, through the tab manager for main window tabs. */
  public static void selectTab(Control control) {
    CTabItem item = findTabItem(control);
    if (item == null) {
      return;
    }
    // These tabs are selected through their owner, so the owner sees the change.
    if (item instanceof CustomTabItem) {
      ((CustomTabItem) item).owner.selectTab((CustomTabItem) item);
    } else {
      item.getParent().setSelection(item);
    }
  }

  public static void selectTabItem(Control control) {
    selectTab(control);
  }

  public static void showTab(Control control) {
    selectTab(control);
  }

  /** Selects the control's tab and brings its window to the front. */
  public static void bringToFront(Control control) {
    if (isDisposed(control)) {
      return;
    }
    selectTab(control);
    Shell shell = control.getShell();
    // A minimized shell is restored first, so activating it brings it into view.
    if (shell.getMinimized()) {
      shell.setMinimized(false);
    }
    shell.setActive();
  }

  /** A progress bar with a Cancel button that runs onCancel. */
  public static Composite createCancelPanel(Composite parent, boolean indeterminate, Runnable onCancel) {
    Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).setMargins(10, 10).create());
    ProgressBar bar = new ProgressBar(panel, indeterminate ? SWT.INDETERMINATE : SWT.SMOOTH);
    bar.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
    Button cancel = new Button(panel, SWT.PUSH);
    cancel.setText(IDialogConstants.CANCEL_LABEL);
    cancel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.END, SWT.CENTER).create());
    cancel.addListener(SWT.Selection, e -> onCancel.run());
    return panel;
  }

  /**
   * A tab showing a running operation with a Cancel button; with closeOnCancel the tab is
   * disposed after onCancel has run.
   */
  public static CTabItem createProgressTab(CTabFolder folder, boolean indeterminate, boolean closeOnCancel,
      Runnable onCancel) {
    CTabItem item = createTabItem(folder, SWT.NONE);
    item.setText("Executing...");
    // onCancel runs before the tab goes, and the tab may already be disposed by then.
    item.setControl(createCancelPanel(folder, indeterminate, () -> {
      onCancel.run();
      if (closeOnCancel && !item.isDisposed()) {
        item.dispose();
      }
    }));
    return item;
  }

  /** The first control of the given type in the tree below (and including) control. */
  public static <T> T findChild(Control control, Class<T> type) {
    if (isDisposed(control)) {
      return null;
    }
    if (type.isInstance(control)) {
      return type.cast(control);
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        T found = findChild(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Puts the caret at a 0-based line and column, clamped to the text, and shows it. */
  public static void moveCaret(int line, int column, StyledText text) {
    if (isDisposed(text) || text.getLineCount() == 0) {
      return;
    }
    int lineIndex = Math.max(0, Math.min(line, text.getLineCount() - 1));
    int lineLength = text.getLine(lineIndex).length();
    int offset = text.getOffsetAtLine(lineIndex) + Math.max(0, Math.min(column, lineLength));
    text.setSelection(offset);
    text.showSelection();
  }

  public static void showMenu(Menu menu) {
    if (!isDisposed(menu)) {
      menu.setVisible(true);
    }
  }

  // ------------ shells, bounds and sash weights

  public static void refresh(Shell shell) {
    if (!isDisposed(shell)) {
      shell.layout(true, true);
      shell.redraw();
    }
  }

  /** Repaints a shell, e.g. after a dialog over it has closed. */
  public static void refreshShell(Shell shell) {
    if (!isDisposed(shell)) {
      shell.redraw();
      shell.update();
    }
  }

  /** Centres the shell over its parent shell, or on its monitor when it has none. */
  public static void centerShell(Shell shell) {
    if (isDisposed(shell)) {
      return;
    }
    // Centres over the parent's whole window. For example, a parent at 100,100 of size 800x600
    // puts a 400x300 shell at 300,250.
    Rectangle area = shell.getParent() instanceof Shell
        ? ((Shell) shell.getParent()).getBounds()
        : getMonitor(shell).getClientArea();
    Point size = shell.getSize();
    shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
  }

  /** The monitor of the shell's parent, or of the shell itself. */
  public static Monitor getMonitor(Shell shell) {
    // A disposed parent falls back to the shell's own monitor.
    if (shell.getParent() instanceof Shell && !shell.getParent().isDisposed()) {
      return shell.getParent().getMonitor();
    }
    return shell.getMonitor();
  }

  /** True when the whole shell lies in the monitor's client area. */
  public static boolean isOnMonitor(Shell shell, Monitor monitor) {
    Rectangle bounds = shell.getBounds();
    // The intersection equals the bounds only when the shell lies wholly inside; a shell partly
    // off-screen gives false.
    return monitor.getClientArea().intersection(bounds).equals(bounds);
  }

  /** Dragging the handle with the left button moves the target's shell. */
  public static void makeDraggable(Control handle, Composite target) {
    // A one-element array, so the three listeners share the drag start.
    Point[] start = new Point[1];
    handle.addListener(SWT.MouseDown, e -> {
      if (e.button == 1) {
        start[0] = new Point(e.x, e.y);
      }
    });
    handle.addListener(SWT.MouseUp, e -> start[0] = null);
    handle.addListener(SWT.MouseMove, e -> {
      if (start[0] == null || target.isDisposed()) {
        return;
      }
      Shell shell = target.getShell();
      Point location = shell.getLocation();
      // e.x and e.y are relative to the handle, which moves with the shell, so their offset from
      // the press point is the movement since the last event.
      shell.setLocation(location.x + e.x - start[0].x, location.y + e.y - start[0].y);
    });
  }

  /** The store of window sizes, locations and sash weights. */
  public static ShellLayoutStore getSettings(Shell shell) {
    return AppSettings.getInstance().getWindowState();
  }

  /**
   * A key suffix for the screen the shell is on, so sizes are kept per screen resolution, e.g.
   * "@1920x1080".
   */
  public static String getShellKey(Shell shell) {
    Rectangle area = shell.getMonitor().getBounds();
    // Uses monitor bounds, not the client area, so the key stays the same when the taskbar
    // changes.
    return "@" + area.width + "x" + area.height;
  }

  /**
   * Restores the saved size, location and maximized state of the shell, and saves them again when
   * the shell closes.
   */
  /** The main window's bounds as saved; on a first start most of the screen, centred. */
  public static void restoreShellBounds(Shell shell, String key) {
    // Defaults come first: 80% of the client area, e.g. 1600x900 gives 1280x720, centred. Saved
    // values then override them. Multiplying before dividing keeps integer precision.
    Rectangle area = getMonitor(shell).getClientArea();
    shell.setSize(area.width * 4 / 5, area.height * 4 / 5);
    centerShell(shell);
    restoreBounds(shell, key);
  }

  public static void restoreBounds(Shell shell, String key) {
    ShellLayoutStore store = getSettings(shell);
    Point size = store.getSize(key, null);
    Point location = store.getLocation(key, null);
    if (size != null) {
      shell.setSize(size);
    }
    if (location != null) {
      shell.setLocation(location);
    }
    // A saved location on a monitor that is no longer there would leave the window unreachable, so
    // it is centred instead.
    if (location != null && !isOnAnyMonitor(shell)) {
      centerShell(shell);
    }
    // Maximized is set after the normal size and location, which remain the bounds to restore to.
    if (store.isMaximized(key, false)) {
      shell.setMaximized(true);
    }
    boolean[] saved = { false };
    shell.addListener(SWT.Close, new ShellActionListener(shell, key, saved));
    shell.addDisposeListener(new ShellDisposeHandler(saved, shell, key));
  }

  /** Stores the maximized state, and the size and location of a normal window. */
  public static void saveShellBounds(Shell shell, String key) {
    if (isDisposed(shell)) {
      return;
    }
    ShellLayoutStore store = getSettings(shell);
    store.setMaximized(key, shell.getMaximized());
    // A maximized or minimized window's bounds are not its normal ones, so only the flag is stored
    // then.
    if (!shell.getMaximized() && !shell.getMinimized()) {
      store.setSize(key, shell.getSize());
      store.setLocation(key, shell.getLocation());
    }
  }

  /** Restores saved sash weights, and saves them again when the sash form is disposed. */
  public static void restoreSashLayout(Shell shell, String key, ResizableSashForm sash) {
    restoreWeights(getSettings(shell), key, sash);
  }

  public static void restoreSashWeights(Shell shell, String key, ResizableSashForm sash) {
    restoreSashLayout(shell, key, sash);
  }

  public static void persistSashLayout(Shell shell, String key, ResizableSashForm sash) {
    restoreSashLayout(shell, key, sash);
  }

  /** Saved weights replace the current ones only when their count matches the sash's children. */
  public static void restoreWeights(ShellLayoutStore store, String key, SashForm sash) {
    int[] current = sash.getWeights();
    // The current weights are the default when nothing is saved.
    int[] weights = store.getSashWeights(key, current);
    // setWeights throws when the count differs from the number of children, e.g. after a pane was
    // added, so the current weights are kept then.
    if (weights != null && weights.length == current.length) {
      sash.setWeights(weights);
    }
    if (sash instanceof ResizableSashForm) {
      sash.addDisposeListener(new TabDisposeListener((ResizableSashForm) sash, key));
    } else {
      sash.addDisposeListener(e -> saveSashWeights(sash, key));
    }
  }

  public static void saveSashWeights(SashForm sash, String key) {
    if (sash == null) {
      return;
    }
    // This runs from dispose listeners, so a failure is only logged and disposal goes on.
    try {
      getSettings(sash.getShell()).setSashWeights(key, sash.getWeights());
    } catch (RuntimeException e) {
      Logger.debug(e, "Sash weights of " + key + " not saved");
    }
  }

  private static boolean isOnAnyMonitor(Shell shell) {
    Rectangle bounds = shell.getBounds();
    for (Monitor monitor : shell.getDisplay().getMonitors()) {
      // Any overlap counts here, unlike isOnMonitor, which needs the whole shell.
      if (monitor.getClientArea().intersects(bounds)) {
        return true;
      }
    }
    return false;
  }

  // ------------ labels, links, help

  /**
   * Info labels (user, server, database) show abbreviated text; their context menu copies the
   * full text, which is the tooltip when one is set.
   */
  public static void styleInfoLabel(Label label) {
    if (isDisposed(label)) {
      return;
    }
    Menu menu = new Menu(label);
    MenuItem copy = new MenuItem(menu, SWT.PUSH);
    copy.setText("&Copy");
    copy.addListener(SWT.Selection, e -> {
      String tip = label.getToolTipText();
      // The tooltip comes first because the label's own text may be abbreviated.
      String text = tip == null || tip.isEmpty() ? label.getText() : tip;
      if (text != null && !text.isEmpty()) {
        // The clipboard holds native resources, so it is disposed right after use.
        Clipboard clipboard = new Clipboard(label.getDisplay());
        clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
        clipboard.dispose();
      }
    });
    label.setMenu(menu);
  }

  public static void prepareLabel(Label label) {
    styleInfoLabel(label);
  }

  public static void configureLabel(Label label) {
    styleInfoLabel(label);
  }

  public static void trimToFit(Label label) {
    styleInfoLabel(label);
  }

  /** Clicked anchors open in the browser. */
  public static void configureLink(Link link) {
    link.addSelectionListener(new LinkOpenListener());
  }

  /** Plain text as Link markup: '&' is escaped and web addresses become anchors. */
  public static String toLinkText(String text) {
    if (text == null) {
      return "";
    }
    Matcher matcher = URL.matcher(text);
    StringBuilder out = new StringBuilder();
    int last = 0;
    while (matcher.find()) {
      // Link markup treats '&' as a mnemonic, so "&&" shows one '&'. The href keeps the address
      // unchanged; only the shown text is escaped.
      out.append(text.substring(last, matcher.start()).replace("&", "&&"));
      out.append("<a href=\"").append(matcher.group(1)).append("\">")
          .append(matcher.group(1).replace("&", "&&")).append("</a>");
      last = matcher.end();
    }
    return out.append(text.substring(last).replace("&", "&&")).toString();
  }

  /** Breaks long tooltip text into lines of at most 80 characters. */
  public static String wrapTooltip(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder wrapped = new StringBuilder();
    // Limit -1 keeps trailing empty lines. Each existing line is wrapped on its own, so existing
    // breaks stay.
    for (String line : text.split("\n", -1)) {
      if (wrapped.length() > 0) {
        wrapped.append('\n');
      }
      wrapped.append(WordUtils.wrap(line, 80));
    }
    return wrapped.toString();
  }

  /** An info icon in the next grid cell; clicking it shows the help text in a popup. */
  public static ToolBar addHelp(Composite parent, String help) {
    return PopupHelper.createInfoButton(parent, help, HELP_POPUP_WIDTH);
  }

  public static ToolBar addHelpIcon(Composite parent, String help) {
    return addHelp(parent, help);
  }

  public static ToolBar addInfoIcon(Composite parent, String help) {
    return addHelp(parent, help);
  }

  public static ToolBar createHelpIcon(Composite parent, String help) {
    return addHelp(parent, help);
  }

  public static ToolBar addHint(Composite parent, String help) {
    return addHelp(parent, help);
  }

  /** Nothing is added for empty help. */
  public static void setHelp(Composite parent, String help) {
    // Help made only of whitespace adds nothing either.
    if (help != null && !help.trim().isEmpty()) {
      addHelp(parent, help);
    }
  }

  /** Adds an info item to the tool bar that shows the help text in a popup. */
  public static void setHelpText(ToolBar toolBar, String help) {
    if (isDisposed(toolBar)) {
      return;
    }
    ToolItem item = new ToolItem(toolBar, SWT.PUSH);
    item.setImage(ImageLoader2.getImage(PopupHelper.INFO_ICON_PATH));
    item.addSelectionListener(new PopupButtonListener(toolBar.getParent(), help, HELP_POPUP_WIDTH, toolBar));
  }

  // ------------ questions

  public static boolean confirmCancel(Shell shell) {
    return Dialogs.openQuestion(shell, "Cancel Operation", "An operation is still running.\n\nCancel it?");
  }

  public static boolean confirmDiscard(Shell shell) {
    return Dialogs.openQuestion(shell, "Discard Changes",
        "There are pending edits in this view.\n\nDiscard them and cancel the current request?");
  }

  /**
   * Asks before an operation is discarded; a "don't ask again" choice is remembered under the
   * key. True for Discard.
   */
  public static boolean confirmWarning(Shell shell, String key) {
    return Dialogs.openRememberedMessageWithTwoButtons(shell, "Discard Operation",
        "The running operation will be discarded.\n\nPlease note that this may not cancel the operation on the server.",
        MessageDialog.WARNING, key, "Discard Operation", IDialogConstants.CANCEL_LABEL, true, 1) == 0;
  }

  // ------------ files

  /** Opens the dialog at the path: a directory as filter path, a file also as file name. */
  public static void setDialogPath(FileDialog dialog, String path) {
    if (path == null || path.trim().isEmpty()) {
      return;
    }
    File file = new File(path);
    // A directory sets only the filter path. A file sets the file name, plus its folder when the
    // path has one.
    if (file.isDirectory()) {
      dialog.setFilterPath(file.getPath());
      return;
    }
    if (file.getParent() != null) {
      dialog.setFilterPath(file.getParent());
    }
    dialog.setFileName(file.getName());
  }

  public static void setFilterPath(FileDialog dialog, String path) {
    setDialogPath(dialog, path);
  }

  public static void setInitialPath(FileDialog dialog, String path) {
    setDialogPath(dialog, path);
  }

  /** The files chosen in a dialog that has been opened. */
  public static List<File> toFileList(FileDialog dialog) {
    List<File> files = new ArrayList<>();
    for (String name : dialog.getFileNames()) {
      // getFileNames gives bare names, relative to the filter path.
      files.add(new File(dialog.getFilterPath(), name));
    }
    return files;
  }

  /**
   * Lets the user pick a file, then reads it as UTF-8 text on a worker thread and hands its path
   * and text to onLoaded; a failure goes to onError. Returns the started thread, or null when no
   * file was chosen.
   */
  public static Object chooseFile(Shell shell, String title, String[] extensions, String[] names,
      Consumer<Throwable> onError, BiConsumer<String, String> onLoaded) {
    FileDialog dialog = new FileDialog(shell, SWT.OPEN);
    dialog.setText(title);
    dialog.setFilterExtensions(extensions);
    dialog.setFilterNames(names);
    String path = dialog.open();
    if (path == null) {
      return null;
    }
    // The file is read off the UI thread. onLoaded and onError also run on this worker, so widget
    // work in them must go back to the display thread.
    Thread thread = new Thread(() -> {
      try {
        onLoaded.accept(path, new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
      } catch (Throwable t) {
        onError.accept(t);
      }
    }, "SwtUtils::chooseFile");
    // A daemon thread does not keep the JVM running at exit.
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  // ------------ futures

  public static void complete(CompletableFuture future, Object value) {
    future.complete(value);
  }

  public static void complete(CompletableFuture future, Throwable error) {
    future.completeExceptionally(error);
  }

  // ------------ painting and colours

  /** A line of the given width in the GC's background colour. */
  public static void drawLine(GC gc, Point from, Point to, int width) {
    // Drawn as a filled rectangle. For example, from (10,5) to (10,50) with width 2 gives a 2x47
    // rectangle at (10,5).
    gc.fillRectangle(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.abs(to.x - from.x) + width,
        Math.abs(to.y - from.y) + width);
  }

  /** Null for no colour: a null or fully transparent paint, or one that is not a plain colour. */
  public static RGB fromPaint(Paint paint) {
    if (!(paint instanceof javafx.scene.paint.Color)) {
      return null;
    }
    javafx.scene.paint.Color color = (javafx.scene.paint.Color) paint;
    // Only full transparency gives null; a partly transparent colour keeps its RGB and loses its
    // alpha.
    if (color.getOpacity() == 0) {
      return null;
    }
    // JavaFX channels run from 0 to 1, e.g. 0.5 gives 128.
    return new RGB((int) Math.round(color.getRed() * 255), (int) Math.round(color.getGreen() * 255),
        (int) Math.round(color.getBlue() * 255));
  }

  public static RGB fromSwtColor(Color color) {
    return color == null || color.isDisposed() ? null : color.getRGB();
  }

  /** An RGB value as 0xRRGGBB. */
  public static Integer toRgb(RGB rgb) {
    // For example, (255,128,0) gives 0xFF8000.
    return rgb == null ? null : (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
  }

  public static RGB fromRgb(Integer value) {
    // Bits above the lowest 24 are ignored.
    return value == null ? null : new RGB((value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF);
  }

  /** A shared colour that must not be disposed. */
  public static Color toSwtColor(RGB rgb) {
    return rgb == null ? null : ColorCache.getColor(rgb);
  }

  public static javafx.scene.paint.Color toFxColor(RGB rgb) {
    // Null maps to TRANSPARENT, which fromPaint turns back into null.
    return rgb == null ? javafx.scene.paint.Color.TRANSPARENT
        : javafx.scene.paint.Color.rgb(rgb.red, rgb.green, rgb.blue);
  }

  public static String toCssString(RGB rgb) {
    // For example, (255,128,0) gives "#ff8000", in lower case.
    return rgb == null ? "transparent" : String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue);
  }

  /**
   * A white column of JavaFX charts in a scrolled area of the parent; h and v choose the
   * scrollbars. The area grows with the charts and never gets narrower than one chart.
   */
  public static ChartBox createChartBox(final Composite parent, final boolean h, final boolean v) {
    final org.eclipse.swt.custom.ScrolledComposite content = new SizeReportingComposite(parent,
        (h ? SWT.H_SCROLL : SWT.NONE) | (v ? SWT.V_SCROLL : SWT.NONE),
        new java.util.concurrent.atomic.AtomicReference<>());
    content.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
    final OffscreenComposite innerScene = new OffscreenComposite(content, SWT.NONE);

    final ChartBox chartBox = new ChartBox();
    chartBox.setFillWidth(true);
    chartBox.setBackground(new javafx.scene.layout.Background(new javafx.scene.layout.BackgroundFill(
        javafx.scene.paint.Color.WHITE, javafx.scene.layout.CornerRadii.EMPTY, javafx.geometry.Insets.EMPTY)));
    chartBox.setAlignment(javafx.geometry.Pos.TOP_CENTER);
    // keep the scroll area tall enough for the whole chart box, with some room below it
    chartBox.heightProperty().addListener((observable, oldValue, newValue) -> {
      if (!content.isDisposed()) {
        // The extra 20 units, scaled, leave room below the last chart.
        content.setMinHeight((int) newValue.doubleValue() + scaleY(20));
      }
    });

    innerScene.setScene(new javafx.scene.Scene(chartBox.getContentPane()));
    // The minimum is one chart's width, and expandHorizontal lets the area grow wider with its
    // viewport.
    content.setMinWidth((int) ResultView.chartWidth);
    content.setExpandHorizontal(true);
    content.setExpandVertical(true);
    content.setContent(innerScene);
    return chartBox;
  }
}
