/*
 * Backs the navigator toolbar with one breadcrumb item per node on the path to the shown schema
 * node. Each item carries its node as user data and a tooltip with percentages. refresh rebuilds
 * the items from the remembered path, marks the item for the given node as selected and notifies
 * observers with onItemAdded. select notifies onSelectionChanged, but only when the selection
 * actually changes. The remembered path keeps deeper nodes after the user moves up to an ancestor,
 * so they can still be picked to go back down.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

class ItemTreeModel implements ToolbarModel {
	/**
	 * A listener added twice sits in the set once and is notified once, in no fixed order.
	 */
	private final Set<ToolbarObserver>	listeners;
	private List<ToolbarItem>			items;
	private ToolbarItem					selected;

	/**
	 * Longest path seen so far that still begins with the current node's path.
	 */
	private final List<SchemaNode>	previousItems;

	final ResultView owner;
	
	ItemTreeModel( ResultView owner) {
		this.owner = owner;
		this.listeners = new HashSet<>();
		this.items = Collections.emptyList();
		this.previousItems = new ArrayList<>();
	}

	@Override
	public List<ToolbarItem> getItems() {
		return Collections.unmodifiableList( items);
	}

	@Override
	public int getMaxItems() {
		return 10;
	}

	@Override
	public Optional<ToolbarItem> getSelectedItem() {
		return Optional.ofNullable( selected);
	}

	@Override
	public void select( ToolbarItem selected) {
		// Selecting the same item again is ignored by identity, so observers are not notified
		// twice.
		if (selected == this.selected) {
			return;
		}
		this.selected = selected;
		notifyListeners( ToolbarObserver::onSelectionChanged);
	}

	private void notifyListeners( Consumer<ToolbarObserver> cf) {
		listeners.forEach( cf);
	}
	
	@Override
	public void addListener( ToolbarObserver listener) {
		listeners.add( listener);
	}

	public void refresh( final SchemaNode node) {

		NumberFormat nf = NumberFormat.getPercentInstance();

		final List<ToolbarItem> newItems = new ArrayList<>();

		// Two fixed decimals, so 0.1234 is shown as 12.34%.
		nf.setMinimumFractionDigits( 2);
		nf.setMaximumFractionDigits( 2);
		updateDisplayed( node.getPathNodes());
		for ( int i = 0; i < previousItems.size(); i++) {
			final SchemaNode pathNode = previousItems.get( i);
			ToolbarItem item;

			String tooltip;

			if ( pathNode instanceof FieldNode) {
				final FieldNode field = (FieldNode) previousItems.get( i);
				item = new ToolbarItem( ResultView.truncate( field.getName()));
				if ( field.isRoot()) {
					tooltip = "This is the root document.";
				}
				else {
					tooltip = "Path: '" + ResultView.truncate( field.getFullPath()) + "'\n";
					// The ratio inside the parent is left out for fields that sit directly under
					// the root.
					if ( !field.getParentNode().isRoot()) {
						tooltip += "Probability inside parent '" + ResultView.truncate( field.getParentNode().getName()) + "':" + nf.format( field.getOwnRatio()) + "\n";
					}
					tooltip += "Global Probability: " + nf.format( field.getGlobalRatio()) + "\n";
				}
			}
			else if ( pathNode instanceof TypeNode) {
				final TypeNode valueNode = (TypeNode) pathNode;
				final FieldNode field = valueNode.getParentNamed();
				// A type node whose field is the root gets no breadcrumb.
				if ( field.isRoot()) {
					continue;
				}
				item = new ToolbarItem();
				
				final ToolbarItem typeItem = item;
				((Optional<javafx.scene.image.Image>) Resources2.findImage( valueNode.getType())).ifPresent( typeItem::setImage);
				// Global probability is the type ratio times the field's global ratio, so 0.5 ×
				// 0.8 shows 40.00%.
				tooltip = "Path: '" + ResultView.truncate( field.getFullPath()) + "' (" + valueNode.getTypeName() + ")\n" + "Probability for '"
						+ ResultView.truncate( field.getName()) + "' being of type '" + valueNode.getTypeName() + "': "
						+ nf.format( valueNode.getRatio()) + "\n" + "Global Probability: " + nf.format( valueNode.getRatio() * field.getGlobalRatio());
			}
			else {
				continue;
			}

			if (pathNode == node) {
				// Assigned directly, without notifying listeners.
				selected = item;
			}
			item.setUserData( pathNode);
			item.setTooltip( tooltip);
			newItems.add( item);
		}

		this.items = Collections.unmodifiableList( newItems);
		notifyListeners( ToolbarObserver::onItemAdded);
	}

	private void updateDisplayed( final List<SchemaNode> pathNodes) {

		// A longer remembered path is kept only if the new path is its prefix; otherwise it is
		// cleared. For example, [a,b,c] followed by [a,b] keeps [a,b,c].
		if ( previousItems.size() > pathNodes.size()) {
			for ( int i = 0; i < pathNodes.size(); i++) {
				if ( pathNodes.get( i) != previousItems.get( i)) {
					previousItems.clear();
					break;
				}
			}
		}

		// Reached with a path of equal or greater length, or after clearing. The remembered path
		// is replaced, so [a,b,c] followed by [a,x] becomes [a,x].
		if ( previousItems.size() <= pathNodes.size()) {
			previousItems.clear();
			previousItems.addAll( pathNodes);
		}
	}
}
