/*
 * Builds a wizard page row with a text field for a file path and a browse button, plus an optional
 * hint line above them. The modify listener keeps currentPath in step with the field, and validate
 * runs checkPath only when currentPath differs from the last path that passed, caching it in
 * validatedPath. validatePath is a shared helper that subclasses can use for checkPath, returning
 * an empty string when the path is acceptable. getSource and isWritable work from getPath, which
 * subclasses may override.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class FilePathPage extends AbstractWizardPage {
    private Label hintLabel;
    protected Text pathText;

    /**
     * Last path that passed checkPath; isValidated compares it with currentPath, so any edit makes
     * the page re-check.
     */
    protected String validatedPath = null;
    protected String currentPath = "";

    public FilePathPage(String title, PropertyStore settings) {
        super(title, settings);
    }

    /**
     * Returns an error message, or null or empty when the path is acceptable.
     */
    protected abstract String checkPath(String path);

    protected abstract String browseFile();

    protected Image getBrowseIcon() {
        return ImageLoader2.getImage("/t3/utils/fc/16x16/folder_explore.png");
    }

    protected abstract String getHint();

    public String getPath() {
        return currentPath;
    }

    protected boolean isValidated() {
        // Example: "a.txt" passed and the field now holds "b.txt", so this is false and validate
        // calls checkPath again.
        return validatedPath != null && validatedPath.equals(currentPath);
    }

    @Override
    protected final void createContent(Composite parent) {
        createPathRow(parent, getGridLayout());
    }

    protected void createPathRow(Composite parent, GridLayoutBuilder gridLayout) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(gridLayout.setColumns(2).create());
        container.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

        // The hint row is created only when getHint gives text at build time; otherwise hintLabel
        // stays null.
        if (!Strings.isNullOrEmpty(getHint())) {
            hintLabel = new Label(container, SWT.NONE);
            hintLabel.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).setGrab(true, false).create());
            // reserves three lines; the real hint is set when the page becomes visible
            hintLabel.setText(".\n.\n.");
        } else {
            hintLabel = null;
        }

        pathText = new Text(container, SWT.BORDER);
        pathText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
        pathText.addModifyListener(new PathTextListener(this));
        getWizardSettings().bindText(pathText, "txtTargetPath");
        // Syncs currentPath with the field once it is created and bound to the setting.
        currentPath = pathText.getText();

        ToolBar toolbar = new ToolBar(container, SWT.FLAT);
        toolbar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).create());

        ToolItem browseItem = new ToolItem(toolbar, SWT.PUSH);
        browseItem.setImage(getBrowseIcon());
        browseItem.addSelectionListener(new BrowseListener(this));
    }

    @Override
    public String validate() {
        if (!isValidated()) {
            String validation = checkPath(currentPath);

            if (!Strings.isNullOrEmpty(validation)) {
                return validation;
            } else {
                validatedPath = currentPath;
            }
        }

        // An empty string means the page is valid.
        return "";
    }

    /**
     * Checks run in order and the first failure is returned: empty path, unparsable path, no write
     * or create permission (when shouldExist is true), missing file and unreadable file (both when
     * validate is true), and finally an existing directory. A path that does not exist passes when
     * validate is false; for example validate false on an existing directory returns the "is a
     * directory" message.
     */
    protected static String validatePath(String path, boolean shouldExist, boolean validate) {
        if (Strings.isNullOrEmpty(path)) {
            return "Please select a target file.";
        } else {
            Path normalized;

            try {
                // The path is normalized and made absolute, so messages show the full resolved
                // path.
                normalized = Paths.get(path).normalize().toAbsolutePath();
            } catch (InvalidPathException e) {
                return "Invalid file name: " + e.getMessage();
            }

            File file = normalized.toFile();

            if (shouldExist && !FileAccess.canWriteOrCreate(file)) {
                return "You don't have write/create permission for '" + normalized + "'.";
            } else if (validate && !file.exists()) {
                return "Does not exist: " + normalized;
            } else if (validate && !file.canRead()) {
                return "You don't have read permissions for '" + normalized + "'.";
            } else if (!file.exists()) {
                return "";
            } else if (file.isDirectory()) {
                return normalized + " is a directory, not a file.";
            } else {
                return "";
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        if (!isValidated()) {
            // Focus goes back to the path field while its current text is unchecked.
            pathText.setFocus();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !SwtUtils.isDisposed(hintLabel)) {
            hintLabel.setText(Strings.nullToEmpty(this.getHint()));
            // Lays out the grandparent so the rows around the hint adjust to its real height.
            hintLabel.getParent().getParent().layout();
        }

        super.setVisible(visible);
    }

    public DocumentSource getSource() {
        return FileTarget.fromString(getPath());
    }

    public boolean isWritable() {
        return FileAccess.canWriteOrCreate(Paths.get(getPath()));
    }
}
