package unnamed;

import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.IWizardContainer;

/**
 * Runs a JFace wizard whose pages and transitions are given by an enum implementing
 * {@link WizardState}. Every page works on a deep copy of the serializable model.
 */
public class DataWizardModel {

	final String title;
	private final Enum startState;
	private final Serializable initialModel;
	final Map pageMap = new HashMap();
	
	final Object context;

	/**
	 * Page definitions of the visited pages, the current one first.
	 */
	final List history = new ArrayList();
	
	// this is the wizard view
	final WizardHost dialog;
	
	private final WizardController wizard;
	final WizardCallback container;
	   
    /**
     * The terminal state the wizard finished in.
     */
    Enum resultState;

	// the model the wizard finished with
	 Serializable resultModel = null;
	
	/**
	 * Title, start state and initial model must be non-null; the dialog opens from within the
	 * constructor.
	 */
	public DataWizardModel(String title, Object context, Enum startState, Serializable initialModel) {
		Preconditions.checkNotNull(startState);
		Preconditions.checkNotNull(initialModel);
		Preconditions.checkNotNull(title);
		this.title = title;
		this.startState = startState;
		// Copied so that later changes by the caller never reach the wizard.
		this.initialModel = deepCopy(initialModel);
		this.context = context;
		// one wrapper page for each distinct page factory of the state enum
		EnumSet.allOf(startState.getDeclaringClass()).stream().map(it -> {
			// Two calls must return the same instance, because pages are keyed by factory identity
			// in pageMap.
			if (((WizardState) it).getPageFactory() != ((WizardState) it).getPageFactory()) throw new IllegalArgumentException(
					"The page provider needs to map to the same object instance each time the getter is called!");
			return ((WizardState) it).getPageFactory();
		}).filter(def -> def != null).distinct().forEach(def -> {
			pageMap.put(def, new WizardPageWrapper(this, (PageFactory) def));
		});

		// this allows the pages to call back to the model
		container = new WizardCallbackAdapter(this);
		wizard = new WizardController(this);
		
		dialog = new WizardHost(this, wizard);
		
		// The dialog opens only when some page has to be shown.
		if(resolveInitialState()) {
			dialog.open();
		}
	}

	/**
	 * Finds the page to show first. Returns false if no page is needed; if the start
	 * state leads straight to a terminal state, the result is set right away.
	 */
	private boolean resolveInitialState() {
		WizardState state;
		WizardPageWrapper info;
		if (pageFor((WizardState) startState) != null) {
			// the start state has a page of its own
			state = (WizardState) startState;
			info = pageFor((WizardState) startState);
		} else {
			// advance to the next state that has a page
			state = advance((WizardState) startState, initialModel);
			// No reachable state with a page: the wizard never opens and the result stays null.
			if (state == null) {
				return false;
			}

			info = (WizardPageWrapper) pageMap.get(state.getPageFactory());
			if (info == null) {
				// no page is needed, a terminal state finishes the wizard right away
				if (state.isTerminal()) {
					resultModel = initialModel;
					resultState = (Enum) state;
				}
				return false;
			}

		}
		// Each page gets its own copy, so edits on one page never touch the initial model.
		info.model = deepCopy(initialModel);
		info.state = state;
		// History holds page definitions, not wrappers; index 0 is always the current page.
		history.add(0, info.pageDefinition);
		return true;
	}

	/**
	 * State that follows the current page, after its input is saved into a copy; null if the page
	 * has no model yet or no next state exists.
	 */
	final WizardState currentState() {
		final WizardPageWrapper page = (WizardPageWrapper) pageMap.get(history.get(0));
		if (page.model != null) return advance(page.state, page.model);
		return null;
	}

	private WizardPageWrapper pageFor(WizardState state) {
		return state.getPageFactory() == null ? null
				: (WizardPageWrapper) pageMap.get(state.getPageFactory());
	}

