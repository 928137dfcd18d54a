package unnamed;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

/**
 * Class: AboutDialog<br>
 * <br>
 * This class represents the About dialog, which gives the user information about the product and its license.
 */
public class AboutDialog extends Dialog {

	/** The window's TITLE */
	private final String dialogTitle;


	/** The shell which is used to display the dialog contents */
	protected Shell dialogShell;

	/** Folder that contains the About and License tabs */
	private TabFolder tabFolder;

	/** Tab that contains the About information */
	private TabItem aboutTab;

	/** Tab that contains the License Agreement */
	private TabItem licenseTab;

	/**
	 * Loaded once in the constructor and reused by the about tab.
	 */
	private final Image logoImage;

	private final String appVersion;

	/**
	 * Method: AboutDialog(Shell)<br>
	 * <b>Constructor:</b> this method creates the About dialog.
	 * 
	 * @param aParentShell
	 *            the UI shell to which this widget is relative.
	 * @param appVersion
	 *            the display version of the application to show in the dialog.
	 */
	public AboutDialog(Shell aParentShell, String appVersion) {
		super(aParentShell);

		// Set here because configureShell, which runs after the constructor, reads it for the
		// window title.
		this.dialogTitle = AppLicenseManager.getName() + " for MongoDB";
		this.appVersion = appVersion;

		logoImage = ImageLoader2.getImage("/t3/utils/gui/logo_pro_256.png");
	}


	/**
	 * Method: configureShell(Shell)<br>
	 * This method sets shell's text and is called after creation
	 * 
	 * @param aShell
	 *            the UI shell to which this widget is relative.
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell aShell) {
		Shell shell = aShell;
		super.configureShell(shell);
		shell.setText("About " + dialogTitle);
	}


	/**
	 * Method: createDialogArea(Composite)<br>
	 * <br>
	 * This method creates a tabfolder and attaches the About and License tabs to the tabfolder.
	 * 
	 * @param aComposite
	 *            the SWT Composite on which to add the dialog area.
	 * @return the newly created dialog area on this composite.
	 */
	protected Control createDialogArea(Composite aComposite) {
		Composite parent = aComposite;

		tabFolder = new TabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
				.create());

		// Tabs appear in the order they are created: About first, then the license.
		aboutTab = new TabItem(tabFolder, SWT.NONE);
		aboutTab.setText("About");

		createAboutTab();

		licenseTab = new TabItem(tabFolder, SWT.NONE);
		licenseTab.setText("License Agreement");
		createLicenseTab();

		return tabFolder;
	}

	@Override
	protected boolean isResizable() {
		// The size is fixed at the value from getInitialSize.
		return false;
	}


	private void createAboutTab() {
		Composite aboutWidget = new Composite(tabFolder, SWT.NONE);
		aboutTab.setControl(aboutWidget);

		aboutWidget.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).create());

		Label logoLabel = new Label(aboutWidget, SWT.NONE);
		logoLabel.setImage(logoImage);
		logoLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.CENTER, SWT.FILL).setGrab(false, false).create());

		Label appLabel = new Label(aboutWidget, SWT.CENTER | SWT.WRAP);
		appLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.BOTTOM).setGrab(true, true).create());
		// Label treats '&' as a mnemonic marker, so each one is doubled to show a literal
		// ampersand. A null title becomes empty.
		appLabel.setText(Strings.nullToEmpty(dialogTitle).replaceAll("&", "&&") + " " + appVersion);

		Link websiteLink = new Link(aboutWidget, SWT.NONE);
		// The href is only a placeholder. OpenWebsiteListener ignores it and always opens the
		// Brand.T3 URL.
		String linkText = "\u00A9 2014-2017 Acme Corp <a href=\"#internal-link\">" + Brand.T3 + "</a>";
		websiteLink.setText(linkText);
		websiteLink.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setAlignment(SWT.CENTER, SWT.CENTER).create());
		websiteLink.addSelectionListener(new OpenWebsiteListener(this));

	}

	private void createLicenseTab() {
		Composite licenseWidget = new Composite(tabFolder, SWT.NONE);
		licenseTab.setControl(licenseWidget);

		licenseWidget.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		licenseWidget.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).create());

		loadEulaText(licenseWidget);
	}

	/**
	 * Create a new {@link Text} and read the end-user license agreement into it.
	 * 
	 * @param parent
	 */
	private void loadEulaText(Composite parent) {
		// The text is read-only and wraps, with a vertical scroll bar for the full agreement.
		final Text licenseLabel = new Text(parent, SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
		licenseLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		licenseLabel.setEditable(false);
		// try-with-resources closes the reader on every path. The text is decoded as UTF-8
		// whatever the platform default.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("/t3/utils/gui/3T-EULA.txt"), Charset.forName("UTF-8")))) {
			String s;
			StringBuilder sb = new StringBuilder();
			// readLine strips the line endings and each line gets '\n', so CRLF files display the
			// same and the text ends with a newline.
			while ((s = br.readLine()) != null) {
				sb.append(s);
				sb.append('\n');
			}
			licenseLabel.setText(sb.toString());
		} catch (IOException ioe) {
			Logger.error(ioe, "Unable to read Acme Corp EULA file.", new Object[0]);
		}

	}

	/**
	 * Method: createButtonsForButtonBar(Composite) <br>
	 * <br>
	 * This method creates the buttons that will be added to the standard button bar.
	 * 
	 * @param aComposite
	 *            the SWT Composite on which to add buttons.
	 */

	protected void createButtonsForButtonBar(Composite aComposite) {
		Composite parent = aComposite;
		// OK is the only button and the default one. It closes the dialog.
		createButton(parent, IDialogConstants.OK_ID, "OK", true);
	}



	/**
	 * Method: getInitialSize()<br>
	 * This method returns the point to use for initial size when the dialog is opened.
	 * 
	 * @return Point the initial size of the dialog.
	 */
	protected Point getInitialSize() {
		// The base size of 600 by 450 goes through SwtUtils.scaleX and scaleY.
		return new Point(SwtUtils.scaleX(600), SwtUtils.scaleY(450));
	}

}
