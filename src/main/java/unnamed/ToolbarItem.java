/*
 * Mutable toolbar entry holding an optional name, image and tooltip. Getters return these as
 * Optionals, so unset values read as empty. It also has a userData slot with plain get and set.
 */
package unnamed;

import java.util.Optional;

import javafx.scene.image.Image;

public class ToolbarItem {

	private String name;
	private Image image;
	private String tooltip;
	private Object userData;

	public ToolbarItem() {

	}

	public ToolbarItem( String name ) {
		this.name = name;
	}

	public ToolbarItem( String name, Image image ) {
		this.name = name;
		this.image = image;
	}

	public ToolbarItem( String name, Image image, String tooltip ) {
		this.name = name;
		this.image = image;
		this.tooltip = tooltip;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public void setImage( Image image ) {
		this.image = image;
	}

	public void setTooltip( String tooltip ) {
		this.tooltip = tooltip;
	}

	/**
	 * Empty when no name was set; the toolbar then shows a blank label for this item.
	 */
	public Optional<String> getName() {
		return Optional.ofNullable(name);
	}

	public Optional<Image> getImage() {
		return Optional.ofNullable(image);
	}

	public Optional<String> getTooltip() {
		return Optional.ofNullable(tooltip);
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData( Object userData ) {
		this.userData = userData;
	}
}
