/*
 * Document listener that calls the finalize panel's normalizeText() after every change to the
 * watched document; the pre-change callback does nothing.
 */
package unnamed;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

class FinalizeDocumentListener implements IDocumentListener{
	
	final FinalizePanel panel;
	
	FinalizeDocumentListener(FinalizePanel panel){
		this.panel = panel;
	}
	
	@Override
	public void documentAboutToBeChanged(DocumentEvent event) {
		
	}

	@Override
	public void documentChanged(DocumentEvent event) {
		panel.normalizeText();
	}

}
