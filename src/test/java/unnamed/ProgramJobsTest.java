package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Program-level jobs (59-67): first-run licence choice, preferences, licences, about, welcome, updates. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgramJobsTest {
  static Display display;
  static AppWindow window;
  static AppController controller;
  /** The web host stand-in: path to reply body; every request path is recorded. */
  static HttpServer web;
  static final Map<String, String> replies = new ConcurrentHashMap<>();
  static final List<String> requests = new ArrayList<>();
  /** Titles of modal dialogs that opened; the watchdog closes them so nothing blocks. */
  static final List<String> popups = new ArrayList<>();
  static boolean stopped;

  @BeforeAll
  static void setUp() throws Exception {
    web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    web.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      synchronized (requests) {
        requests.add(exchange.getRequestURI().toString());
      }
      String body = replies.get(path);
      byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    web.start();
    // the program's web hosts are this machine
    System.setProperty("3t.webHost", "http://127.0.0.1:" + web.getAddress().getPort());
    display = Display.getDefault();
    window = AppWindow.getInstance() != null ? AppWindow.getInstance() : AppWindow.createInstance(display);
    controller = new AppController();
    controller.attach(window);
    watchdog();
  }

  @AfterAll
  static void tearDown() {
    stopped = true;
    web.stop(0);
  }

  static void watchdog() {
    if (display.isDisposed() || stopped) {
      return;
    }
    for (Shell s : display.getShells()) {
      if (s != window.getShell() && s.isVisible() && (s.getStyle() & (SWT.APPLICATION_MODAL
          | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0) {
        popups.add(s.getText());
        s.close();
      }
    }
    display.timerExec(200, ProgramJobsTest::watchdog);
  }

  static void pump(BooleanSupplier done, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(10);
      }
    }
    assertTrue(done.getAsBoolean(), "timed out; dialogs: " + popups);
  }

  static MenuItem menuItem(Menu menu, String text) {
    for (MenuItem item : menu.getItems()) {
      if (text.equals(item.getText())) {
        return item;
      }
      if (item.getMenu() != null) {
        MenuItem found = menuItem(item.getMenu(), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  static <T extends Control> List<T> controls(Composite root, Class<T> type, List<T> into) {
    for (Control c : root.getChildren()) {
      if (type.isInstance(c)) {
        into.add(type.cast(c));
      }
      if (c instanceof Composite) {
        controls((Composite) c, type, into);
      }
    }
    return into;
  }

  /** Starts the trial as the first-run wizard's "Start Trial" does (AppStartup: TRIAL_STARTED). */
  static void startTrial() {
    if (!new LicenseManager2().getEffectiveLicense().getStatus().isActive()) {
      assertTrue(new LicenseManager2().activateTrial());
    }
    assertTrue(AppLicenseManager.refreshLicenses());
  }

  // Job 59: First-run wizard: the "Start Trial" choice leads to TRIAL_STARTED, and starting the trial gives an active licence with the gated features.
  @Test
  void wizardTrialChoiceStartsTrial() {
    LicenseRecord record = new LicenseRecord();
    record.request = LicenseType2.Trial;
    assertEquals(AppStartup.LicenseStep.TRIAL, AppStartup.LicenseStep.CHOICE.nextState(null, record));
    assertEquals(AppStartup.LicenseStep.TRIAL_STARTED, AppStartup.LicenseStep.TRIAL.nextState(null, record));
    assertTrue(AppStartup.LicenseStep.TRIAL_STARTED.isTerminal());

    startTrial();
    LicenseEdition effective = new LicenseManager2().getEffectiveLicense();
    assertTrue(effective.isTrial() && effective.getStatus().isActive());
    assertTrue(AppLicenseManager.isFeatureAvailable(LicensedFeature.SCHEMA_EXPLORER));
    assertTrue(AppLicenseManager.isFeatureAvailable(LicensedFeature.COMPARE_AND_SYNC));
  }

  // Job 59/61: a licence key is always refused (no signing certificate ships), and nothing is stored.
  @Test
  void licenceKeyImportIsRefused() {
    String key = "---\n#QUJDREVGR0hJSktMTU5PUFFSU1RVVldYWVo=#\n---";
    LicenseManager2 manager = new LicenseManager2();
    assertThrows(SecurityException.class, () -> manager.findLicense(LicenseFormatter.extractKeyPayload(key)));
    assertThrows(SecurityException.class, () -> manager.storeKey(LicenseFormatter.extractKeyPayload(key)));

    // the licence manager's import (LicenseView.importLicense -> its listener) reports the error
    LicenseView view = new LicenseView(window.getShell());
    LicenseKeyHandler handler = new LicenseKeyHandler();
    handler.setView(view);
    view.setBlockOnOpen(false);
    view.create();
    try {
      int before = popups.size();
      handler.setMessage(key);
      assertTrue(popups.size() > before, popups.toString());
      assertFalse(new LicenseManager2().getRegisteredLicense().isRegistered());
    } finally {
      view.close();
    }
  }

  // Job 61: Licence manager: "&License Manager..." opens the licence view, which shows the licence in effect.
  @Test
  void licenceManagerShowsEffectiveLicense() throws Exception {
    startTrial();
    LicenseView view = new LicenseView(window.getShell());
    new LicenseKeyHandler().setView(view);
    view.setBlockOnOpen(false);
    view.create();
    try {
      assertEquals(AppLicenseManager.getEffectiveLicense().getStatus().getTitle(), view.statusText.getText());
      assertFalse(view.editionsText.getText().isEmpty());
    } finally {
      view.close();
    }
    int before = popups.size();
    menuItem(window.getShell().getMenuBar(), "&License Manager...").notifyListeners(SWT.Selection, null);
    assertEquals("License Management", popups.get(before));
  }

  // Job 63: About: "&About..." opens the about dialog with the version.
  @Test
  void aboutMenuOpensAboutDialog() {
    int before = popups.size();
    menuItem(window.getShell().getMenuBar(), "&About...").notifyListeners(SWT.Selection, null);
    assertTrue(popups.size() > before && popups.get(before).startsWith("About "), popups.toString());
  }

  // Job 62: Non-commercial confirmation: OK is enabled only once the confirmation is ticked.
  @Test
  void nonCommercialDialogNeedsConfirmation() {
    NonCommercialLicenseDialog dialog = new NonCommercialLicenseDialog(window.getShell());
    dialog.create();
    try {
      assertFalse(dialog.getButton(IDialogConstants.OK_ID).isEnabled());
      dialog.confirmButton.setSelection(true);
      dialog.confirmButton.notifyListeners(SWT.Selection, null);
      assertTrue(dialog.getButton(IDialogConstants.OK_ID).isEnabled());
    } finally {
      dialog.close();
    }
  }

  // Job 62: Upgrade prompt: a feature outside the licence is refused and the prompt offers the trial renewal.
  @Test
  void featureOutsideLicenceIsRefusedWithPrompt() {
    LicenseEdition current = AppLicenseManager.getCurrentLicense();
    LicenseEdition selected = AppLicenseManager.getSelectedLicense();
    AppLicenseManager.setLicense(LicenseEdition.NONE);
    try {
      int before = popups.size();
      assertFalse(AppLicenseManager.requireFeature(window.getShell(), LicensedFeature.SCHEMA_EXPLORER));
      assertTrue(popups.size() > before, "no prompt");
      assertEquals(LicensedFeature.SCHEMA_EXPLORER.getDisplayName(), popups.get(before));
    } finally {
      AppLicenseManager.setLicenses(current, selected);
    }
  }

  // Job 60: Preferences: a user-specified mongodump path is saved as the tool the program uses.
  @Test
  void preferencesSaveToolPath() throws Exception {
    PreferencesDialog dialog = new PreferencesDialog(window.getShell(), LicenseType.CommercialLicenseUser,
        PreferenceSection.MONGODUMP);
    dialog.create();
    TabItem tab = dialog.tabFolder.getSelection()[0];
    assertEquals("mongodump", tab.getText());
    Composite page = (Composite) tab.getControl();
    for (Button b : controls(page, Button.class, new ArrayList<>())) {
      if (b.getText().startsWith("Use the following")) {
        b.setSelection(true);
        b.notifyListeners(SWT.Selection, null);
      }
    }
    java.io.File tool = java.io.File.createTempFile("mongodump", "");
    tool.setExecutable(true);
    controls(page, Text.class, new ArrayList<>()).get(0).setText(tool.getPath());
    dialog.okPressed();
    assertEquals(tool.getPath(), ExternalTool.mongodump().getPath());
    assertEquals(ConnectionMode2.USER_SPECIFIED, ExternalTool.mongodump().getLocation());

    // ticking telemetry reports it; a telemetry host that accepts but never answers must not hold logging up for good
    try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
      System.setProperty("3t.webHost", "http://127.0.0.1:" + silent.getLocalPort());
      TelemetryReporter.INSTANCE.setConnectionStats(controller);
      TelemetryReporter.INSTANCE.reportTelemetryEnabled();
      silent.setSoTimeout(30000);
      java.net.Socket held = silent.accept();
      for (; !new java.util.Scanner(held.getInputStream()).nextLine().startsWith("POST"); held = silent.accept()) {
        held.close(); // the update check's GET
      }
      try {
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(30), TelemetryReporter.INSTANCE::logOpenedSqlTab);
      } finally {
        held.close();
      }
    } finally {
      System.setProperty("3t.webHost", "http://127.0.0.1:" + web.getAddress().getPort());
    }
  }

  // Job 65: Welcome tab: the news feeds are read from the web host and the blog posts come out of them.
  @Test
  void welcomeFeedsAreRead() throws Exception {
    replies.put("/whats-new/category/blog/feed/", "<rss><channel><item><title>Stub post</title>"
        + "<link>http://127.0.0.1/post</link><pubDate>Tue, 01 Dec 2026 10:00:00 GMT</pubDate></item></channel></rss>");
    replies.put("/whats-new/category/in-app-whats-new/feed/atom/",
        "<feed><entry><content>Whats new here</content></entry></feed>");
    ResourceRegistry.refreshCache(ResourceRegistry.getPrimaryProvider());
    ResourceRegistry.refreshCache(ResourceRegistry.getStableFeed());
    pump(() -> ResourceRegistry.loader.getContent(ResourceRegistry.getPrimaryProvider()).isPresent()
        && ResourceRegistry.loader.getContent(ResourceRegistry.getStableFeed()).isPresent(), 15000);
    List<?> posts = ResourceRegistry.loader.getContent(ResourceRegistry.getPrimaryProvider()).get();
    assertEquals("Stub post", ((BlogPost) posts.get(0)).title);
    assertEquals(List.of("Whats new here"), ResourceRegistry.loader.getContent(ResourceRegistry.getStableFeed()).get());
  }

  // Job 66: Update check: the checker asks the web host and shows its update message in the notification bar.
  @Test
  void updateCheckShowsNotification() throws Exception {
    replies.put("/check.php", "1,A new version 101.2.3 is out");
    new UpdateChecker(window.getStartPage());
    NotificationBar bar = (NotificationBar) window.getStartPage();
    pump(() -> bar.messageLink.getText().contains("101.2.3"), 45000);
    synchronized (requests) {
      assertTrue(requests.stream().anyMatch(r -> r.startsWith("/check.php?softwareId=")), requests.toString());
    }
  }

  // Job 64: "Feedback" and the Help menu's links ask the system to open their pages on the web host
  // (no browser here: the launch ends in running the address, which the watcher records).
  @Test
  void feedbackAndHelpLinksLaunchPages() {
    List<String> launched = new ArrayList<>();
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(java.security.Permission permission) {
      }

      @Override
      public void checkExec(String command) {
        launched.add(command);
      }
    });
    try {
      for (ToolBar bar : controls(window.getShell(), ToolBar.class, new ArrayList<>())) {
        for (ToolItem item : bar.getItems()) {
          if ("Feedback".equals(item.getText())) {
            item.notifyListeners(SWT.Selection, null);
          }
        }
      }
      menuItem(window.getShell().getMenuBar(), "How to Do Aggregation Queries").notifyListeners(SWT.Selection, null);
      menuItem(window.getShell().getMenuBar(), "Getting Started with IntelliShell").notifyListeners(SWT.Selection, null);
    } finally {
      System.setSecurityManager(null);
    }
    assertTrue(launched.containsAll(List.of(Brand.ANALYTICS_GIVE_US_FEEDBACK.getUrl(),
        Brand.ANALYTICS_HOWTO_AGGREGATION_QUERIES.getUrl(), Brand.ANALYTICS_HOWTO_USE_INTELLISHELL.getUrl())), launched.toString());
  }

  // Job 67: "E&xit" closes every window of the program, an undocked tab's window and the main window (runs last).
  @Test
  @Order(Integer.MAX_VALUE)
  void exitClosesAllWindows() {
    TabManager tabs = window.editorTabs;
    PaintableTabFolder folder = tabs.getActiveFolder();
    Composite page = null;
    for (int i = 0; i < 2; i++) {
      CustomTabItem item = tabs.addTab(folder, 0);
      item.setShowClose(true);
      item.setText("tab" + i);
      page = new Composite(folder, SWT.NONE);
      item.setControl(page);
    }
    new UndockTabAdapter(new TabContextMenuListener2(tabs, folder, false), tabs.findTab(page)).widgetSelected(null);
    Shell undocked = page.getShell();
    assertNotSame(window.getShell(), undocked);
    MenuItem exit = null;
    for (MenuItem item : window.getShell().getMenuBar().getItem(0).getMenu().getItems()) {
      if (item.getText().startsWith("E&xit")) {
        exit = item;
      }
    }
    exit.notifyListeners(SWT.Selection, null);
    assertTrue(undocked.isDisposed());
    assertTrue(window.getShell().isDisposed());
  }
}
