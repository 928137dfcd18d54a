/*
 * Lays out report rows in a JavaFX grid. Column 0 holds an indent spacer, column 1 a bold caption
 * and column 2 its value. A row with a null caption puts its text in one label spanning columns 1
 * and 2.
 */
package unnamed;

import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

class GridDetailBuilder extends FieldReportBuilder {

	private GridPane grid;
	private int line;

	public GridDetailBuilder() {
		grid = new GridPane();
		// Starts at -1 because addRow increments first, so the first row lands at index 0.
		line = -1;

		grid.setHgap( SwtUtils.scaleX( 30));
		grid.setVgap( SwtUtils.scaleY( 5));

		grid.setMinWidth( ResultView.chartWidth);
		
		
	}

	@Override
	protected void addRow( String labelCaption, String fieldCaption, String tooltip) {
		line++;

		grid.add( new HBox( SwtUtils.scaleX( 20)), 0, line);
		if ( labelCaption != null) {

			Label label = new Label();
			label.setText( labelCaption);
			label.setStyle( "-fx-font-size:1em; -fx-font-weight:bold;");

			grid.add( label, 1, line);

			Label value = new Label();
			value.setText( fieldCaption);
			value.setStyle( "-fx-font-size:1em;");
			grid.add( value, 2, line);

		}
		else {
			Label label = new Label();
			label.setText( fieldCaption);
			label.setStyle( "-fx-font-size:1em;");

			grid.add( label, 1, line);
			GridPane.setColumnSpan( label, 2);
		}

	}

	public Region build() {
		// Appends a blank trailing row. Its caption is "" rather than null, so it takes the
		// two-label branch.
		addRow( "", "", null);
		return this.grid;
	}
}
