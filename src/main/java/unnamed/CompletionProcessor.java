package unnamed;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;

/**
 * Represents an {@link IContentAssistProcessor} that has a {@link CompletionProcessorBase} attached
 *
 */
public interface CompletionProcessor extends IContentAssistProcessor {
	/**
	 * The processor exposes its keyword provider to callers.
	 */
	CompletionProcessorBase getKeywordProvider();
}
