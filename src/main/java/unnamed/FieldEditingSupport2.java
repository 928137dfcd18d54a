package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the name of a field rule (FieldSpec) in a table; the text editor proposes the field paths
 * of a sample document as the user types.
 */
public class FieldEditingSupport2 extends TextEditingSupport {

  /**
   * Starts with no proposals; loadFieldNames fills and replaces them.
   */
  private final SimpleContentProposalProvider proposals = new SimpleContentProposalProvider(new String[0]);

  public FieldEditingSupport2(TableViewer viewer) {
    super(viewer);
    // With filtering, only proposals that start with the typed text are offered.
    proposals.setFiltering(true);
    Text text = (Text) getTextEditor(null).getControl();
    // Ctrl+Space opens the proposals; no characters open them automatically.
    ContentProposalAdapter adapter = new ContentProposalAdapter(text, new TextContentAdapter(), proposals,
        KeyStroke.getInstance(org.eclipse.swt.SWT.CTRL, ' '), null);
    // An accepted proposal replaces the whole text instead of being inserted at the caret.
    adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
  }

  /**
   * Offers the full paths of all fields of the given document; null offers nothing.
   */
  public void loadFieldNames(DocumentNode document) {
    List<String> names = new ArrayList<>();
    if (document != null) {
      for (String name : document.getFieldOrder()) {
        // Keeps the first occurrence only, so each path is offered once, in document order.
        if (!names.contains(name)) {
          names.add(name);
        }
      }
    }
    proposals.setProposals(names.toArray(new String[0]));
  }

  @Override
  protected boolean canEdit(Object element) {
    return element instanceof FieldSpec;
  }

  @Override
  protected Object getValue(Object element) {
    return ((FieldSpec) element).fieldName;
  }

  @Override
  protected void setValue(Object element, Object value) {
    ((FieldSpec) element).fieldName = value == null ? "" : value.toString().trim();
    // The stored name is trimmed and never null (null becomes ""); the row is redrawn to show it.
    getViewer().update(element, null);
  }
}
