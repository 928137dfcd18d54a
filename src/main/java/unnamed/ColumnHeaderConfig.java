/*
 * Groups the column header setup into one aggregate configuration: a default header style with
 * right-aligned text, and resize hover bindings tied to the given hover layer.
 */
package unnamed;

import org.eclipse.nebula.widgets.nattable.config.AggregateConfiguration;
import org.eclipse.nebula.widgets.nattable.hover.HoverLayer;
import org.eclipse.nebula.widgets.nattable.hover.config.ColumnHeaderResizeHoverBindings;
import org.eclipse.nebula.widgets.nattable.layer.config.DefaultColumnHeaderStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;

class ColumnHeaderConfig extends AggregateConfiguration {

	final DataGridPanel owner;

	public ColumnHeaderConfig(DataGridPanel outer, HoverLayer hl) {
		this.owner = outer;
		// Both helpers run from the constructor, so a subclass override runs before that
		// subclass's own fields are set.
		addColumnHeaderStyleConfig();
		addColumnHeaderUIBindings(hl);
	}

	protected void addColumnHeaderStyleConfig(){
		final DefaultColumnHeaderStyleConfiguration colHeaderStyle = new DefaultColumnHeaderStyleConfiguration();
		colHeaderStyle.hAlign = HorizontalAlignmentEnum.RIGHT;
		addConfiguration(colHeaderStyle);
	}

	protected void addColumnHeaderUIBindings(HoverLayer hl){
		addConfiguration(new ColumnHeaderResizeHoverBindings(hl));
	}
}
