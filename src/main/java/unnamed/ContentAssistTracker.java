package unnamed;

import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Mirrors whether a content-assist session is open into the editor's suppressKeys flag, so the
 * editor's shortcuts stay off while the proposals are shown.
 * Proposal selection changes are ignored.
 */
class ContentAssistTracker implements ICompletionListener{
	
	final IndexPanel editor;
	
	ContentAssistTracker(IndexPanel awesomeClass){
		this.editor = awesomeClass;
	}
	
	@Override
	public void assistSessionStarted(ContentAssistEvent event) {
		editor.suppressKeys = true;
	}
	
	@Override
	public void assistSessionEnded(ContentAssistEvent event) {
		editor.suppressKeys = false;
	}
	
	@Override
	public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
	}
	
}
