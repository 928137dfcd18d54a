/*
 * Decides which viewer events open a cell editor in a JFace column viewer, using three switches
 * and a set of key codes fixed at construction. Event type 3 is checked first and does not depend
 * on the selection. Types 4, 1 and 5 can only activate an editor when exactly one row is selected.
 * Each constructor chains to the four-flag one, so the shortest constructor gives F2 and Enter as
 * keys with every switch on.
 */
package unnamed;

import com.google.common.primitives.Ints;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

public class ActivationStrategy extends ColumnViewerEditorActivationStrategy {

	protected boolean mouseActivation = true;
	protected boolean traverseActivation = true;
	protected boolean typingActivation = true;
	/**
	 * Filled once from the constructor's key codes; the lookup below boxes event.keyCode, so it
	 * matches these Integer entries.
	 */
	protected Set activationKeyCodes = new HashSet<Integer>();

	public ActivationStrategy(ColumnViewer viewer) {
		this(viewer, SWT.F2, SWT.CR);
	}

	public ActivationStrategy(ColumnViewer viewer, int... keyCodes) {
		this(viewer, true, true, keyCodes);
	}

	public ActivationStrategy(ColumnViewer viewer, boolean mouseActivation, boolean typingActivation, int... keyCodes) {
		this(viewer, mouseActivation, typingActivation, true, keyCodes);
	}

	public ActivationStrategy(ColumnViewer viewer, boolean mouseActivation, boolean typingActivation, boolean traverseActivation, int... keyCodes) {
		super(viewer);
		this.mouseActivation = mouseActivation;
		this.typingActivation = typingActivation;
		this.traverseActivation = traverseActivation;
		Ints.asList(keyCodes).forEach(activationKeyCodes::add);
	}

	@Override
	protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
		// When mouse activation is on, type 3 returns here and skips the selection checks: a
		// MouseEvent source with button 3 (the secondary button in SWT) gives false, and any other
		// source gives true.
		if (mouseActivation && event.eventType == 3) {
			EventObject sEvent = event.sourceEvent;
			return !(sEvent instanceof MouseEvent) || ((MouseEvent) sEvent).button != 3;
		}

		// The cast assumes a structured selection; with zero or several selected rows, types 4, 1
		// and 5 all fall through to false.
		IStructuredSelection cSelection = (IStructuredSelection) getViewer().getSelection();
		if (cSelection.size() == 1) {
			if (traverseActivation && event.eventType == 4) {
				return true;
			} else if (event.eventType == 1 && activationKeyCodes.contains(event.keyCode)) {
				return true;
			} else if (typingActivation && event.eventType == 5) {
				return true;
			}
		}
		return false;
	}
}
