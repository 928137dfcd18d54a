/*
 * Shows an information box that names and describes the Action2 element selected when the
 * privilege context menu opened.
 */
package unnamed;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplainActionListener extends SelectionAdapter {

  final IStructuredSelection selection;
  final PrivilegeMenuListener menuHandler;

  ExplainActionListener(PrivilegeMenuListener parent,  IStructuredSelection selection) {
    menuHandler = parent;
    this.selection = selection;
  }

  
@Override
  public void widgetSelected(SelectionEvent event) {
    // The explain item is enabled only when this captured selection holds exactly one Action2,
    // which the cast relies on.
    Action2 firstElement = (Action2) selection.getFirstElement();

    Dialogs.openInformation(menuHandler.owner.getShell(),
        "Explain Action: " + firstElement.getName(),
        String.format("%s:%n%n%s", firstElement.getName(), firstElement.getDescription()));
  }

}
