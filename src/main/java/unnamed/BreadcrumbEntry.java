package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A BreadcrumbEntry consists of a label and an optional icon at its left side.
 */
public class BreadcrumbEntry {

    // The container holding the icon and the label of the entry
    Composite container;

    // The text of the entry
    String label;

    // The index of the entry and the last mouse position over its label, used to
    // only register a click if the mouse was released inside the label.
    int index;
    /**
     * Last pointer position relative to the text label. EntryClickListener compares it with the
     * label size.
     */
    int lastX = 0;
    int lastY = 0;

    BreadcrumbEntry(final Breadcrumb parent, final int index, String label, Image icon) {
        this.label = label;
        this.index = index;

        container = new Composite(parent, SWT.NONE);
        // Two columns when an icon is present, one otherwise, with no margins so entries sit
        // tight.
        container.setLayout(
                GridLayoutBuilder.empty()
                        .setColumns(icon == null ? 1 : 2)
                        .setEqualWidth(false)
                        .setMargins(0, 0)
                        .setMarginsAll(0, 0, 0, 0)
                        .setSpacing(1, 0)
                        .create());

        // Create a label containing the item icon
        if (icon != null) {
            Label iconLabel = new Label(container, SWT.NONE);
            iconLabel.setImage(icon);
            iconLabel.setLayoutData(
                    GridDataBuilder.defaults()
                            .setAlignment(SWT.CENTER, SWT.BOTTOM)
                            .setSpan(1, 1)
                            .setGrab(false, false)
                            .create());
        }

        // Create the next label containing the item title
        Label textLabel = new Label(container, SWT.NONE);
        textLabel.setText(label);
        textLabel.setLayoutData(
                GridDataBuilder.defaults()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setSpan(1, 1)
                        .setGrab(true, false)
                        .create());
        textLabel.addMouseTrackListener(new HoverHighlightListener(this, textLabel));
        textLabel.addMouseMoveListener(new PointerPositionListener(this));
        // The index and label are fixed here. Changes to them show only after Breadcrumb.show
        // rebuilds the entries.
        textLabel.addMouseListener(new EntryClickListener(this, textLabel, parent, index, label));

        // Set the label font to bold
        FontData[] fontData = textLabel.getFont().getFontData();
        // Every FontData entry is made bold, keeping the label's face and size.
        for (int i = 0; i < fontData.length; ++i) {
            fontData[i].setStyle(SWT.BOLD);
        }

        // Create the font and dispose the resource alongside the parent
        Font font = new Font(textLabel.getDisplay(), fontData);
        // This entry owns the new font. It is released when the container is disposed, which also
        // disposes the label inside it.
        textLabel.setFont(font);
        container.addDisposeListener(new FontDisposeListener3(this, font));
    }
}
