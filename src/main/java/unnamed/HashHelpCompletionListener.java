/*
 * Sends the documentation of the selected completion proposal to the owning configuration's help
 * editor and turns a "Press F1 to view help" hint on the assistant's status line on or off. Only
 * selectionChanged acts; the session start and end callbacks do nothing.
 */
package unnamed;

import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

class HashHelpCompletionListener implements ICompletionListener {
	/** The content assistant whose status line is updated */		
	final ContentAssistant assistant;
	/**
	 * Configuration whose helpDisplay receives the documentation text.
	 */
	final HashCommentViewerConfiguration owner;
	
	HashHelpCompletionListener(HashCommentViewerConfiguration owner, ContentAssistant assistant) {
		this.owner = owner;
		this.assistant = assistant;
	}
	
	@Override
	public void assistSessionEnded(ContentAssistEvent event) {
	}
	
	@Override
	public void assistSessionStarted(ContentAssistEvent event) {
	}

	@Override
	public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
		boolean hasDoc = false;

		// Without a help editor the method returns at once, so the status line stays as it was.
		if (owner.helpDisplay == null) return;
		
		// Only proposals with real documentation show help.
		if (proposal != null) {
			String dox = proposal.getAdditionalProposalInfo();
			// hasDoc stays false only for a null proposal or for info equal to
			// HelpText.NO_DOCUMENTATION; every other value, null included, is treated as
			// documentation.
			if (HelpText.NO_DOCUMENTATION.equals(dox)) {
				// FALL THROUGH -- nothing to show
			} else {
				hasDoc = true;
			}
		}

		if (hasDoc) {
			owner.helpDisplay.setSnippet(proposal.getAdditionalProposalInfo()); // Documentation
			
			assistant.setStatusMessage("Press F1 to view help");
			assistant.setStatusLineVisible(true);
		} else {
			// Clearing the snippet and hiding the hint keeps help for an earlier proposal from
			// staying visible.
			owner.helpDisplay.setSnippet(null);
			
			assistant.setStatusLineVisible(false);
			assistant.setStatusMessage("");
		}
	}
}
