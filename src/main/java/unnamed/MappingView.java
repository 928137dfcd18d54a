/*
 * Contract for a view with a source side and a target side. Most operations take a FieldSide
 * naming the side to reset, refresh, select, collapse, expand or sort, and getSourceMenu and
 * getTargetMenu return a ResultController for each side.
 */
package unnamed;

import org.eclipse.swt.graphics.Drawable;

public interface MappingView extends DocumentController, ResultClient, JsonValidator, Drawable {
    boolean isBusy();

    void resetSide(FieldSide side);

    void refreshSide(FieldSide side);

    void selectSide(FieldSide side);

    void collapseSide(FieldSide side);

    void expandSide(FieldSide side);

    void sortSide(FieldSide side);

    void refreshAll();

    void selectItem(DocumentNode node);

    void selectItemById(Object item, FieldSide side);

    void insertItem(Object item, FieldSide side, Object reference);

    void removeRow(Object item, FieldSide side);

    void selectField(Field2 field);

    ResultController getSourceMenu();

    ResultController getTargetMenu();

    void unselectItem(DocumentNode node);
}
