package unnamed;

import java.io.Serializable;

/**
 * A state of a wizard. States with a page factory are shown as pages; the others are
 * passed through until a state with a page or a terminal state is reached.
 */
public interface WizardState {
	default WizardState nextState(Object context, Serializable model) {
		return null;
	}

	default PageFactory getPageFactory() {
		return null;
	}
	
	default boolean isTerminal() {
		return false;
	}
}
