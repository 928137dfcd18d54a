/*
 * On selection, raises the composite's indent level by one and sets the where row's left margin to
 * level × indentWidth. The open-group button stays enabled only while the level is below
 * nextIndentLevel(); the composite is then laid out again and its where text rebuilt.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;

class IndentListener extends SelectionAdapter {

    final QueryBuilderComposite composite;

    IndentListener(QueryBuilderComposite composite) {
        this.composite = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        composite.indentLevel += 1;
        ((GridLayout) composite.whereRow.getLayout()).marginLeft = composite.indentLevel * QueryBuilderComposite.indentWidth;
        composite.openGroupButton.setEnabled(composite.indentLevel < composite.nextIndentLevel());
        composite.layoutChanged();
        composite.updateWhereText();
    }
}
