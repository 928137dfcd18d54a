/*
 * Supplies text and colors for tree rows on top of TypeLabelProvider, which receives the display
 * and codec. Text is blanked for entries present on only one side. The background uses the
 * element's DiffSide color unless the field lies in an ignored namespace. The foreground is blue
 * for highlighted paths and dark gray for paths the current ComparisonMode excludes. Non-null
 * field lists are wrapped in new FieldList instances by the setters.
 */
package unnamed;

import java.util.EnumSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class SourceTreeLabelProvider extends TypeLabelProvider {

	protected FieldList highlightedFields;
	protected FieldList specificFields;
	protected FieldList ignoredFields;
	protected ComparisonMode fieldMode;
	/**
	 * Starts null and is replaced in the constructor by the display's dark gray.
	 */
	protected Color grayColor = null;
	protected Color highlightColor;

	public SourceTreeLabelProvider(Display display, ValueCodec2 codec, FieldList highlightedFields, ComparisonMode fieldMode,
			FieldList specificFields, FieldList ignoredFields) {
		super(display, codec);
		setHighlightedFields(highlightedFields);
		setSpecificFields(specificFields);
		setIgnoredFields(ignoredFields);
		this.fieldMode = fieldMode;
		this.grayColor = display.getSystemColor(SWT.COLOR_DARK_GRAY);
		this.highlightColor = display.getSystemColor(SWT.COLOR_BLUE);
	}

	@Override
	public String getText(Object element) {
		// Matched-side and unset diff sides fall through to TypeLabelProvider; only the two
		// one-sided values give empty text.
		if(element != null && element instanceof Field2 && 
				EnumSet.of(DiffSide.SOURCE_ONLY_TARGET_SIDE, DiffSide.TARGET_ONLY_SOURCE_SIDE).contains(((Field2)element).getDiffSide()))	{
			return "";
		} else	{
			return super.getText(element);
		}
	}

	@Override
	public Color getBackground(Object element) {
		Color color = null;
		if(element instanceof Field2)	{
			Field2 st = (Field2)element;
			if(! this.ignoredFields.containsNamespace(st) && st.getDiffSide() != null)	{
				color = ((Field2)element).getDiffSide().getColor();
			}
		}

		if(color == null)	{
			return super.getBackground(element);
		} else	{
			return color;
		}
	}

	@Override
	public Color getForeground(Object element) {
		if(element instanceof DocumentNode)	{
			return super.getForeground(element);
		} else if(element instanceof Field2)	{
			String path = ((Field2)element).getPath();
			// Highlighting wins over the mode. In SPECIFIC_FIELDS mode only listed paths keep the
			// default color, and in IGNORE_FIELDS mode listed paths are grayed.
			if(this.highlightedFields.contains(path))	{
				return this.highlightColor;
			} else if(this.fieldMode == ComparisonMode.ALL_FIELDS)	{
				return super.getForeground(element);
			} else if(this.fieldMode == ComparisonMode.SPECIFIC_FIELDS)	{
				if(this.specificFields.contains(path))	{
					return super.getForeground(element);
				} else if(this.highlightedFields.contains(path))	{
					return super.getForeground(element);
				} else	{
					return this.grayColor;
				}
			} else if(this.fieldMode == ComparisonMode.IGNORE_FIELDS)	{
				if(this.ignoredFields.contains(path))	{
					return this.grayColor;
				} else	{
					return super.getForeground(element);
				}
			}
		}
		return super.getForeground(element);
	}

	public void setHighlightedFields(FieldList fields)	{
		this.highlightedFields = new FieldList(fields);
	}

	public void setFieldMode(ComparisonMode mode)	{
		this.fieldMode = mode;
	}

	public void setSpecificFields(FieldList fields)	{
		if(fields == null)	{
			this.specificFields = null;
		} else	{
			this.specificFields = new FieldList(fields);
		}
	}

	/**
	 * Null is stored as is, while getBackground reads this list for every Field2, so it must be
	 * non-null once field rows render.
	 */
	public void setIgnoredFields(FieldList fields)	{
		if(fields == null)	{
			this.ignoredFields = null;
		} else	{
			this.ignoredFields = new FieldList(fields);
		}
	}

}
