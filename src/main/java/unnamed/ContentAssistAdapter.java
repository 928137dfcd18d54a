package unnamed;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.swt.widgets.Text;

/**
 * Offers a fixed list of completions in a text field as the user types (e.g. true / false); a
 * chosen proposal replaces the text.
 */
class ContentAssistAdapter {

  private final ContentProposalAdapter adapter;

  ContentAssistAdapter(Text text, IControlContentAdapter contentAdapter, String[] proposals) {
    SimpleContentProposalProvider provider = new SimpleContentProposalProvider(proposals);
    // Narrows the proposals to those that start with the typed text.
    provider.setFiltering(true);
    // With no key stroke and no activation characters, the popup opens on typing rather than on a
    // shortcut.
    adapter = new ContentProposalAdapter(text, contentAdapter, provider, null, null);
    adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
    // Zero delay shows the proposals at once.
    adapter.setAutoActivationDelay(0);
  }
}
