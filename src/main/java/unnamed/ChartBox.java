package unnamed;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.VBox;

/**
 * The column of charts of the schema result view: a header area on top and the chart sections
 * below it. The box itself is the content pane that a scene shows.
 */
public class ChartBox extends VBox {

	private final VBox header = new VBox();
	private final VBox body = new VBox();

	public ChartBox() {
		// header and sections follow the alignment and fill set on the box
		header.fillWidthProperty().bind(fillWidthProperty());
		body.fillWidthProperty().bind(fillWidthProperty());
		header.alignmentProperty().bind(alignmentProperty());
		body.alignmentProperty().bind(alignmentProperty());
		// The header is added first so it stays above the sections.
		getChildren().addAll(header, body);
	}

	/** Adds a section below the ones shown. */
	public void add(Node node) {
		body.getChildren().add(node);
	}

	/** Adds a line to the header above the sections. */
	public void addHeader(Node node) {
		header.getChildren().add(node);
	}

	/** Removes the header and all sections. */
	public void clear() {
		// Both boxes are emptied; the boxes themselves and their bindings stay.
		header.getChildren().clear();
		body.getChildren().clear();
	}

	public Parent getContentPane() {
		// The box is its own content pane; no wrapper node is made.
		return this;
	}
}
