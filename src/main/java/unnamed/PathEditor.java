/*
 * Edits a file-system path setting as a text field plus a browse button. activate and save move
 * the value as a String, while createPathEditor wraps a Path-typed descriptor so Path values are
 * converted on the way in and out. The browse button's listener calls configureDialog and writes
 * its result straight into pathText.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import lombok.Getter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class PathEditor extends SettingEditor {

	private static String FOLDER_ICON_PATH = "/t3/utils/fc/16x16/folder_explore.png";

	/**
	 * Package-visible; FileBrowseListener writes the chosen path here directly.
	 */
	Text pathText;

	@Getter
	private ToolBar toolBar;

	private ToolItem browseItem;
	
    public PathEditor(final Composite parent, FieldDescriptor desc, final Supplier supp) {
        super(parent, desc, supp);
    }

	@Override
	protected void createControl(final Composite parent) {

		final Composite box = new Composite(parent, SWT.NONE);
		box.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
		box.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		this.pathText = new Text(box, SWT.SINGLE | SWT.BORDER);
		this.pathText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		this.toolBar = new ToolBar(box, SWT.FLAT);
		this.toolBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.END, SWT.CENTER).setGrab(false, false).create());

		this.browseItem = new ToolItem(this.toolBar, SWT.PUSH);
		this.browseItem.setImage(ImageLoader2.getImage(FOLDER_ICON_PATH));
		// The inner box, not the outer parent, is given to the listener, which uses its shell to
		// parent the dialog.
		this.browseItem.addSelectionListener(new FileBrowseListener(this, box));

	}

	/**
	 * Configure a {@link FileDialog}.
	 *
	 * @param dialog {@link FileDialog} instance.
	 */
	protected void configureDialog(final FileDialog dialog) {
		// Subclasses can override this to change the title or filters. The single "*" filter lets
		// every file through.
		dialog.setText("Select File");
		dialog.setFilterExtensions(new String[] { "*" });
		dialog.setFilterNames(new String[] { "All files (*.*)" });
	}

	@Override
	public void activate() {
		// get() must yield a non-null String, since SWT's Text.setText does not accept null.
		this.pathText.setText((String) get());
	}

	@Override
	public void save() {
		set(this.pathText.getText());
	}

	public static PathEditor createPathEditor(final Composite parent, final FieldDescriptor desc, 
                                              final Supplier supp) {
		
		// Example: a stored Path /tmp/a.txt is shown as "/tmp/a.txt", and saving the text
		// "/tmp/b.txt" stores Paths.get("/tmp/b.txt") in the original field.
		final FieldDescriptor descriptor = 
            new FieldDescriptor(String.class, 
                                (BiConsumer<Object, String>) (o, s) -> desc.setValue(o, Paths.get(s)), 
                                o -> ((Path) desc.getValue(o)).toString(), 
                                desc.getDisplayName());
		
		return new PathEditor(parent, descriptor, supp);

	}

}
