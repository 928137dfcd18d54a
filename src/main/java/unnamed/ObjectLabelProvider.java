/*
 * Label provider for the type column. resolveNode maps a DocumentNode to its field and a Field2 to
 * its parent's field, and both the text and the icon describe the type of that resolved field.
 * Fonts follow the same bold-except-on-Mac rule, and ObjectId fields get a formatNull tooltip.
 */
package unnamed;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

class ObjectLabelProvider extends ImageLoader {
	final TreeEditor table;

	ObjectLabelProvider(TreeEditor table){
		this.table = table;
	}

	/**
	 * Returns null for null or for any other element type, which callers turn into empty text or
	 * no image.
	 */
	private Field2 resolveNode(Object element){
		if (element == null) {
			return null;
		}
		if (element instanceof DocumentNode) {
			return ((DocumentNode) element).getField();
		} else if (element instanceof Field2) {
			Field2 e = (Field2) element;
			return e.getParent().getField();
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		Field2 node = resolveNode(element);
		if (node == null) {
			return "";
		}
		// Type names are cut to at most 256 characters by TextUtils.abbreviate.
		return TextUtils.abbreviate(this.table.model.getTypeName(node), 256);
	}

	@Override
	public Image getImage(Object element) {
		// Type icons appear only while the editor's showNulls flag is on.
		if (!this.table.showNulls) {
			return null;
		}

		Field2 node = resolveNode(element);
		if (node == null){
			return null;
		}
		return getTypeImage(node.getType());
	}

	@Override
	public Font getFont(Object element) {
		if (Platform2.isMac()) {
			return super.getFont(element);
		}
		return this.table.boldFont;
	}

	@Override
	public String getToolTipText(Object element) {
		if (element == null || !(element instanceof Field2)){
			return super.getToolTipText(element);
		}

	    Field2 field = (Field2) element;

	    if (field == null){
	    	return super.getToolTipText(element);
	    }else if (field.getType() == BsonType.OBJECT_ID) {
	    	return this.table.model.formatNull(field.getValue());
	    }else{
	    	return super.getToolTipText(element);
	    }
	}

}
