/*
 * Adapts a JFace content-assist processor to a CompletionProcessorBase delegate. It extracts the
 * widget's text in front of the caret and passes it with the offset to the delegate, which builds
 * the proposals. Context information is never offered.
 */
package unnamed;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class CompletionProposalComputer implements CompletionProcessor {

	/**
	 * Shared empty results, so each call returns the same instance rather than allocating.
	 */
	private static final IContextInformation[] NO_CONTEXT_INFO = {};
	/**
	 * Typing '.' or '{' opens the proposal popup automatically.
	 */
	private static final char[] proposalActivationChars = { '.', '{' };
	private static final char[] contextActivationChars = {};

	private final CompletionProcessorBase delegate;

	public CompletionProposalComputer(final CompletionProcessorBase delegate) {
		this.delegate = delegate;
	}

	public ICompletionProposal[] computeCompletionProposals(final ITextViewer viewer, final int offset) {
		String input = "";
		// An empty widget has no valid range to read, so the delegate gets "" instead.
		if (viewer.getTextWidget().getCharCount() > 0) {
			// StyledText ranges include the end index, so offset 5 reads characters 0 through 4,
			// the five characters before the caret.
			input = viewer.getTextWidget().getText(0, Math.max(0, offset - 1));
		}

		return delegate.computeProposals(input, offset);
	}

	public IContextInformation[] computeContextInformation(final ITextViewer viewer, final int offset) {
		return NO_CONTEXT_INFO;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return proposalActivationChars;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return contextActivationChars;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	@Override
	public CompletionProcessorBase getKeywordProvider() {
		return delegate;
	}
}
