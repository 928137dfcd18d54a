/*
 * Reacts to content-assist selection changes by handing the selected proposal's additional info to
 * the configuration's helpListener and showing or hiding an F1 hint in the assistant's status
 * line. Only selectionChanged does work; the session start and end callbacks are empty.
 */
package unnamed;

import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

class CompletionHelpListener implements ICompletionListener {
    final ContentAssistant assistant;
    final JsonViewerConfiguration configuration;

    CompletionHelpListener(JsonViewerConfiguration configuration, ContentAssistant assistant) {
        this.configuration = configuration;
        this.assistant = assistant;
    }

    public void assistSessionStarted(ContentAssistEvent event) {
    }

    public void assistSessionEnded(ContentAssistEvent event) {
    }

    public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
        // With no help listener there is nowhere to send a snippet, so the status line is left as
        // it is.
        if (this.configuration.helpListener == null)
            return;
        boolean hasInfo;
        // A proposal whose additional info equals HelpText.NO_ADDITIONAL_INFO counts as having
        // none.
        hasInfo = proposal != null //no docs without item
                && !HelpText.NO_ADDITIONAL_INFO.equals(proposal.getAdditionalProposalInfo());

        if (hasInfo) {
            this.configuration.helpListener.setSnippet(proposal.getAdditionalProposalInfo());
            this.assistant.setStatusMessage("Press F1 to view help");
            this.assistant.setStatusLineVisible(true);
        } else {
            // Clearing the snippet to null keeps the listener from holding on to the previous
            // proposal's text.
            this.configuration.helpListener.setSnippet(null);
            this.assistant.setStatusLineVisible(false);
            this.assistant.setStatusMessage("");
        }
    }
}
