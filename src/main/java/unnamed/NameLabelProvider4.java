/*
 * Label provider for the name column: a Field2 shows its name in the editor's bold font with no
 * image, and an ObjectId field gets a tooltip from the model's formatNull. Any other element gets
 * empty text and the inherited tooltip.
 */
package unnamed;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

class NameLabelProvider4 extends ImageLoader {
	final TreeEditor table;

	NameLabelProvider4(TreeEditor table){
		this.table = table;
	}

	@Override
	public String getText(Object element) {
	    if (element == null) {
	      return "";
	    } else  if (element instanceof Field2) {
	    	Field2 node = (Field2) element;
	        return node.getName();
	    } else {
	      return "";
	    }
	}

	@Override
	public Image getImage(Object element) {
		return null;
	}

	@Override
	public Font getFont(Object element) {
		// On Mac the inherited font is kept instead of the bold one.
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
	    // Only ObjectId fields get the formatted tooltip; every other type falls back to the
	    // inherited tooltip.
	    if (field.getType() == BsonType.OBJECT_ID) {
	    	return this.table.model.formatNull(field.getValue());
	    }else{
	    	return super.getToolTipText(element);
	    }
	}

}