	private WizardState stateFor(WizardPageWrapper info) {
		// Null when the page was never entered or the next state has no page of its own.
		return info.model == null || info.state == null ? null : validatedState(info.state, info.model);
	}

	/**
	 * Walks from the given state through page-less states. Returns the first terminal state, the
	 * next state that has a page, or null when a state has no successor or names itself.
	 */
	private WizardState advance(WizardState fromState, Serializable fromModel) {
		// The page writes into a copy, so looking ahead never changes the stored model.
		fromModel = deepCopy(fromModel);

		WizardState prev = fromState;
		WizardState nextState = fromState;

		// let the page of the current state write its input into the copy
		if (pageFor(nextState) != null) {
			WizardPageContent page = pageFor(nextState).page;
			if (page != null) {
				page.saveModel((Serializable) fromModel);
			}
		}
		do {
			prev = nextState;
			if (prev.isTerminal()) {
				// this is a final state
				return prev;
			}
			nextState = nextState.nextState(context, (Serializable) fromModel);

			if (nextState == null || nextState == prev) {
				// there is no next state
				return null;
			}

		} while (nextState.getPageFactory() == null);

		// A state may name a factory that no enum constant declared, and that factory has no
		// wrapper.
		if (!pageMap.containsKey(nextState.getPageFactory())) {
			throw new IllegalStateException(
					"State '" + nextState + "' does refer to unknown page '" + nextState.getPageFactory() + "'.");
		}

		return nextState;
	}

	private WizardState validatedState(WizardState state, Serializable model) {
		Preconditions.checkNotNull(state);
		Preconditions.checkNotNull(model);
		state = advance(state, model);
		if (state == null) return null;
		return pageFor(state) != null ? state : null;
	}

	/**
	 * Copies by serialization round-trip; any non-serializable field in the model makes this throw
	 * IllegalStateException.
	 */
	private Serializable deepCopy(Serializable object) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			throw new IllegalStateException("Could not serialize model.", e);
		}
	}

	final WizardPageWrapper nextPageOf(WizardPageWrapper currentPage) {
		WizardState nextState = stateFor(currentPage);
		if (nextState == null) return null;
		return pageFor(nextState);
	}

	/**
	 * The page before the current one in history, whatever page is passed in; null on the first
	 * page.
	 */
	WizardPageWrapper secondPageOf(WizardPageWrapper currentPage) {

		if (history.size() < 2) return null;
		return (WizardPageWrapper) pageMap.get(history.get(1));
	}

	final void notifyPageHidden(WizardPageWrapper source) {
		// save the model when we hide the page.
		if (source.model != null) {
			source.page.saveModel((Serializable) source.model);
		}
	}

	final void notifyPageShown(WizardPageWrapper source) {
		WizardPageWrapper topSource = (WizardPageWrapper) pageMap.get(history.get(0));
		// Going back: drop the current page so the previous one becomes the top again.
		if (secondPageOf(topSource) == source) {
			// the previous page is shown again
			history.remove(0);
		} else if (history.get(0) != source.pageDefinition) {
			// True when the page is entered for the first time; only a revisited page writes its
			// old input into the new copy.
			boolean sameModel = source.model == null;

			source.state = stateFor(topSource);
			source.model = deepCopy(topSource.model);
			if (!sameModel) {
				source.page.saveModel((Serializable) source.model);
			}
			history.add(0, source.pageDefinition);
		}

		// Always reloads the page from its model, on back, forward and re-show alike.
		source.page.restoreModel((Serializable) source.model);

		container.refresh();
	}

	public Enum getResultState() {
		return resultState;
	}

	public Serializable getResultModel() {
		// A copy per call, so callers can't change the stored result.
		return deepCopy(resultModel);
	}

	final void refresh() {
		IWizardContainer target = wizard.getContainer();
		target.updateButtons();
		target.updateMessage();
		target.updateTitleBar();
	}
}
