/*
 * Supplies the text, icon, colours, font and tooltip for the key column of a document viewer.
 * Fields show their escaped name and, if images are enabled, a type icon; document lists show
 * their name, plain strings are drawn in monospace, and paging nodes show how many entries remain.
 * Highlighted fields get a yellow background, and fields carrying a colour extension get that
 * colour as foreground.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class KeyLabelProvider extends BaseLabelProvider {

    protected boolean showImages;
    protected Display display;
    protected Font defaultFont;
    protected Font boldFont;
    protected Font monospaceFont;
    protected ValueCodec2 formatter;


    public KeyLabelProvider(boolean showImages, Display display, Font defaultFont, Font boldFont, Font monospaceFont, ValueCodec2 formatter) {
        this.showImages = showImages;
        this.display = display;
        this.defaultFont = defaultFont;
        this.boldFont = boldFont;
        this.monospaceFont = monospaceFont;
        this.formatter = formatter;
    }


    @Override
    public String getText(Object element) {
        if (element == null) {
            return "";
        }
        if (element instanceof Field2) {
            // Field names go through the Java escaper before display, unlike document list names,
            // which are shown as they are.
            return StringEscapers.JAVA_ESCAPER.escape(((Field2) element).getName());
        }
        if (element instanceof DocumentList) {
            return ((DocumentList) element).getName();
        }
        if (element instanceof String) {
            return (String) element;
        }
        if (element instanceof ViewNode2) {
            ViewNode2 more = (ViewNode2) element;
            // A paging node with, say, 40 remaining entries is labelled "(40 more...)".
            return "(" + more.getRemaining() + " more...)";
        }
        return "";
    }


    @Override
    public Image getImage(Object element) {
        // Only fields get an icon, and only when showImages was set at construction.
        if (element == null || !(element instanceof Field2)) {
            return null;
        }
        if (showImages) {
            return getIcon(((Field2) element).getType());
        }
        return null;
    }


    @Override
    public Color getBackground(Object element) {
        if (element != null && element instanceof Field2) {
            if (((Field2) element).isHighlighted()) {
                return display.getSystemColor(SWT.COLOR_YELLOW);
            }
            return super.getBackground(element);
        }
        return super.getBackground(element);
    }


    @Override
    public Color getForeground(Object element) {
        if (element != null && element instanceof Field2) {
            // The colour comes from the field's optional ColorProvider extension; a field without
            // one falls back to the inherited foreground.
            return ((Field2) element)
                    .getExtension(ColorProvider.class)
                    .map(ColorProvider::getColor)
                    .orElse(super.getForeground(element));
        }
        return super.getForeground(element);
    }


    @Override
    public Font getFont(Object element) {
        if (element == null) {
            return super.getFont(null);
        }
        // Plain string elements are rendered in monospace; every other element, including null,
        // gets the inherited font.
        if (element instanceof String) {
            return monospaceFont;
        }
        return super.getFont(element);
    }


    @Override
    public String getToolTipText(Object element) {
        // Without a formatter every element gets the inherited tooltip, paging nodes included.
        if (formatter == null) {
            return super.getToolTipText(element);
        }
        if (element instanceof ViewNode2) {
            return "Double-click to view more";
        }
        if (element == null || !(element instanceof Field2)) {
            return super.getToolTipText(element);
        }
        Field2 field = (Field2) element;
        // Only ObjectId fields get their own tooltip, produced by the formatter's formatNull from
        // the field value; other fields fall back to the inherited tooltip.
        if (field.getType() == BsonType.OBJECT_ID) {
            return formatter.formatNull(field.getValue());
        }
        return super.getToolTipText(element);
    }
}
