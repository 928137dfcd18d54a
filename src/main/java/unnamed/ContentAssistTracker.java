package unnamed;

import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Mirrors whether a content-assist session is open into the editor's contentAssistActive flag.
 * Proposal selection changes are ignored.
 */
class ContentAssistTracker implements ICompletionListener{
	
	final IndexPanel editor;
	
	ContentAssistTracker(IndexPanel awesomeClass){
		this.editor = awesomeClass;
	}
	
	@Override
	public void assistSessionStarted(ContentAssistEvent event) {
		editor.contentAssistActive = true;
	}
	
	@Override
	public void assistSessionEnded(ContentAssistEvent event) {
		editor.contentAssistActive = false;
	}
	
	@Override
	public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
	}
	
}
