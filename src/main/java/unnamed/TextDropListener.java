/*
 * Gives a drop row visual feedback during a drag. The row and its label turn to the selection
 * color while text is over them, and back to the list color when the drag leaves. The consumer
 * that receives the dropped data is handed to the base adapter.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class TextDropListener extends ConsumerDropAdapter {
	final TextTransfer transfer;
	final Composite dropArea;
	final Label label;
	final QueryBuilderComposite owner;

TextDropListener(QueryBuilderComposite owner, Consumer consumer, TextTransfer transfer, Composite dropArea, Label label) {
	super(consumer);
	this.owner = owner;
	this.transfer = transfer;
	this.dropArea = dropArea;
	this.label = label;
}

// Highlights the drop row when supported text is dragged over it
public void dragEnter(DropTargetEvent e) {
	// Only text transfers highlight the row, and other data types leave it unchanged.
	if (this.transfer.isSupportedType(e.currentDataType)) {
		this.dropArea.setBackground(this.owner.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
		this.label.setBackground(this.owner.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
	}
}

// Restores the normal background of the drop row
public void dragLeave(DropTargetEvent e) {
	// The colors are reset without checking the data type, so this runs for every leave.
	this.dropArea.setBackground(this.owner.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	this.label.setBackground(this.owner.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
}
}
