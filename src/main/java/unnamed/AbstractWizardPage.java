package unnamed;

import com.google.common.base.Strings;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base of the import and export wizard pages. A page builds its widgets in createContent and
 * reports problems through validate (null or "" means valid); refresh shows them. The wizard
 * dialog calls performFinish before it leaves the page: a page stores its input there, and the
 * base implementation keeps the page open while it does not validate.
 */
public abstract class AbstractWizardPage extends WizardPage {

	private final PropertyStore settings;

	protected AbstractWizardPage(String title, PropertyStore settings) {
		super(title);
		setTitle(title);
		this.settings = settings;
	}

	protected AbstractWizardPage(String title) {
		this(title, (PropertyStore) null);
	}

	protected AbstractWizardPage(String title, String description, ImageDescriptor image) {
		// This constructor also sets the page title; with no store of its own the page uses its
		// wizard's.
		super(title, title, image);
		setDescription(description);
		this.settings = null;
	}

	/**
	 * Settings of this page, where its inputs are remembered. Pages built without a store use
	 * their wizard's.
	 */
	protected PropertyStore getWizardSettings() {
		if (settings != null) {
			return settings;
		}
		IWizard wizard = getWizard();
		// Falls back to the shared "wizards" node when the page has no wizard yet or it is not a
		// WizardBase.
		return wizard instanceof WizardBase ? ((WizardBase) wizard).getWizardSettings() : WizardBase.preferences.getNode("wizards");
	}

	/**
	 * Layout of the page's content area.
	 */
	protected GridLayoutBuilder getGridLayout() {
		return GridLayoutBuilder.defaultSpacing().setMargins(10, 10);
	}

	@Override
	public void createControl(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
		// The layout is set before createContent, so subclasses change it by overriding
		// getGridLayout rather than in createContent.
		content.setLayout(getGridLayout().create());
		createContent(content);
		setControl(content);
	}

	protected abstract void createContent(Composite parent);

	/**
	 * Returns an error message, or null or "" when the page's input is valid.
	 */
	public String validate() {
		return "";
	}

	/**
	 * Validates again and shows the result as the page's error message.
	 */
	public void refresh() {
		// Called by setVisible and subclasses, possibly before createControl or after disposal;
		// then it does nothing.
		if (getControl() == null || getControl().isDisposed()) {
			return;
		}
		try {
			showValidation(validate());
		} catch (FilterException e) {
			// The page refused itself (for example a missing licence); it has told the user.
			setErrorMessage(null);
		}
	}

	private boolean showValidation(String message) {
		// Both null and "" count as valid.
		boolean valid = Strings.isNullOrEmpty(message);
		setErrorMessage(valid ? null : message);
		return valid;
	}

	/**
	 * Called when the page is left forward (Next or Finish); subclasses store their input first.
	 * The page is left only when it validates; otherwise the problem is shown and it stays open.
	 */
	public boolean performFinish() {
		try {
			// Unlike refresh this validates even when the page's control was never created.
			return showValidation(validate());
		} catch (FilterException e) {
			// Whether the page may be left is then decided by accepts, given the page's shell; the
			// error message is left as it was.
			return e.accepts(getShell());
		}
	}

	public boolean isVisible() {
		Control control = getControl();
		return control != null && !control.isDisposed() && control.isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Validated again on every show, so the message matches input changed while the page
			// was hidden.
			refresh();
		}
	}
}
