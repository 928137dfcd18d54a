/*
 * Marks the editor dirty after every change to its code document, which through setDirty also
 * refreshes the tab title and tooltip.
 */
package unnamed;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

class DocumentChangeListener implements IDocumentListener {

    final StoredFunctionsPanel owner;
    final JsFunctionEditor m;

    DocumentChangeListener(JsFunctionEditor m, StoredFunctionsPanel owner) {
        this.m = m;
        this.owner = owner;
    }

    @Override
    public void documentAboutToBeChanged(DocumentEvent event) {
    }

    @Override
    public void documentChanged(DocumentEvent event) {
        // setDirty only redraws when the flag actually flips, so repeated keystrokes cost little.
        m.setDirty(true);
    }
}
