/*
 * Describes one table column: header text, width or weight, alignment, and the sources for labels,
 * editing and header clicks, which ColumnTableComposite reads when it builds and resyncs the
 * column widget.
 */
package unnamed;

public interface ColumnSpec {
    String getName();

    int getWidth();

    void setWidth(int width);

    int getWeight();

    void setWeight(int weight);

    String getText();

    void setSelectionHandler(ColumnSelectionHandler selectionHandler);

    void setText(String text);

    void setLabelSource(CellLabelSource labelSource);

    void setAlignment(int alignment);

    void setEditorSource(CellEditorSource editorSource);

    ColumnSelectionHandler getSelectionHandler();

    CellLabelSource getLabelSource();

    int getAlignment();

    CellEditorSource getEditorSource();

    Object getUserData();

    Object adaptTo(Class type);

    void setUserData(Object userData);
}
