/*
 * Labels viewer cells with a Field2's name and gives an empty string for null or any other element
 * type.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class NameLabelProvider6 extends ColumnLabelProvider {

    final FieldChooserDialog owner;

    NameLabelProvider6(FieldChooserDialog owner) {
        this.owner = owner;
    }

    @Override public String getText(Object element) {
        return element != null && element instanceof Field2 ? ((Field2)element).getName() : "";
    }

}
