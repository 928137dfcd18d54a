package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the description of the action selected in either action list of the privilege dialog;
 * the box is cleared when the selection is not a single action.
 */
class ActionDescriptionListener implements ISelectionChangedListener {

  final PrivilegeDialog dialog;

  final Text descriptionText;

  ActionDescriptionListener(PrivilegeDialog dialog, Text descriptionText) {
    this.dialog = dialog;
    this.descriptionText = descriptionText;
  }

  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    // A selection event can arrive after the dialog disposed the text, and SWT throws on disposed
    // widgets.
    if (descriptionText.isDisposed()) {
      return;
    }
    // The cast assumes both lists are structured viewers.
    IStructuredSelection selection = (IStructuredSelection) event.getSelection();
    String text = "";
    if (selection.size() == 1 && selection.getFirstElement() instanceof Action2) {
      Action2 action = (Action2) selection.getFirstElement();
      // SWT's Text.setText rejects null, so a missing description shows as empty.
      text = action.getDescription() == null ? "" : action.getDescription();
    }
    descriptionText.setText(text);
  }
}
