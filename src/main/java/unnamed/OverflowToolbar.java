/*
 * SWT composite that hosts a JavaFX HBox of TabButtons, rebuilt from the ToolbarModel each time
 * the model reports an item added or removed. When there are more items than fit, items are cut
 * from the middle and replaced by a disabled "..." button. Buttons select their item on click or
 * on focus, and each button's height drives the embedded host's height.
 */
package unnamed;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;

import org.apache.commons.math3.exception.NullArgumentException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class OverflowToolbar extends Composite {

	private ToolbarModel model;
	private int maxVisible;
	private HBox overflowBox = new HBox();
	private OffscreenComposite host;

	public OverflowToolbar( Composite parent, int style, ToolbarModel model ) {
		super(parent, style);
		this.setLayout(GridLayoutBuilder.defaultSpacing().create());

		if (model == null) {
			throw new NullArgumentException();
		}

		this.model = model;

		/* get max items from model */
		maxVisible = Math.max(2, model.getMaxItems() / 2 * 2);

		/* register listeners for the model */
		model.addListener(new OverflowToolbarListener(this));

		/* use the shell background */
		Color color = getShell().getBackground();
		// SWT colour channels run from 0 to 255, while JavaFX expects 0.0 to 1.0, hence the
		// division.
		overflowBox.setBackground(new Background(new BackgroundFill(new javafx.scene.paint.Color(
				color.getRed() / 255.0,
				color.getGreen() / 255.0,
				color.getBlue() / 255.0, 1.0), CornerRadii.EMPTY, Insets.EMPTY)));

		host = new OffscreenComposite(this, style);
		Scene scene = new Scene(overflowBox);
		host.setScene(scene);
		host.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		layout();
	}

	final void rebuild() {

		Runnable runSel = null;

		// A copy, so trimming below never alters the model's own list.
		List<ToolbarItem> items = Lists.newArrayList(model.getItems());

		/* rebuild the toolbar from all the items */
		List<TabButton> buttons = new ArrayList<>();

		int center = maxVisible / 2;
		boolean cut = false;
		// Repeated removal at one index keeps the first half and the last half. For example, with
		// 9 items, maxVisible 6 and center 3, it removes indices 3, 4 and 5, keeping items 0 to 2
		// and 6 to 8. The spacer then goes in at index 3, giving 7 buttons.
		while (items.size() > maxVisible) {
			cut = true;
			items.remove(center); /* remove from center */
		}

		if (cut) {
			items.add(center, null); /* insert spacer item */
		}

		for (int i = 0; i < items.size(); i++) {
			final ToolbarItem item = items.get(i);

			String color = "#ffffff";

			TabButton button;
			if (item == null) {
				button = new TabButton("...");
				button.setDisable(true);
			}
			else {
				// The first item shows no text, only its image. It also gets the "first" style
				// class that TabButton uses to give it a rounded left edge.
				if (i == 0) {
					button = new TabButton("");
					button.getStyleClass().add("first");
				}
				else {
					button = new TabButton(item.getName().orElse(""));
					color = "CCCCCC";
				}
				// Selection is matched by identity. Focusing is deferred into runSel until the
				// buttons have been placed in the box.
				if (model.getSelectedItem().isPresent() && item == model.getSelectedItem().get()) {
					color = ChartPanel.baseColors.get(0) + "CC";

					runSel = () -> {
						button.requestFocus();
					};
				}

				item.getImage().ifPresent(image-> {
					ImageView view = new ImageView(image);
					view.setFitWidth(SwtUtils.scaleX(16));
					view.setFitHeight(SwtUtils.scaleY(16));
					button.setGraphic(view);
				});
				
				item.getTooltip().ifPresent(tooltip->{
					button.addEventHandler(MouseEvent.MOUSE_ENTERED, event->{
						Bounds bounds = button.getLayoutBounds();
						Point2D screen = button.localToScreen(new Point2D(bounds.getMinX() + bounds.getWidth()/2.0,bounds.getMaxY()+5.0));
										
						TooltipManager.getInstance().show(button, tooltip, screen.getX(), screen.getY());						
					});
				});
				
				
				button.setStyle("-fx-base: " + color + ";");

				/* attach listeners */
				button.setOnAction(evt->{
					 model.select(item);
				});
				
				/* add focus listener */
				button.focusedProperty().addListener( observable -> {
					if (button.isFocused()) {
						model.select(item);
					}
				});
			}

			buttons.add(button);

			/* resize the host to the button height */
			button.heightProperty().addListener( observable -> {
				int newHeight = (int) button.getHeight();
				if (OverflowToolbar.this.getSize().y != newHeight) {
					host.setSize(-1, newHeight);
					OverflowToolbar.this.getParent().layout(true, true);
				}
			});
		}

		overflowBox.getChildren().setAll(buttons);
		
		if (runSel != null) {
			runSel.run();
		}
	}
}
