/*
 * Renders report rows as SWT labels in the owner's two-column statistics composite. A row with a
 * caption gets a bold caption in column 0 and a wrapping plain value in column 1. A row without
 * one becomes an indented item spanning both columns. After each row the scrolled parent's minimum
 * size is updated so the scrollbars cover the content.
 */
package unnamed;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;

class StatisticsRowBuilder extends FieldReportBuilder {

	private int		maxLabelWidth;
	final ResultView owner;

	public StatisticsRowBuilder( ResultView owner) {
		this.owner = owner;
		// Stays -1 until the first captioned row is measured.
		this.maxLabelWidth = -1;

		// Disposes the composite's current labels, so each new builder starts from an empty tab.
		// Create one builder per item described.
		Arrays.stream( owner.statsComposite.getChildren()).forEach( Widget::dispose);
	}

	@Override
	protected void addRow( String labelCaption, String fieldCaption, String tooltip) {
		GridData gridData;
		if (labelCaption != null) {
			Label label = new Label( owner.statsComposite, SWT.NONE);
			label.setText( labelCaption );
			label.setFont( toBold( label.getFont()));
			label.setLayoutData( GridDataBuilder.defaults().create());
			label.setToolTipText( tooltip);
			label.setBackground( ColorCache.getColor( 255,255,255));

			gridData = GridDataBuilder.fillAll().setGrab( true, false).create();
			
			// Tracks the widest caption, which sets the scroll width.
			maxLabelWidth = Math.max( maxLabelWidth, label.computeSize( SWT.DEFAULT, SWT.DEFAULT).x);
		} else {
			fieldCaption = "    - "+fieldCaption;
			gridData = GridDataBuilder.fillAll().setGrab( true, false).setSpan( 2,1).create();
		}

		Label label = new Label( owner.statsComposite, SWT.WRAP);
		label.setText( fieldCaption);
		label.setFont( toPlain( label.getFont()));
		label.setLayoutData( gridData);
		label.setToolTipText( tooltip);
		label.setBackground( ColorCache.getColor( 255,255,255));

		((ScrolledComposite) owner.statsComposite.getParent()).setMinSize( maxLabelWidth + SwtUtils.scaleX(  200), owner.statsComposite.computeSize( SWT.DEFAULT, SWT.DEFAULT).y);

		owner.statsComposite.getParent().layout();
	}

	private Font toBold( Font font) {
		// The first font converted is cached in ResultView; later calls return it whatever font is
		// passed in.
		if (ResultView.boldFont != null) {
			return ResultView.boldFont;
		}
		FontData[] fontData = font.getFontData();
		Arrays.stream( fontData).forEach( data -> data.setStyle( SWT.BOLD));
		return ResultView.boldFont =  new Font( font.getDevice(), fontData);
	}

	private Font toPlain( Font font) {
		if (ResultView.plainFont != null) {
			return ResultView.plainFont;
		}
		FontData[] fontData = font.getFontData();
		Arrays.stream( fontData).forEach( data -> data.setStyle( SWT.NORMAL));
		return ResultView.plainFont = new Font( font.getDevice(), fontData);
	}
}
