/*
 * Supplies text, icons and colors for field-name rows of a comparison tree. Each choice comes from
 * an element's DiffSide, three field lists and a ComparisonMode. The constructor runs the setters,
 * so the lists are held as new FieldList instances, and it fetches two system colors.
 * getBackground tints by diff side, getForeground grays or highlights by path and mode, and
 * getText and getImage blank out rows for matched or one-sided entries. Elements that are not
 * Field2 get the KeyLabelProvider behavior unchanged.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class FieldTreeLabelProvider extends KeyLabelProvider	{

	protected FieldList		highlightedFields;
	protected FieldList		specificFields;
	protected FieldList		ignoredFields;
	protected ComparisonMode	fieldMode;
	protected Color grayColor;
	protected Color highlightColor;

	public FieldTreeLabelProvider(Display display, FieldList highlightedFields, ComparisonMode fieldMode, FieldList specificFields, FieldList ignoredFields)	{
		super(true, display, null, null, null, null);
		setHighlightedFields(highlightedFields);
		setSpecificFields(specificFields);
		setIgnoredFields(ignoredFields);
		this.fieldMode = fieldMode;
		// System colors belong to the Display, so they are fetched once here and this class never
		// disposes them.
		this.grayColor = display.getSystemColor(SWT.COLOR_DARK_GRAY);
		this.highlightColor = display.getSystemColor(SWT.COLOR_BLUE);
	}

	@Override
	public String getText(Object element) {
		// A one-sided DocumentNode gets a note naming the side with no match. Any other one-sided
		// field, or any matched-side row, shows empty text. Everything else shows its name passed
		// through StringEscapers.JAVA_ESCAPER.
		if(element instanceof Field2)	{
			if(DiffSide.SOURCE_ONLY_TARGET_SIDE.equals(((Field2) element).getDiffSide()))	{
				return element instanceof DocumentNode ? "No target matched" : "";
			} else if(DiffSide.TARGET_ONLY_SOURCE_SIDE.equals(((Field2) element).getDiffSide()))	{
				return element instanceof DocumentNode ? "No source matched" : "";
			} else if (DiffSide.MATCHED_SIDES.contains(((Field2) element).getDiffSide()))	{
				return "";
			} else	{
				return StringEscapers.JAVA_ESCAPER.escape(((Field2)element).getName());
			}
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		// Matched-side rows lose their icon as well as their text, leaving the cell blank.
		if(element instanceof Field2 &&
					DiffSide.MATCHED_SIDES.contains(((Field2) element).getDiffSide()))	{
			return null;
		}
		return super.getImage(element);
	}

	@Override
	public Color getBackground(Object element) {
		Color color = null;
		if(element instanceof Field2)	{
			Field2 st = (Field2)element;
			// The tint comes from the DiffSide color unless the field lies within an ignored
			// namespace or has no diff side. ignoredFields is read for every Field2, so it must be
			// set before rows render.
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
			// Highlighting is checked before the mode and wins over it, so a path in both the
			// highlighted and ignored lists is blue, not gray.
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
	 * Null is stored as is, while getBackground and IGNORE_FIELDS mode both call methods on this
	 * list.
	 */
	public void setIgnoredFields(FieldList fields)	{
		if(fields == null)	{
			this.ignoredFields = null;
		} else	{
			this.ignoredFields = new FieldList(fields);
		}
	}

}
