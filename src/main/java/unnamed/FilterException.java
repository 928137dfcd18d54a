package unnamed;

import java.util.Objects;
import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

/**
 * Runtime exception carrying a function that decides, for a given shell,
 * whether it is accepted.
 */
public class FilterException extends RuntimeException {
	/**
	 * Receives a shell and returns Boolean; a null result throws on unboxing in accepts.
	 */
	protected final Function filter;
	final AbstractWizardPage parent;

	public FilterException(AbstractWizardPage wizardPage, Function<Shell, Boolean> filter) {
		super();
		parent = wizardPage;
		this.filter = Objects.requireNonNull(filter);
	}

	/**
	 * Without a filter, every shell is rejected.
	 */
	public FilterException(AbstractWizardPage wizardPage) {
		this(wizardPage, shell -> false);
	}

	public boolean accepts(Shell shell) {
		return (boolean) filter.apply(shell);
	}
}
