/*
 * Label provider for a value column, showing either the element itself (useSelf) or the child that
 * TreeEditor.lookupField finds under the column's path. It supplies type-name text, type icons
 * while showNulls is on, yellow or diff-side background colours, a bold font for the matching
 * top-frame column, and ObjectId tooltips. Only getText honours useSelf; the icon and tooltip
 * always look up the child.
 */
package unnamed;

import java.util.EnumSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

class ValueLabelProvider4 extends ImageLoader{
	final TreeEditor table;
	final boolean useSelf;
	final String path;

	ValueLabelProvider4(TreeEditor table, boolean useSelf, String column){
		this.table = table;
		this.useSelf = useSelf;
		this.path = column;
	}

	@Override
	public String getText(Object element) {
	    if (element == null) {
	      return "";
	    } else if (element instanceof Field2) {
	        Field2 field = (Field2) element;
		    // A diff side that marks a one-sided field blanks the cell. EnumSet.contains returns
		    // false for a null diff side, so such a field still shows its text.
		    if (EnumSet.of(DiffSide.SOURCE_ONLY_TARGET_SIDE, DiffSide.TARGET_ONLY_SOURCE_SIDE).contains(field.getDiffSide())){
		    	return ""; // that field doesn't exist on that side
		    }
	    	// With useSelf the element's own type name is shown, abbreviated to 256 characters;
	    	// otherwise the child at this column's path is looked up, and a missing child gives
	    	// empty text.
	    	if (this.useSelf){
	    		return TextUtils.abbreviate(this.table.model.getTypeName((Field2) element), 256);
	    	}
	        Field2 child = this.table.lookupField((Field2)element, this.path);
	        if (child != null){
		        return TextUtils.abbreviate(this.table.model.getTypeName(child), 256);
	        }
	    }
	    return "";
	}

	@Override
	public Image getImage(Object element) {
		// Icons come from the child at this column's path even when useSelf is set, and none are
		// shown while showNulls is off.
		if (!this.table.showNulls) return null;

		if (element != null && element instanceof Field2) {
	        Field2 child = this.table.lookupField((Field2) element, this.path);
	        if (child != null){
	            return getTypeImage(child.getType());
	        }
	    }

		return null;
	}

	@Override
	public Color getBackground(Object element) {
		if (element != null && element instanceof Field2) {
			Field2 node = (Field2) element;
	    	// Highlighting wins over diff colouring, so a highlighted node is yellow whatever its
	    	// diff side.
	    	if (node.isHighlighted()){
	    		return this.table.getDisplay().getSystemColor(SWT.COLOR_YELLOW);
	    	}

	    	Color diffColor = null;
	    	// With no diff side, or a side that supplies no colour, the inherited background is
	    	// used.
	    	if (node.getDiffSide() != null){
	    		diffColor = node.getDiffSide().getDiffColor();
	    	}
	    	if (diffColor == null){
	    		return super.getBackground(element);
	    	}

	    	return diffColor;
	    }else{
	    	return super.getBackground(element);
	    }
	}

	@Override
	public Color getForeground(Object element) {
		if (element != null && element instanceof Field2) {
			Field2 node = (Field2) element;
			return super.getForeground(element);
		}else {
			return super.getForeground(element);
		}
	}

	@Override
	public Font getFont(Object element) {
		if (element == null) {
			return super.getFont(element);
		}
		if (element instanceof Field2) {
			Field2 e = (Field2) element;
			// Bold only at the top frame, in the column matching the parent's field name; Mac
			// keeps the default font. Documents of a list have no parent.
			if (this.table.frames.size() == 1 && e.getParent() != null &&
				this.path.equals(e.getParent().getFieldName())) {
				if (Platform2.isMac()) {
					return super.getFont(element);
				}
				return this.table.boldFont;
			}
		} else if (element instanceof String) {
			return this.table.fontCopy;
		}
		// For example, with one frame open, a column path of "name" and a parent whose field name
		// is "name", the cell is drawn in the bold font; a Field2 in a deeper frame or under
		// another field name falls through to the inherited font.
		return super.getFont(element);
	}

	@Override
	public String getToolTipText(Object element) {
		if (element == null || !(element instanceof Field2)){
			return super.getToolTipText(element);
		}

	    Field2 field = (Field2) element;
	    Field2 child = this.table.lookupField(field, this.path);
	    // A missing child, or a child of any type other than ObjectId, falls back to the inherited
	    // tooltip.
	    if (child == null){
	    	return super.getToolTipText(element);
	    }else{
		    if (child.getType() == BsonType.OBJECT_ID) {
		    	return this.table.model.formatNull(child.getValue());
		    }else{
		    	return super.getToolTipText(element);
		    }
	    }
	}
}
