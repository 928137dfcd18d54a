/*
 * Wraps a column spec so that every label or editor source set on it is first wrapped to handle
 * MorePlaceholder rows, and delegates everything else.
 */
package unnamed;

class PlaceholderAwareProvider
  extends ForwardingColumnSpec
{
  PlaceholderAwareProvider(PagedTable table, ColumnSpec spec)
  {
    super(spec);
    this.owner = table;
  }
  
  @Override
  public void setEditorSource(CellEditorSource source)
  {
    super.setEditorSource(new PlaceholderEditingSupport(this, source));
  }
  
  @Override
  public void setLabelSource(CellLabelSource source)
  {
    super.setLabelSource(new PlaceholderLabelProvider(this, source));
  }
  
  final PagedTable owner;
}
