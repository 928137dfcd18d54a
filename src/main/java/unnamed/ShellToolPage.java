/*
 * Adds an optional mongorc.js file to a tool page, with a checkbox, a path field and a browse
 * button. The path and use flag start from AppSettings. They are kept in fields that the modify
 * listener and the two selection listeners update, and saveSelections writes them back.
 * updateStatus writes into the path field, which addExtraControls creates.
 */
package unnamed;

import com.google.common.base.Strings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class ShellToolPage extends ToolPage {

	ShellToolPage(PreferencesDialog dialog, String shortTitle, String urlKey, String description) {
		super(shortTitle, urlKey, description);
		owner = dialog;
	}

	String mongoRcPath = AppSettings.getInstance().getMongoRcPath();
	/**
	 * The file counts as in use only when the setting is on and a path is stored.
	 */
	boolean useMongoRc = AppSettings.getInstance().isUseMongoRc() && !Strings.isNullOrEmpty(mongoRcPath);
	Text mongoRcPathText;
	final PreferencesDialog owner;

	@Override
	public void updateStatus() {
		super.updateStatus();
		mongoRcPathText.setText(mongoRcPath);
	}

	@Override
	protected void addExtraControls(Composite parent) {
		Composite mongoRcGroup = new Composite(parent, SWT.NONE);
		mongoRcGroup.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setSpan(3, 1).create());
		mongoRcGroup.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());

		Button useRcButton = new Button(mongoRcGroup, SWT.CHECK);
		useRcButton.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).create());
		useRcButton.setText("Use the following mongorc.js file");

		mongoRcPathText = new Text(mongoRcGroup, SWT.BORDER);
		mongoRcPathText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(36, 0).create());
		// Keeps mongoRcPath in step with typing, so saveSelections stores what the field shows.
		mongoRcPathText.addModifyListener(e -> mongoRcPath = mongoRcPathText.getText());

		ToolBar mongoRcToolBar = new ToolBar(mongoRcGroup, SWT.FLAT);
		mongoRcToolBar.setLayoutData(GridDataBuilder.fillAll().create());
		ToolItem mongoRcToolItem = new ToolItem(mongoRcToolBar, SWT.PUSH);
		mongoRcToolItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/folder_explore.png"));

		mongoRcToolItem.addSelectionListener(new MongoRcBrowseListener(this, useRcButton));
		useRcButton.setSelection(useMongoRc);
		useRcButton.addSelectionListener(new MongoRcToggleListener(this, useRcButton));
		mongoRcPathText.setEnabled(useMongoRc);
	}

	@Override
	public void saveSelections() {
		super.saveSelections();
		// A ticked box with an empty path is saved as not in use, while the path is saved as is.
		AppSettings.getInstance().setUseMongoRc(useMongoRc && !Strings.isNullOrEmpty(mongoRcPath));
		AppSettings.getInstance().setMongoRcPath(mongoRcPath);
	}

}
