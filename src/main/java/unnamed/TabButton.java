/*
 * JavaFX button shaped like an arrow tab. It has a flat top and bottom, a point on the right, and
 * either an inward notch or a rounded arc on the left, depending on the "first" style class. The
 * shape is rebuilt whenever the style classes change, and its right edge is bound to the button's
 * width.
 */
package unnamed;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.paint.Color;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.HLineTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

class TabButton extends Button {
	private static final String FIRST_STYLE_CLASS = "first";
	private final ObjectProperty firstProperty = new SimpleObjectProperty(this, "first");

	/**
	 * Notch depth and fixed tab height, both scaled through SwtUtils.
	 */
	private final double notchWidth = SwtUtils.scaleX(5);
	private final double height = SwtUtils.scaleY(20);

	public TabButton( String text ) {
		this(text, null);
		this.setMnemonicParsing(false);
	}

	public TabButton( String text, Node graphic ) {
		super(text, graphic);
		firstProperty.set(false);

		getStyleClass().addListener( ( InvalidationListener ) (e)-> updateShape() );
		updateShape();
	}

	private void updateShape() {
		setShape(buildShape());
	}

	public double getNotchWidth() {
		return notchWidth;
	}

	/**
	 * The path goes from (0,0) right to width minus notch, out to the point at (width, height/2),
	 * and back in at the bottom to (width minus notch, height). It then runs left to (0, height).
	 * From there it either lines in to (notch, height/2), forming an inward V, or arcs with radius
	 * 15 back up to (0,0).
	 */
	private Path buildShape() {
		Path clip = new Path();

		MoveTo moveTo = new MoveTo(0, 0);
		clip.getElements().add(moveTo);

		HLineTo line2 = new HLineTo();
		line2.xProperty().bind(widthProperty().subtract(notchWidth));
		clip.getElements().add(line2);

		LineTo line3 = new LineTo();
		line3.xProperty().bind(line2.xProperty().add(notchWidth));
		line3.setY(height / 2.0);
		clip.getElements().add(line3);
		LineTo line4 = new LineTo();
		line4.xProperty().bind(line2.xProperty());
		line4.setY(height);
		clip.getElements().add(line4);
		HLineTo line5 = new HLineTo(0);
		clip.getElements().add(line5);

		if (!getStyleClass().contains(FIRST_STYLE_CLASS)) {
			LineTo line = new LineTo(notchWidth, height / 2.0);
			clip.getElements().add(line);
		}
		else {
			ArcTo arc = new ArcTo();
			arc.setSweepFlag(true);
			arc.setX(0);
			arc.setY(0);
			arc.setRadiusX(SwtUtils.scaleX(15));
			arc.setRadiusY(SwtUtils.scaleY(15));
			clip.getElements().add(arc);
		}

		ClosePath closePath = new ClosePath();
		clip.getElements().add(closePath);

		clip.setFill(Color.BLACK);
		return clip;
	}
}
