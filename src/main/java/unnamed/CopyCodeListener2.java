package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copy the viewed code to the system clipboard when the clipboard tool bar item is pressed.
 * 
 * See: {@link QueryCodeDialog#createLanguageBar(Composite)}
 * 
 */
class CopyCodeListener2 extends SelectionAdapter {

	final QueryCodeDialog dialog;

	CopyCodeListener2(QueryCodeDialog queryCodeDialog) {
		dialog = queryCodeDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Copies the whole viewer text, not just the selection.
		ClipboardUtil.copyText(dialog.codeViewer.getText());
	}

}
