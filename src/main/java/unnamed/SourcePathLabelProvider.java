/*
 * Labels the source-path column of ColumnMappingTable with each Field2's path. Its tooltip also
 * names the mapped SQL column, looked up through the owner's model, with each value passed through
 * TextUtils.abbreviate at a limit of 80.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class SourcePathLabelProvider extends ColumnLabelProvider
{
	final ColumnMappingTable owner;

	public SourcePathLabelProvider(ColumnMappingTable owner)
	{
		this.owner = owner;
	}

	@Override
	public String getText(Object element)
	{
		Field2 source = (Field2) element;
		return source.getPath();
	}

	@Override
	public String getToolTipText(Object element)
	{
		Field2 source = (Field2) element;
		FieldMapping c = owner.sourceModel.getColumn(source);
		return "The field at '" + TextUtils.abbreviate(source.getPath(), 80) + "' will be stored in a SQL column named '" + TextUtils.abbreviate(c.name, 80) + "'. ";
	}
}
