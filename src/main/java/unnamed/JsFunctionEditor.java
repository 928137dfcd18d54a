/*
 * Provides one closable tab for editing a stored JavaScript function, with a name field,
 * save/reload/delete toolbar buttons and a code editor. Incoming code is unquoted through
 * ShellJsonParser before it reaches the editor, and editor text is unquoted again before saving.
 * Saving, reloading and removing go through the owner panel's functionStore, bracketed by
 * tryBeginCommand and endCommand. Their callbacks update savedName, the dirty flag and the toolbar
 * buttons. The dirty flag drives the tab's asterisk and tooltip, and isValid2 uses it to ask the
 * user to save, discard or cancel before a reload.
 */
package unnamed;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class JsFunctionEditor extends Composite implements Validatable {

    protected Text nameText;
    /**
     * Parse result of the most recently saved code; updateTitle only shows argument info when it
     * reports valid.
     */
    JsFunctionValidator parsedFunction = new JsFunctionValidator("");
    protected CTabItem tabItem;
    /**
     * Name the function has in the database, or null for a tab never saved; reload and delete do
     * nothing while it is null.
     */
    protected String savedName;
    protected CodeEditor codeEditor;
    protected final KeyListener saveKeyListener = new SaveShortcutListener(this);
    protected final KeyListener submitKeyListener = new SubmitKeyListener2(this);
    protected final KeyListener reloadKeyListener = new ReloadShortcutListener(this);
    protected ToolItem reloadItem;
    protected ToolItem deleteItem;
    /**
     * True while the editor holds changes not in the database; a new function starts dirty.
     */
    protected boolean dirty;

    final StoredFunctionsPanel owner;

    /**
     * A null savedName means a new function: it starts dirty and gets the template body and a
     * generated name, and its reload and delete buttons start disabled.
     */
    public JsFunctionEditor(StoredFunctionsPanel owner, String savedName, String savedCode) {
        super(owner.tabFolder, SWT.NONE);
        this.owner = owner;

        setLayout(GridLayoutBuilder.defaultSpacing().create());
        setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        buildEditor(this);

        tabItem = SwtUtils.createTabItem(owner.tabFolder, SWT.NONE);
        tabItem.setShowClose(true);
        tabItem.setControl(this);

        this.savedName = savedName;
        this.dirty = savedName == null;
        if (savedCode == null) {
            savedCode = "function () {\n\treturn;\n}";
        }
        if (savedCode.length() > 1000) updateTitle();
        setCode(savedCode);
        updateTitle();

        // Attached after setCode, so the initial load does not set the dirty flag.
        codeEditor.getDocument().addDocumentListener(new DocumentChangeListener(this, owner));
        codeEditor.addEditorFocusListener(owner.focusListener);
        codeEditor.getViewer().getTextWidget().addKeyListener(saveKeyListener);
        codeEditor.getViewer().getTextWidget().addKeyListener(reloadKeyListener);
        if (savedName == null) {
            // Generated names count up per panel; for example, counter 3 gives new_func_3 and the
            // next new tab gets new_func_4.
            setFunctionName("new_func_" + owner.counter);
            owner.counter++;
        } else {
            setFunctionName(savedName);
        }
        // Added after setFunctionName for the same reason, so filling in the name leaves the dirty
        // flag alone.
        nameText.addModifyListener(new NameValidationListener(this, owner));
        nameText.addKeyListener(saveKeyListener);
        nameText.addKeyListener(submitKeyListener);
        nameText.addKeyListener(reloadKeyListener);

        deleteItem.setEnabled(savedName != null);
        reloadItem.setEnabled(savedName != null);

        // Brings the new tab to the front.
        activate();
    }

    public JsFunctionEditor(StoredFunctionsPanel owner) {
        this(owner, null, null);
    }

    public void activate() {
        owner.tabFolder.setSelection(tabItem);
    }

    /**
     * Stacks the name row over the code editor, both filling their cell. codeEditor must exist
     * before the constructor registers listeners on it.
     */
    protected void buildEditor(Composite contentHolder) {
        Composite cmp = new Composite(contentHolder, SWT.NONE);
        cmp.setLayout(GridLayoutBuilder.defaultSpacing().create());
        cmp.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        buildNameRow(cmp);

        codeEditor = new CodeEditor(cmp, SWT.NONE, 25);
        codeEditor.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
    }

    /**
     * Builds a three-column row: label, stretching name field, and a right-aligned toolbar with
     * save, reload, a separator and delete. reloadItem and deleteItem are kept as fields so their
     * enabled state can follow savedName.
     */
    protected void buildNameRow(Composite parent) {
        Composite control = new Composite(parent, SWT.NONE);
        control.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(3).create());
        control.setLayoutData(GridDataBuilder.fillAll().setIndent(0, 10).setGrab(true, false).create());
        Label nameLabel = new Label(control, SWT.NONE);
        nameLabel.setText("Function name: ");
        nameText = new Text(control, SWT.BORDER);
        nameText.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false).create());

        Composite toolbarHolder = new Composite(control, SWT.NONE);
        toolbarHolder.setLayout(GridLayoutBuilder.defaultSpacing().create());
        toolbarHolder.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.RIGHT, SWT.FILL).create());

        ToolBar toolbar = new ToolBar(toolbarHolder, SWT.NONE);

        ToolItem saveButton = new ToolItem(toolbar, SWT.PUSH);
        saveButton.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
        // The tooltip shows the platform's accelerator text for MOD1+S, the same combination
        // SaveShortcutListener reacts to.
        saveButton.setToolTipText("Save to database (" + SwtUtils.acceleratorText(SWT.MOD1 + 'S') + ")");
        saveButton.addSelectionListener(new SaveSelectionListener3(this));

        reloadItem = new ToolItem(toolbar, SWT.PUSH);
        reloadItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        reloadItem.setToolTipText("Reload this function from the database (" + SwtUtils.acceleratorText(SWT.MOD1 + SWT.SHIFT + 'R') + ")");
        reloadItem.addSelectionListener(new ReloadSelectionListener5(this));

        new ToolItem(toolbar, SWT.SEPARATOR);

        deleteItem = new ToolItem(toolbar, SWT.PUSH);
        deleteItem.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/minus.png"));
        deleteItem.setToolTipText("Remove this function from the database.");
        deleteItem.addSelectionListener(new DeleteSelectionListener4(this));
    }

    /**
     * Replaces the editor content with the stored code for savedName and does nothing for an
     * unsaved tab. When tryBeginCommand returns true, no load starts. Errors go to
     * owner.handleError.
     */
    public void reloadFromDatabase() {
        if (savedName != null) {
            if (owner.tryBeginCommand("Loading function " + savedName)) return;
            owner.functionStore.loadFunction(owner.connection, owner.database, savedName, (Consumer<String>) code -> {
                owner.endCommand();
                owner.refreshFunctionList();
                setCode(code);
                setFunctionName(savedName);
                // This must come after setCode and setFunctionName, because their document and
                // modify listeners set dirty back to true.
                setDirty(false);
                // Called again in case setDirty found nothing to change and skipped the redraw.
                updateTitle();
            }, owner::handleError);
        }
    }

    /**
     * Removes the stored function once the owner panel's confirmation succeeds. The success
     * callback ends the command, refreshes the list, shows a remembered success message keyed on
     * this class, and then disposes this tab.
     */
    public void deleteFromDatabase() {
        if (savedName != null) {
            if (owner.confirmRemoval(savedName)) {
                if (owner.tryBeginCommand("Removing " + savedName)) return;
                owner.functionStore.removeFunction(owner.connection, owner.database, savedName, () -> {
                    owner.endCommand();
                    setDirty(true);
                    owner.refreshFunctionList();
                    Dialogs.openRememberedMessage(getShell(), "Success", String.format("The following function has been successfully removed from the database:%n%n%s", savedName), SWT.ICON_INFORMATION, getClass() + "success_delete", "OK", true);
                    tabItem.dispose();
                    // Other tabs open on the same name stay open and are marked unsaved.
                    owner.markEditorsUnsaved(Arrays.asList(new String[]{savedName}));
                }, owner::handleError);
            }
        }
    }

    /**
     * Saves asynchronously. An invalid trimmed name shows the error and stops before any command
     * begins. A renamed or first-time save passes the owner's overwriteConfirmation supplier to
     * the store, while an unchanged name passes null.
     */
    public void saveFunction() {
        String fnName = getFunctionName();
        // equals against a null savedName is false, so a never-saved tab counts as renamed.
        boolean renamed = !fnName.equals(savedName);
        String error = new FunctionNameValidator().isValid(fnName);
        if (error != null) {
            owner.showErrorDetails(error, null);
            return;
        }

        String message;
        // Example: savedName a with field b gives "Saving a as b", and a new tab named b gives
        // "Saving b".
        if (renamed && savedName != null)
            message = "Saving " + savedName + " as " + fnName;
        else
            message = "Saving " + fnName;

        if (owner.tryBeginCommand(message)) return;

        Supplier<Boolean> overwriteConfirmation = null;
        if (renamed) overwriteConfirmation = owner.overwriteConfirmation("Save function");

        final String code = getUnescapedCode();
        if (code == null) {
            // The unquote error is already shown; the command begun above still has to be ended.
            owner.endCommand();
            return;
        }

        owner.functionStore.saveFunctionAsync(owner.connection, owner.database, fnName, code, overwriteConfirmation, (Consumer<Boolean>) success -> {
            owner.endCommand();
            owner.refreshFunctionList();
            // The command is ended and the list refreshed even on failure; the isDisposed check
            // covers a tab closed while the save ran.
            if (!success || isDisposed()) {
                //failed
                return;
            }
            // The stored name changes only here, so a failed save keeps the old name for reload
            // and delete.
            savedName = fnName;
            setDirty(false);
            // Code over 5000 characters is parsed on a background thread, and shorter code is
            // parsed on the calling thread.
            refreshDetails(code, code.length() > 5000);
            deleteItem.setEnabled(true);
            reloadItem.setEnabled(true);
            Dialogs.openRememberedMessage(getShell(), "Save", String.format("The following function has been successfully saved to database:%n%n%s", savedName),
                    SWT.ICON_INFORMATION,
                    getClass() + "save_success",
                    "OK", true);
        }, owner::handleError);
    }

    /**
     * Synchronous counterpart of saveFunction used by isValid2. It applies the same name check,
     * overwrite rule and success handling, but returns the outcome, begins no command, and treats
     * an IllegalArgumentException from the store as a shown failure.
     */
    public boolean saveNow() {
        String fnName = getFunctionName();
        boolean renamed = !fnName.equals(savedName);
        String error = new FunctionNameValidator().isValid(fnName);
        if (error != null) { // show & move on
            owner.showErrorDetails(error, null);
            return false;
        }
        Supplier<Boolean> overwriteConfirmation = null;
        if (renamed) overwriteConfirmation = owner.overwriteConfirmation("Save function");

        final String code = getUnescapedCode();
        if (code == null) return false;

        boolean success;
        try {
            success = owner.functionStore.saveFunction(
                    owner.connection,
                    owner.database,
                    fnName,
                    code,
                    overwriteConfirmation);
        } catch (IllegalArgumentException e) {
            owner.showError(e);
            return false;
        }
        if (success) {
            savedName = fnName;
            setDirty(false);
            refreshDetails(code, code.length() > 5000);
            deleteItem.setEnabled(true);
            reloadItem.setEnabled(true);
            Dialogs.openRememberedMessage(getShell(), "Save", String.format("The following function has been successfully saved to database:%n%n%s", savedName),
                    SWT.ICON_INFORMATION,
                    getClass() + "save_success",
                    "OK", true);
        }
        return success;
    }

    private String readCode() {
        return codeEditor.getText();
    }

    private void writeCode(String unescaped) {
        codeEditor.setText(unescaped);
    }

    /**
     * Unescapes the text of the code editor.
     *
     * @return The unescaped code, or null if it could not be parsed (the error is shown).
     */
    private String getUnescapedCode() {
        return unescapeJson(readCode());
    }

    /**
     * Unescapes the given code and places it into the code editor.
     * If the code cannot be parsed, the error is shown and the editor is left unchanged.
     *
     * @param code The escaped code to insert into the code editor.
     */
    public void setCode(String code) {
        String unescaped = unescapeJson(code);
        if (unescaped != null) writeCode(unescaped);
    }

    /**
     * Trimmed, so surrounding spaces never reach validation or the store; for example, " f "
     * becomes "f".
     */
    final String getFunctionName() {
        return nameText.getText().trim();
    }

    private void setFunctionName(String saveName) {
        nameText.setText(saveName);
    }

    /**
     * Returns null instead of throwing, and every caller checks for null and skips its write or
     * save.
     */
    private String unescapeJson(String code) {
        try {
            return newParser().unquote(code);
        } catch (Exception ex) {
            // unquote throws JsonParseException without declaring it.
            owner.showError(ex);
            return null;
        }
    }

    /**
     * Re-parses code into parsedFunction to read its argument list, then queues updateTitle when
     * the parse is valid. With async false, Thread.run executes the work on the calling thread and
     * no new thread starts.
     */
    protected void refreshDetails(String code, boolean async) {
        Thread t = new NamedThread(() -> {
            // Only one update at a time
            synchronized (parsedFunction) {
                parsedFunction = new JsFunctionValidator(code);
                if (parsedFunction.isValid()) {
                    // asyncExec moves the title update onto the UI thread, which the background
                    // path is not on.
                    getDisplay().asyncExec(this::updateTitle);
                }
            }
        }, "StoredJSManager::refreshDetails");
        if (async) {
            t.start();
        } else {
            t.run();
        }
    }

    /**
     * Tab text is an optional "* " plus savedName or "<new>". The tooltip adds the argument
     * summary and, when dirty, a note. Example: dirty, name f, args a and b gives text "* f" and
     * tooltip "* f (a, b) - changes not saved".
     */
    protected void updateTitle() {
        // Guards callbacks queued by asyncExec or async stores that may arrive after the editor is
        // gone.
        if (isDisposed()) return;

        StringBuilder sb = new StringBuilder();
        if (dirty) sb.append("* ");
        if (savedName == null) {
            sb.append("<new>");
        } else {
            sb.append(savedName);
        }
        // Set before the argument summary is appended, so only the tooltip shows arguments.
        tabItem.setText(sb.toString());
        if (parsedFunction != null && parsedFunction.isValid()) {
            String args = String.join(", ", parsedFunction.getArguments());
            if (args.isEmpty()) {
                args = "no args";
            } else if (args.length() > 15) {
                // A joined list over 15 characters collapses to a count; for example, four long
                // names give "...4 args...".
                args = "..." + parsedFunction.getArguments().size() + " args...";
            }
            sb.append(" (" + args + ")");
        }
        if (dirty) {
            tabItem.setToolTipText(sb.toString() + " - changes not saved");
        } else {
            tabItem.setToolTipText(sb.toString());
        }
    }

    public void setDirty(boolean dirty) {
        if (dirty != this.dirty) {
            this.dirty = dirty;
            updateTitle();
        }
    }

    /**
     * Mark this editor as having changes that have not yet been stored.
     *
     * Once this is called, the reload and delete buttons are disabled.
     */
    public void markUnsaved() {
        // Buttons stay disabled until a successful save re-enables them.
        setDirty(true);
        reloadItem.setEnabled(false);
        deleteItem.setEnabled(false);
    }

    private ShellJsonParser newParser() {
        return new ShellJsonParser();
    }

    @Override
    public boolean isValid2() {
        if (!dirty) {
            return true;
        }

        activate();
        Boolean answer = Dialogs.askYesNoCancel(getShell(), "JS Function", "The function contains unsaved changes.\n\nWould you like to save the changes now?");
        if (answer == null) {
            return false;
        } else if (!answer) {
            return true;
        }
        return saveNow();
    }
}
