/*
 * On selection, lowers the composite's indent level by one, but only when it is above 0, so the
 * level never goes negative and nothing happens at 0. The where row's margin, the open-group
 * button, the layout and the where text are then updated as on indent.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;

class OutdentListener extends SelectionAdapter {

    final QueryBuilderComposite composite;

    OutdentListener(QueryBuilderComposite composite) {
        this.composite = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (composite.indentLevel > 0) {
            composite.indentLevel -= 1;
            ((GridLayout) composite.whereRow.getLayout()).marginLeft = composite.indentLevel * QueryBuilderComposite.indentWidth;
            composite.openGroupButton.setEnabled(composite.indentLevel < composite.nextIndentLevel());
            composite.layoutChanged();
            composite.updateWhereText();
        }
    }
}
