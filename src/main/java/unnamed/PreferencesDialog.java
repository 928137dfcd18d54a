/*
 * Builds and runs a tabbed preferences dialog whose controls are seeded from the AppSettings
 * singleton and written back only when OK passes validation. The static show method keeps one
 * dialog open at a time and, after an OK close, hands the caller a flag saying whether the time
 * zone or date format changed. createDialogArea adds the General tab, the tool tabs, and the
 * Legacy UUID, Background and Online tabs. onDialogCreated then fills the page size and child node
 * fields and may switch to a tool tab. okPressed runs the save steps in a fixed order and stops at
 * the first one that rejects its input, leaving the dialog open; only when all pass does it
 * persist the settings.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.LinkedHashMap;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

public class PreferencesDialog extends BaseDialog {

    /**
     * Read-only combo listing every DefaultViewMode by its toString text; on save that text is
     * turned back into a mode with DefaultViewMode.fromLabel.
     */
    private Combo defaultViewCombo;

    @Override
    protected Button getButton(int id) {
        return super.getButton(id);
    }

    /**
     * Keyed by section so that onDialogCreated can select the tab matching initialSection.
     * Iteration order is insertion order.
     */
    private final LinkedHashMap<PreferenceSection, ToolPage> toolPages = new LinkedHashMap<>();

    /**
     * Entries are shown and stored as their literal text, because the chosen combo text is saved
     * as the time zone. Index 0 is also the fallback selection when the stored value matches no
     * entry, so renaming an entry makes settings saved under the old text fall back to it.
     */
    private static final String[] TIME_ZONE_IDS = {
            "Local Time Zone",
            "-12:00", "-11:00", "-10:00", "-09:30", "-09:00", "-08:00", "-07:00", "-06:00", "-05:00", "-04:30",
            "-04:00", "-03:30", "-03:00", "-02:00", "-01:00", "UTC", "+01:00", "+02:00", "+03:00", "+03:30",
            "+04:00", "+04:30", "+05:00", "+05:30", "+05:45", "+06:00", "+06:30", "+07:00", "+08:00", "+08:45",
            "+09:00", "+09:30", "+10:00", "+10:30", "+11:00", "+11:30", "+12:00", "+12:45", "+13:00", "+14:00"
    };

    /**
     * Package-private, so same-package classes such as the listeners that receive this dialog can
     * reach it.
     */
    Text parallelOpsText;
    private TabItem backgroundTab;
    private Label backgroundHintLabel;

    /**
     * Upper bound of the accepted parallel operation count, used both by saveBackgroundSettings
     * and by the hint text set in onDialogCreated.
     */
    private static final int MAX_PARALLEL_OPS = 25;
    protected Combo timeZoneCombo;
    protected Combo dateFormatCombo;
    private Combo idTypeCombo;
    /**
     * Stays null unless some other code assigns it; saveGeneralSettings only applies and stores an
     * editor font when it is non-null.
     */
    FontData editorFontData;
    private final LicenseType licenseType;
    TabFolder tabFolder;
    private TabItem generalTab;
    protected Text pageSizeText;
    private Combo childNodesCombo;
    /**
     * Shown in the child node combo in place of a number and mapped to the stored value -1 in both
     * directions, by onDialogCreated and by saveGeneralSettings.
     */
    private static final String ALWAYS_LOAD_ALL_LABEL = "Always load all child nodes";
    private Combo legacyUuidCombo;
    private Button checkUpdatesButton;
    private Button notifyUpdatesButton;
    Button richContentButton;
    /**
     * Tab to bring to front on open; checked by the General, Legacy UUID and Online tab builders
     * and by onDialogCreated for tool pages.
     */
    private PreferenceSection initialSection;

    private Button treeTypeIconsButton;
    private Button tableTypeIconsButton;
    /**
     * The Online tab creates only the checkboxes that match the license type, so any of these may
     * stay null, which is why the save code guards some of them.
     */
    private Button darkThemeButton = null;
    private Button readOnlyTabsButton = null;
    private Button autoExpandButton = null;
    private Button multipleTabsButton = null;
    private Button showDatabaseButton;
    private Button welcomePageButton = null;
    private Button telemetryButton;

    /**
     * Reset by saveGeneralSettings and true only if the time zone or date format differs from the
     * stored value; show passes it to the caller's consumer.
     */
    private boolean settingsChanged = false;
    /**
     * Set only while show has a dialog open; lets a second show call bring that dialog to front
     * instead of opening another.
     */
    private static PreferencesDialog openDialog;

    /**
     * Returns at once if a dialog opened by show already exists (activating its shell) or if the
     * parent shell is closing. whenClosedConsumer is called only when open returns Window.OK;
     * Cancel or any other code skips it.
     */
    public static void show(Shell shell, PreferenceSection section, LicenseType licenseType, Consumer<Boolean> whenClosedConsumer) {

        if (openDialog != null) {
            openDialog.getShell().setActive();
            return;
        } else if (SwtUtils.isShellClosing(shell)) {
            return;
        }

        openDialog = new PreferencesDialog(shell, licenseType, section);
        final boolean changed;
        try {
            if (openDialog.open() != Window.OK) {
                return;
            }
            changed = openDialog.isSettingsChanged();
        } finally {
            // Cleared in finally so that an exception or a non-OK return still lets the next show
            // call open a new dialog.
            openDialog = null;
        }
        // Called after openDialog is cleared, so the consumer may call show again without hitting
        // the already-open branch.
        whenClosedConsumer.accept(changed);
    }

    /**
     * Tool pages are inserted here in the order MEGA_SHELL, MONGODUMP, MONGORESTORE, which becomes
     * their tab order. Only the IntelliShell page is given this dialog.
     */
    public PreferencesDialog(Shell parentShell, LicenseType licenseType, PreferenceSection initialSection) {
        super(parentShell);

        this.initialSection = initialSection;
        this.licenseType = licenseType;
        toolPages.put(PreferenceSection.MEGA_SHELL,
                new ShellToolPage(this, "IntelliShell", "mongo", "IntelliShell requires access to a 'mongo' shell executable in order to operate. The shell executable is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n"));

        toolPages.put(PreferenceSection.MONGODUMP, new ToolPage("mongodump", "Exporting to BSON format requires access to 'mongodump' executable in order to operate. The executable is called 'mongodump' on Mac and Linux systems or 'mongodump.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n"));

        toolPages.put(PreferenceSection.MONGORESTORE, new ToolPage("mongorestore", "Importing from a BSON format requires access to 'mongorestore' executable in order to operate. The executable is called 'mongorestore' on Mac and Linux systems or 'mongorestore.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n"));
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Preferences");
        // The minimum size goes through SwtUtils scaling, so the 400 by 200 base grows with the
        // display scaling.
        shell.setMinimumSize(SwtUtils.scaleWidth(400), SwtUtils.scaleHeight(200));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only OK and Cancel exist; their handlers are okPressed and cancelPressed below.
        createButton(parent, IDialogConstants.OK_ID, "OK", true);
        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(GridLayoutBuilder.empty()
                .setColumns(1)
                .setEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());

        tabFolder = new TabFolder(composite, SWT.NONE);
        tabFolder.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, true)
                .create());

        // Tabs appear in this call order. Several create methods call setSelection for
        // initialSection, and onDialogCreated can select a tool tab later. The last call wins.
        createGeneralTab(tabFolder);
        createToolTabs(tabFolder);
        createLegacyUuidTab(tabFolder);
        createBackgroundTab(tabFolder);
        createOnlineTab(tabFolder);

        return composite;
    }

    /**
     * Builds a two-column grid of label and control pairs, each seeded from AppSettings. Page size
     * and child node count are left empty here and filled in by onDialogCreated.
     */
    private void createGeneralTab(TabFolder tabFolder) {
        generalTab = new TabItem(tabFolder, SWT.NONE);
        generalTab.setText("General");

        Composite composite = new Composite(tabFolder, SWT.NONE);
        composite.setLayout(GridLayoutBuilder.empty()
                .setColumns(2)
                .setEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());
        generalTab.setControl(composite);

        Label pageSizeLabel = new Label(composite, SWT.NONE);
        pageSizeLabel.setText("Initial page size when showing\nresult documents:");

        pageSizeText = new Text(composite, SWT.BORDER);
        pageSizeText.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .create());

        Label cursorHintLabel = new Label(composite, SWT.NONE);
        cursorHintLabel.setText("Initial number of child nodes to load\nwhen expanding a node in tree view:");

        // Not read-only, so the user can type any value; saveGeneralSettings validates whatever
        // text is present, not just the listed items.
        childNodesCombo = new Combo(composite, SWT.BORDER);
        childNodesCombo.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .create());
        childNodesCombo.add("50");
        childNodesCombo.add("100");
        childNodesCombo.add("500");
        childNodesCombo.add("1000");
        childNodesCombo.add(ALWAYS_LOAD_ALL_LABEL);

        Label defaultViewLabel = new Label(composite, SWT.NONE);
        defaultViewLabel.setText("Default view when opening a collection:");

        defaultViewCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        defaultViewCombo.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .create());
        // Tracks the index of the mode that equals the stored one. If none matches, selectedIndex
        // stays -1, which SWT's select ignores as out of range, leaving no selection.
        int i = 0;
        int selectedIndex = -1;
        for (DefaultViewMode value : DefaultViewMode.values()) {
            defaultViewCombo.add(value.toString());
            if (value == AppSettings.getInstance().getDefaultViewMode()) {
                selectedIndex = i;
            }
            i++;
        }
        defaultViewCombo.select(selectedIndex);

        // Placed here, so a later tab builder or onDialogCreated may still change the selection
        // for other sections.
        if (PreferenceSection.GENERAL.equals(initialSection)) {
            tabFolder.setSelection(generalTab);
        }

        Label timeZoneLabel = new Label(composite, SWT.NONE);
        timeZoneLabel.setText("Local time zone to display date values in:");

        timeZoneCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        timeZoneCombo.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.TOP)
                .setGrab(true, false)
                .create());
        for (String timeZoneId : TIME_ZONE_IDS) {
            timeZoneCombo.add(timeZoneId);
        }
        // Preselects the first entry, then overrides it on an exact string match with the stored
        // time zone. For example a stored "+05:30" selects that entry, while an unknown value
        // keeps "Local Time Zone".
        timeZoneCombo.select(0);
        for (int j = 0; j < TIME_ZONE_IDS.length; j++) {
            if (AppSettings.getInstance().getTimeZone().equals(TIME_ZONE_IDS[j])) {
                timeZoneCombo.select(j);
                break;
            }
        }

        Label dateFormatLabel = new Label(composite, SWT.NONE);
        dateFormatLabel.setText("Format to display date values in:");

        dateFormatCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        dateFormatCombo.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.TOP)
                .setGrab(true, false)
                .create());
        dateFormatCombo.add("ISO Date Format");
        dateFormatCombo.add("Default Locale");
        // Only CURRENT_LOCALE maps to index 1; every other mode shows as index 0, which saves back
        // as ISO.
        if (AppSettings.getInstance().getDateFormatMode() == DateFormatMode.CURRENT_LOCALE) {
            dateFormatCombo.select(1);
        } else {
            dateFormatCombo.select(0);
        }

        Label idTypeLabel = new Label(composite, SWT.NONE);
        idTypeLabel.setText("Default type for auto-generated document _id:");

        idTypeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        idTypeCombo.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.TOP)
                .setGrab(true, false)
                .create());
        idTypeCombo.add("None/Empty Document (I will enter the _id myself)");
        idTypeCombo.add("ObjectID");
        idTypeCombo.add("UUID");
        idTypeCombo.add("String of ObjectID");
        idTypeCombo.add("String of UUID");
        // The combo index for each id type must match the index-to-type switch in
        // saveGeneralSettings; reordering the add calls above requires changing both switches.
        switch (AppSettings.getInstance().getIdGenerationType()) {
            case NONE:
                idTypeCombo.select(0);
                break;
            case OBJECT_ID:
                idTypeCombo.select(1);
                break;
            case UUID:
                idTypeCombo.select(2);
                break;
            case STRING_OBJECT_ID:
                idTypeCombo.select(3);
                break;
            case STRING_UUID:
                idTypeCombo.select(4);
                break;
            default:
                idTypeCombo.select(0);
        }

        Label fontLabel = new Label(composite, SWT.NONE);
        fontLabel.setText("Editor font:");

        Button button = new Button(composite, SWT.PUSH);
        button.setLayoutData(GridDataBuilder.fillAll()
                .setGrab(true, false)
                .create());

        // Takes the first FontData of the editor font currently in effect; the listener gets this
        // value so it can compare against or restore the starting font.
        FontData originalFontData = FontManager.getFont2(FontKey.EDITOR_FONT, getShell().getDisplay()).getFontData()[0];
        updateFontButton(originalFontData, button);
        button.addSelectionListener(new FontSelectionListener(this, originalFontData, button));

        Composite optionsGroup = new Composite(composite, SWT.NONE);
        optionsGroup.setLayoutData(GridDataBuilder.fillAll()
                .setGrab(true, false)
                .setSpan(2, 1)
                .create());
        optionsGroup.setLayout(GridLayoutBuilder.defaultSpacing()
                .setEqualWidth(true)
                .setMargins(0, 0)
                .setMarginsAll(0, 0, 0, 0)
                .setColumns(2)
                .create());

        treeTypeIconsButton = new Button(optionsGroup, SWT.CHECK);
        treeTypeIconsButton.setText("Show type icons in tree view");
        treeTypeIconsButton.setLayoutData(GridDataBuilder.fillAll().create());
        treeTypeIconsButton.setSelection(AppSettings.getInstance().isShowTypeIconsInTree());

        autoExpandButton = new Button(optionsGroup, SWT.CHECK);
        autoExpandButton.setText("Auto-expand first document in tree view");
        autoExpandButton.setLayoutData(GridDataBuilder.fillAll().create());
        autoExpandButton.setSelection(AppSettings.getInstance().isAutoExpandFirstDocument());

        tableTypeIconsButton = new Button(optionsGroup, SWT.CHECK);
        tableTypeIconsButton.setText("Show type icons in table view");
        tableTypeIconsButton.setLayoutData(GridDataBuilder.fillAll().create());
        tableTypeIconsButton.setSelection(AppSettings.getInstance().isShowTypeIconsInTable());

        multipleTabsButton = new Button(optionsGroup, SWT.CHECK);
        multipleTabsButton.setText("Allow multiple tabs per collection");
        multipleTabsButton.setLayoutData(GridDataBuilder.fillAll().create());
        multipleTabsButton.setSelection(AppSettings.getInstance().isAllowMultipleTabs());

        showDatabaseButton = new Button(optionsGroup, SWT.CHECK);
        showDatabaseButton.setText("Show database in collection tabs");
        showDatabaseButton.setLayoutData(GridDataBuilder.fillAll().create());
        showDatabaseButton.setSelection(AppSettings.getInstance().isShowDatabaseInTabs());

        // For commercial licenses createOnlineTab later assigns a second checkbox to this same
        // field, so saveGeneralSettings then reads the Online tab's box and this one is not saved.
        richContentButton = new Button(optionsGroup, SWT.CHECK);
        richContentButton.setText("Enable rich content");
        richContentButton.setToolTipText("When checked, you can use advanced features like schema explorer," +
                " server status charts, etc. This is not supported on all machines.");
        richContentButton.setSelection(AppSettings.getInstance().isRichContentEnabled());
        richContentButton.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.LEFT, SWT.TOP)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create());
        richContentButton.addSelectionListener(new RichContentToggleListener(this));

        darkThemeButton = new Button(optionsGroup, SWT.CHECK);
        darkThemeButton.setText("Enable dark editor theme");
        darkThemeButton.setLayoutData(GridDataBuilder.fillAll().create());
        // The checkbox is ticked whenever any dark theme color is stored. On save, a ticked box
        // keeps the stored color, or writes a fixed gray when none is stored.
        darkThemeButton.setSelection(AppSettings.getInstance().getDarkThemeColor().isPresent());
        darkThemeButton.addSelectionListener(new DarkThemeToggleListener(this));

        readOnlyTabsButton = new Button(optionsGroup, SWT.CHECK);
        readOnlyTabsButton.setText("Set Collection tabs to read-only by default");
        readOnlyTabsButton.setLayoutData(GridDataBuilder.fillAll().create());
        readOnlyTabsButton.setSelection(AppSettings.getInstance().isReadOnlyTabs());

        Label spaceLabel = new Label(composite, SWT.NONE);
        spaceLabel.setLayoutData(GridDataBuilder.fillAll()
                .setSpan(2, 1)
                .create());

        Composite resetComposite = new Composite(composite, SWT.NONE);
        resetComposite.setLayoutData(GridDataBuilder.fillAll()
                .setSpan(2, 1)
                .setGrab(true, false)
                .create());
        resetComposite.setLayout(GridLayoutBuilder.defaultSpacing()
                .setColumns(1)
                .create());
        // The doubled ampersand shows as a single literal ampersand, because SWT treats a single
        // one in button text as a mnemonic marker.
        Button resetButton = new Button(resetComposite, SWT.PUSH);
        resetButton.setText("Reset \"Don't show this message again\" dialogs && warnings");
        resetButton.addSelectionListener(new ResetDialogsListener(this));
    }

    private void createToolTabs(TabFolder tabFolder) {
        // Iterates the LinkedHashMap, so tabs appear in the constructor's insertion order.
        toolPages.values().forEach(toolPage
                -> toolPage.createTab(tabFolder));
    }

    /**
     * Maps the style bits to a label, handling only regular, bold, italic and bold plus italic.
     * For any other combination styleName stays empty, leaving a double space between name and the
     * dash.
     */
    final void updateFontButton(FontData fontData, Button button) {
        String styleName = "";
        switch (fontData.getStyle()) {
            case SWT.NONE:
                styleName = "(Regular)";
                break;
            case SWT.BOLD:
                styleName = "(Bold)";
                break;
            case SWT.ITALIC:
                styleName = "(Italic)";
                break;
            case SWT.BOLD | SWT.ITALIC:
                styleName = "(Bold Italic)";
                break;
            default:
                break;
        }

        // For example a bold font named Mono at height 12 produces "Mono (Bold) - 12".
        String buttonText = fontData.getName() + " " + styleName + " - " + fontData.getHeight();

        button.setText(buttonText);
    }

    /**
     * Validates page size, then child node count, and returns false at the first bad value after
     * showing a message and switching to the General tab. Values written before a failure stay in
     * AppSettings in memory, but nothing is persisted because okPressed returns before
     * AppSettings.save.
     */
    private boolean saveGeneralSettings() {
        // -1 marks unparseable text, so empty or non-numeric input fails the same check as zero or
        // a negative number.
        int pageSize = -1;
        try {
            pageSize = Integer.parseInt(pageSizeText.getText());
        } catch (NumberFormatException ignored) {
        }

        if (pageSize <= 0) {
            tabFolder.setSelection(generalTab);
            String text = Strings.nullToEmpty(pageSizeText.getText()).trim();
            Dialogs.openWarning(
                    getShell(),
                    "Invalid Collection View Preference",
                    "The initial number of documents to load when opening a connection must be 1 or more. Currently, it is "
                            + (text.isEmpty() ? "empty" : "'" + text + "'"));
            return false;
        }
        AppSettings.getInstance().setInitialPageSize(pageSize);

        // -100 marks unparseable text. Accepted values are -1 (the load-all label) or 2 and up:
        // "1" fails, "abc" becomes -100 and fails, and "50" passes.
        int childNodes = -100;
        String selectedItem = childNodesCombo.getText().trim();
        if (selectedItem.equals(ALWAYS_LOAD_ALL_LABEL)) {
            childNodes = -1;
        } else {
            try {
                childNodes = Integer.parseInt(selectedItem);
            } catch (NumberFormatException ignored) {
            }
        }

        if ((childNodes <= 1) && (childNodes != -1)) {
            tabFolder.setSelection(generalTab);
            MessageDialog.openError(
                    getShell(),
                    "Invalid Collection View Preference",
                    "The number of initially loaded child nodes in the tree view must be 2 or more. Currently, it is "
                            + (selectedItem.isEmpty() ? "empty" : "'" + selectedItem + "'"));
            childNodesCombo.setFocus();
            return false;
        }
        AppSettings.getInstance().setChildNodeLoadCount(childNodes);

        // These guards let any checkbox that was never created keep its stored value rather than
        // being overwritten.
        if (treeTypeIconsButton != null) {
            AppSettings.getInstance().setShowTypeIconsInTree(treeTypeIconsButton.getSelection());
        }

        if (tableTypeIconsButton != null) {
            AppSettings.getInstance().setShowTypeIconsInTable(tableTypeIconsButton.getSelection());
        }

        if (autoExpandButton != null) {
            AppSettings.getInstance().setAutoExpandFirstDocument(autoExpandButton.getSelection());
        }

        if (multipleTabsButton != null) {
            AppSettings.getInstance().setAllowMultipleTabs(multipleTabsButton.getSelection());
        }

        if (showDatabaseButton != null) {
            AppSettings.getInstance().setShowDatabaseInTabs(showDatabaseButton.getSelection());
        }

        if (richContentButton != null) {
            AppSettings.getInstance().setRichContentEnabled(richContentButton.getSelection());
        }

        // Plain assignment, so any earlier true value is discarded. For example a stored "UTC" and
        // a selected "+01:00" make this true.
        settingsChanged = !AppSettings.getInstance().getTimeZone().equals(timeZoneCombo.getText());
        AppSettings.getInstance().setTimeZone(timeZoneCombo.getText());

        // Captured before the write so the comparison further down can detect a change and set
        // settingsChanged.
        DateFormatMode previousDateFormat = AppSettings.getInstance().getDateFormatMode();
        if (dateFormatCombo.getSelectionIndex() == 0) {
            AppSettings.getInstance().setDateFormatMode(DateFormatMode.ISO);
        } else {
            AppSettings.getInstance().setDateFormatMode(DateFormatMode.CURRENT_LOCALE);
        }

        // Index order mirrors the add calls in createGeneralTab; an unselected combo (-1) falls to
        // default and saves NONE.
        switch (idTypeCombo.getSelectionIndex()) {
            case 0:
                AppSettings.getInstance().setIdGenerationType(IdGenerationType.NONE);
                break;
            case 1:
                AppSettings.getInstance().setIdGenerationType(IdGenerationType.OBJECT_ID);
                break;
            case 2:
                AppSettings.getInstance().setIdGenerationType(IdGenerationType.UUID);
                break;
            case 3:
                AppSettings.getInstance().setIdGenerationType(IdGenerationType.STRING_OBJECT_ID);
                break;
            case 4:
                AppSettings.getInstance().setIdGenerationType(IdGenerationType.STRING_UUID);
                break;
            default:
                AppSettings.getInstance().setIdGenerationType(IdGenerationType.NONE);
        }

        if (AppSettings.getInstance().getDateFormatMode() != previousDateFormat) {
            settingsChanged = true;
        }

        // Besides storing name, style and height, the font override is applied through
        // FontManager.
        if (editorFontData != null) {
            FontManager.setOverride(FontKey.EDITOR_FONT, editorFontData);

            AppSettings.getInstance().setEditorFontName(editorFontData.getName());
            AppSettings.getInstance().setEditorFontStyle(editorFontData.getStyle());
            AppSettings.getInstance().setEditorFontSize(editorFontData.getHeight());
        }

        // When the box is ticked this keeps the color that okPressed stored from ColorPicker just
        // before, or a fixed gray when none is stored. When it is unticked it stores null, which
        // later reads as "no dark theme".
        AppSettings.getInstance().setDarkThemeColor(darkThemeButton.getSelection()
                ? AppSettings.getInstance().getDarkThemeColor().orElse(new RGB(64, 64, 64)) : null);
        // A null checkbox counts as unticked and stores false.
        AppSettings.getInstance().setReadOnlyTabs(readOnlyTabsButton != null && readOnlyTabsButton.getSelection());
        // Converts the combo text back through DefaultViewMode.fromLabel, so it relies on that
        // method accepting the toString text used to fill the combo.
        DefaultViewMode defaultView = DefaultViewMode.fromLabel(defaultViewCombo.getText());
        AppSettings.getInstance().setDefaultViewMode(defaultView);

        return true;
    }

    public boolean isSettingsChanged() {
        return settingsChanged;
    }

    /**
     * Delegates to each tool page in tab order and always returns true, so it never stops
     * okPressed.
     */
    private boolean saveToolSettings() {
        toolPages.values().forEach(toolPage -> toolPage.saveSelections());
        return true;
    }

    /**
     * Three columns hold the label, the encoding combo and an info button; the link below spans
     * all three.
     */
    private void createLegacyUuidTab(TabFolder tabFolder) {
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText("Legacy UUID");

        Composite composite = new Composite(tabFolder, SWT.NONE);

        composite.setLayout(GridLayoutBuilder.empty()
                .setColumns(3)
                .setEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());
        tabItem.setControl(composite);

        Label encodingLabel = new Label(composite, SWT.NONE);
        encodingLabel.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create());
        encodingLabel.setText("Legacy UUID (0x03) Encoding:");

        legacyUuidCombo = new Combo(composite, SWT.READ_ONLY);
        legacyUuidCombo.setLayoutData(
                GridDataBuilder.defaults()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setSpan(1, 1)
                        .setGrab(true, false)
                        .create());
        // Each encoding is stored as combo data under its index as a string ("0", "1", ...), so
        // saving can recover the enum from the selection index without parsing the display text.
        for (LegacyUuidEncoding encoding : LegacyUuidEncoding.values()) {
            int itemNumber = legacyUuidCombo.getItemCount();
            legacyUuidCombo.add(encoding.toString());
            legacyUuidCombo.setData("" + itemNumber, encoding);
            if (AppSettings.getInstance().getLegacyUuidEncoding().equals(encoding)) {
                legacyUuidCombo.select(itemNumber);
            }
        }

        // Selected before the Background and Online tabs are built, so a matching section there
        // could still take over the selection.
        if (PreferenceSection.LEGACY_UUID.equals(initialSection)) {
            tabFolder.setSelection(tabItem);
        }

        PopupHelper.createInfoButton(composite, "" +
                "Legacy .NET / C# Encoding:\n" +
                "The default encoding used by the .NET/C# driver. Acme Workbench will read, store and display the UUID the same way a .NET application would do.\n\n" +
                "Legacy Java Encoding:\n" +
                "The default encoding used by the Java driver. Acme Workbench will read, store and display the UUID the same way a Java application would do.\n\n" +
                "Legacy Python Encoding:\n" +
                "The default encoding used by the Python driver. Acme Workbench will read, store and display the UUID the same way a Python application would do.\n\n" +
                "No Encoding / Raw Data:\n" +
                "No conversion is being performed, the data is read, stored and displayed in the existing byte order.",
                400);

        Link link = new Link(composite, SWT.WRAP);
        link.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, 16777224)
                .setSpan(3, 1)
                .setGrab(true, true)
                .create());
        link.setText("<a href=\"" + Brand.ANALYTICS_UUID_BEST_PRACTICES + "\">Best Practices for UUID Data in Your MongoDB Database " +
                "(blog.acme.example)</a>");
        link.addSelectionListener(new UuidBestPracticesLinkListener(this));
    }

    /**
     * Looks up the enum stored under the selected index. When no data is found it logs an error
     * and leaves the stored encoding unchanged; it always returns true.
     */
    private boolean saveLegacyUuidEncoding() {
        Object data = legacyUuidCombo.getData("" + legacyUuidCombo.getSelectionIndex());
        if (null != data) {
            AppSettings.getInstance().setLegacyUuidEncoding((LegacyUuidEncoding) data);
        } else {
            Logger.error("Unexpected data, no EncodingLUUID cached for {0}", legacyUuidCombo.getItem(legacyUuidCombo.getSelectionIndex()));
        }

        return true;
    }

    /**
     * Which update checkbox appears depends on the license type: commercial gets
     * check-for-updates, non-commercial gets notify-updates, and any other type gets neither. The
     * welcome page checkbox is always added.
     */
    private void createOnlineTab(TabFolder tabFolder) {
        TabItem onlineItem = new TabItem(tabFolder, SWT.NONE);
        onlineItem.setText("Online");

        Composite onlineComposite = new Composite(tabFolder, SWT.NONE);
        onlineItem.setControl(onlineComposite);
        onlineComposite.setLayout(GridLayoutBuilder.empty()
                .setColumns(1)
                .setEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());

        switch (licenseType) {
            case CommercialLicenseUser:
                checkUpdatesButton = new Button(onlineComposite, SWT.CHECK);
                checkUpdatesButton.setText("Check for new updates");
                checkUpdatesButton.setToolTipText("When checked, we'll check for new releases of this tool periodically.");
                checkUpdatesButton.setSelection(AppSettings.getInstance().isCheckForUpdates());
                checkUpdatesButton.setLayoutData(
                        GridDataBuilder.defaults()
                                .setAlignment(SWT.LEFT, SWT.TOP)
                                .setSpan(1, 1)
                                .setGrab(false, false)
                                .create());
                break;
            case NonCommercialLicenseUser:
                notifyUpdatesButton = new Button(onlineComposite, SWT.CHECK);
                notifyUpdatesButton.setText("Notify me about new updates");
                notifyUpdatesButton.setToolTipText("When checked, we'll let you know about new releases of this tool.");
                notifyUpdatesButton.setSelection(AppSettings.getInstance().isNotifyUpdates());
                notifyUpdatesButton.setLayoutData(
                        GridDataBuilder.defaults()
                                .setAlignment(SWT.LEFT, SWT.TOP)
                                .setSpan(1, 1)
                                .setGrab(false, false)
                                .create());
                break;
            default:
                //NO-OP, checkUpdatesButton is not displayed
        }

        welcomePageButton = new Button(onlineComposite, SWT.CHECK);
        welcomePageButton.setText("Show 'Welcome' page when " + AppLicenseManager.getName() + " starts");
        welcomePageButton.setSelection(AppSettings.getInstance().isShowWelcomePage());
        welcomePageButton.setLayoutData(
                GridDataBuilder.defaults()
                        .setAlignment(SWT.LEFT, SWT.TOP)
                        .setSpan(1, 1)
                        .setGrab(false, false)
                        .create());

        // Replaces the General tab's checkbox in richContentButton, so for commercial users this
        // is the checkbox that saveGeneralSettings reads.
        if (LicenseType.CommercialLicenseUser.equals(licenseType)) {
            richContentButton = new Button(onlineComposite, SWT.CHECK);
            richContentButton.setText("Enable rich-content");
            richContentButton.setToolTipText("When checked, you can use advanced features like schema explorer," +
                    " server status charts, etc. This is not supported on all machines.");
            richContentButton.setSelection(AppSettings.getInstance().isRichContentEnabled());
            richContentButton.setLayoutData(
                    GridDataBuilder.defaults()
                            .setAlignment(SWT.LEFT, SWT.TOP)
                            .setSpan(1, 1)
                            .setGrab(false, false)
                            .create());
            richContentButton.addSelectionListener(new RichContentToggleListener(this));
        }

        // The telemetry checkbox, hint text and link exist only for commercial users;
        // saveOnlineSettings reads telemetryButton only in that case.
        if (LicenseType.CommercialLicenseUser.equals(licenseType)) {
            telemetryButton = new Button(onlineComposite, SWT.CHECK);
            telemetryButton.setText("Help improve " + AppLicenseManager.getName() + " by contributing anonymous telemetry data");
            telemetryButton.setToolTipText("When checked, we'll send completely anonymous telemetry data periodically to help improve " + AppLicenseManager.getName() + ".");
            telemetryButton.setSelection(AppSettings.getInstance().isTelemetryEnabled());
            telemetryButton.setLayoutData(
                    GridDataBuilder.defaults()
                            .setAlignment(SWT.LEFT, SWT.TOP)
                            .setSpan(1, 1)
                            .setGrab(false, false)
                            .create());
            Label hintLabel = new Label(onlineComposite, SWT.WRAP);
            hintLabel.setLayoutData(GridDataBuilder.fillAll()
                    .setGrab(true, false)
                    .setHints(300, -1)
                    .create());
            hintLabel.setText("If you agree to contribute, " + AppLicenseManager.getName() + " will securely send completely anonymous telemetry data about the high-level features that are used within the application back to Acme. The telemetry data is invaluable in helping us more deeply understand user needs and to prioritize new features and improvements in subsequent releases.\n\n" +
                    AppLicenseManager.getName() + " is committed to protecting your privacy. We will never collect your name, address, or any other personal information. It's safe, secure and completely anonymous.\n\n" +
                    "We welcome and greatly appreciate your contribution in helping make " + AppLicenseManager.getName() + " even better.");

            Link link = new Link(onlineComposite, SWT.NONE);
            link.setText("<a>Learn more</a>");
            link.addSelectionListener(new LearnMoreLinkListener(this));

        }
        // Built last of the tab builders, so this selection overrides any earlier one made while
        // building the dialog area.
        if (PreferenceSection.UPDATES.equals(initialSection)) {
            tabFolder.setSelection(onlineItem);
        }
    }

    /**
     * The hint label is created empty; onDialogCreated fills in its text.
     */
    private void createBackgroundTab(TabFolder tabFolder) {
        backgroundTab = new TabItem(tabFolder, SWT.NONE);
        backgroundTab.setText("Background");
        Composite composite = new Composite(tabFolder, SWT.NONE);
        backgroundTab.setControl(composite);
        composite.setLayout(GridLayoutBuilder.empty()
                .setColumns(2)
                .setEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());

        Label exportBsonLabel = new Label(composite, SWT.NONE);
        exportBsonLabel.setText("Maximum number of parallel background operations:");

        parallelOpsText = new Text(composite, SWT.BORDER);
        parallelOpsText.setLayoutData(GridDataBuilder.fillAll()
                .setGrab(true, false)
                .create());
        parallelOpsText.setText(String.valueOf(AppSettings.getInstance().getMaxParallelOps()));

        // The listener gets this dialog; what it does when focus changes is defined in that class.
        parallelOpsText.addFocusListener(new ParallelOpsFocusListener(this));

        backgroundHintLabel = new Label(composite, SWT.WRAP);
        backgroundHintLabel.setLayoutData(GridDataBuilder.fillAll()
                .setSpan(2, 1)
                .setGrab(true, false)
                .create());
    }

    /**
     * Writes the welcome page flag and then the license-specific flags. Each update checkbox
     * drives both the check and notify settings, so the two stored flags always end up equal. It
     * always returns true.
     */
    private boolean saveOnlineSettings() {
        AppSettings.getInstance().setShowWelcomePage(welcomePageButton.getSelection());
        switch (licenseType) {
            case CommercialLicenseUser:
                AppSettings.getInstance().setCheckForUpdates(checkUpdatesButton.getSelection());
                AppSettings.getInstance().setNotifyUpdates(checkUpdatesButton.getSelection());

                // Telemetry changes are reported only on an actual transition: off to on calls
                // reportTelemetryEnabled, on to off calls reportTelemetryDisabled, and an
                // unchanged state reports nothing.
                boolean telemetryEnabled = AppSettings.getInstance().isTelemetryEnabled();
                boolean telemetrySelected = telemetryButton.getSelection();
                if (!telemetryEnabled && telemetrySelected) {
                    TelemetryReporter.INSTANCE.reportTelemetryEnabled();
                } else if (telemetryEnabled && !telemetrySelected) {
                    TelemetryReporter.INSTANCE.reportTelemetryDisabled();
                }
                AppSettings.getInstance().setTelemetryEnabled(telemetrySelected);
                break;
            case NonCommercialLicenseUser:
                AppSettings.getInstance().setNotifyUpdates(notifyUpdatesButton.getSelection());
                AppSettings.getInstance().setCheckForUpdates(notifyUpdatesButton.getSelection());
                // the telemetry button is only shown to commercial users
                AppSettings.getInstance().setTelemetryEnabled(true);
                break;
            default:
        }

        return true;
    }

    /**
     * Accepts only whole numbers from 1 to MAX_PARALLEL_OPS. For example "30" or "0" fails the
     * range check and "abc" fails parsing; both paths show a message, switch to the Background tab
     * and focus the field.
     */
    private boolean saveBackgroundSettings() {
        int parallelOps;
        try {
            parallelOps = Integer.parseInt(parallelOpsText.getText());
        } catch (NumberFormatException e) {
            MessageDialog.openInformation(getShell(), "Background", "Please specify a valid number of parallel background operations.");
            tabFolder.setSelection(backgroundTab);
            parallelOpsText.setFocus();
            return false;
        }
        if ((parallelOps < 1) || (parallelOps > MAX_PARALLEL_OPS)) {
            MessageDialog.openInformation(getShell(), "Background", "Please specify a number of parallel background operations between 1 and " + MAX_PARALLEL_OPS + ".");
            tabFolder.setSelection(backgroundTab);
            parallelOpsText.setFocus();
            return false;
        }

        // Stored only after both checks pass; the hint text says a restart is needed before the
        // new value takes effect.
        AppSettings.getInstance().setMaxParallelOps(parallelOps);
        return true;
    }

    @Override
    protected void onDialogCreated() {
        pageSizeText.setText(String.valueOf(AppSettings.getInstance().getInitialPageSize()));

        // -1 is shown as the load-all label, matching how saveGeneralSettings maps that label back
        // to -1.
        if (AppSettings.getInstance().getChildNodeLoadCount() == -1) {
            childNodesCombo.setText(ALWAYS_LOAD_ALL_LABEL);
        } else {
            childNodesCombo.setText(String.valueOf(AppSettings.getInstance().getChildNodeLoadCount()));
        }

        toolPages.values().forEach(toolPage -> toolPage.updateStatus());
        // initialSection is null or a non-tool section for the other tabs, so get returns null and
        // the selection made during tab building stays.
        ToolPage toolPage = toolPages.get(initialSection);
        if (toolPage != null) {
            tabFolder.setSelection(toolPage.getTab());
        }

        // The hint text is built from MAX_PARALLEL_OPS, so it always matches the range that
        // saveBackgroundSettings enforces.
        if (backgroundHintLabel != null) {
            backgroundHintLabel.setText("" +
                    "You can specify a number between 1 to " + MAX_PARALLEL_OPS + ". This will determine the maximum number of " +
                    "background operations that can be running in parallel at any given time.\n\n" +
                    "For example, if you specify 5 here and you export 10 collections at once, the first 5 exports will start " +
                    "in parallel (provided no other previous operations are running), and the other 5 are queued and will wait for " +
                    "the next available slot.\n\n" +
                    "You will need to restart Acme Workbench for your changes to take effect.");
        }

    }

    @Override
    protected void cancelPressed() {
        ColorPicker.revertColor();
        super.cancelPressed();
    }

    @Override
    protected void okPressed() {
        RGB selectedColor = ColorPicker.getColor();
        ColorPicker.confirmColor();
        AppSettings.getInstance().setDarkThemeColor(selectedColor);

        // Steps run in a fixed order and the first one that returns false keeps the dialog open.
        // Only the general and background steps can fail; the others always return true.
        if (!saveGeneralSettings()) {
            return;
        }

        if (!saveToolSettings()) {
            return;
        }

        if (!saveLegacyUuidEncoding()) {
            return;
        }

        if (!saveBackgroundSettings()) {
            return;
        }

        if (!saveOnlineSettings()) {
            return;
        }

        // Persists all in-memory changes only after every step has passed, then closes the dialog
        // with the OK code that show checks.
        AppSettings.getInstance().save();
        super.okPressed();
    }
}
