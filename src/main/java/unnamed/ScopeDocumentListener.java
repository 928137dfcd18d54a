/*
 * Document listener that calls the scope editor's normalizeScope after every change to its text
 * and does nothing before a change.
 */
package unnamed;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

class ScopeDocumentListener implements IDocumentListener {
    final GlobalScopeEditor owner;

    ScopeDocumentListener(GlobalScopeEditor owner) {
        this.owner = owner;
    }

    public void documentAboutToBeChanged(DocumentEvent documentEvent) {
    }
    public void documentChanged(DocumentEvent documentEvent) {
        owner.normalizeScope();
    }
}
