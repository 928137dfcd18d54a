package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * Its instance must stay the same across calls, because pages are keyed by it.
 */
@FunctionalInterface
public interface PageFactory {

	/**
	 * Creates the content of a wizard page inside the given parent.
	 */
	public WizardPageContent createPage(Object context, final Composite parent, WizardCallback container);
}
