package unnamed;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * One side (source or target) of the compare-and-sync view: a result view that also keeps the
 * comparison settings that colour its rows: the match fields, the compared and the ignored fields,
 * the comparison mode, and the ids of rows whose links are not drawn.
 */
public class SearchOptionsPanel extends ResultController {

  /** Fields left out of the comparison. */
  FieldList filterValue = new FieldList();
  /** Ids of the documents whose links to the other side are not drawn. */
  final Set<Object> skippedIds = new HashSet<>();
  FieldList startValue = new FieldList();
  FieldList endValue = new FieldList();
  /**
   * Null until setFieldScope is called.
   */
  ComparisonMode fieldScope;

  public SearchOptionsPanel(Composite parent, DocumentController controller, ValueCodec2 formatter,
      CellEditorFactory editors, MenuActions settings) {
    super(parent, controller, formatter, editors, settings);
  }

  public TreeViewer getTreeViewer() {
    return getTreeView().getTreeViewer();
  }

  /** The match fields, which pair the documents of both sides. */
  public void setStartValue(FieldList filter) {
    // A null filter becomes an empty list, so the list fields are never null after a setter.
    this.startValue = filter == null ? new FieldList() : filter;
  }

  /** The fields compared in the specific-fields mode. */
  public void setEndValue(FieldList sorter) {
    this.endValue = sorter == null ? new FieldList() : sorter;
  }

  /** The fields the ignore-fields mode leaves out of the comparison. */
  public void setFilterValue(FieldList columns) {
    this.filterValue = columns == null ? new FieldList() : columns;
  }

  public void setFieldScope(ComparisonMode mode) {
    this.fieldScope = mode;
  }
}
