package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * The Query Builder works by adding/removing composites as the user creates rules.
 * Each composite represents one row, which might be an operator or a value.
 * This is the base composite for these elements.
 *
 */
public abstract class IndentedComposite extends Composite {
	protected final BuilderCallbacks callbacks;
	protected int indentLevel = 0;
	protected final Composite innerArea;
	
	/**
	 * Creates a properly-formatted element
	 * @param parent The parent
	 * @param callbacks Any callbacks
	 * @param indentLevel The indent level
	 */
	public IndentedComposite(Composite parent, BuilderCallbacks callbacks, int indentLevel) {
		// The outer composite only carries the indent and the background; innerArea holds the
		// row's own widgets.
		super(parent, SWT.NONE);
		this.callbacks = callbacks;
		this.indentLevel = indentLevel;
		this.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false)
				.create());
		this.setLayout(GridLayoutBuilder
				.empty()
				.setColumns(1)
				.setEqualWidth(false)
				.setSpacing(5, 5)
				.setMargins(0,0)
				.setMarginsAll(indentLevel*10, 0, 0, 0)
				.create());
		
		// The shadow colour shows through the indent margin and the spacing, so nested rows look
		// like they sit inside their group.
		this.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		
		innerArea = new Composite(this, SWT.BORDER);
		innerArea.setLayoutData(GridDataBuilder
								.defaults()
								.setAlignment(GridData.FILL, GridData.CENTER)
								.setGrab(true, false)
								.create());
		// Subclasses put their controls in innerArea, laid out in two columns.
		innerArea.setLayout(GridLayoutBuilder
							.empty()
							.setColumns(2)
							.setEqualWidth(false)
							.setSpacing(5, 3)
							.setMargins(5, 3)
							.setMarginsAll(0,0,0,0)
							.create());
	}
	
	/**
	 * @return The indent level
	 */
	public int getIndentLevel() {
		return this.indentLevel;
	}
	
	/**
	 * @return a string representation of this element
	 */
	public abstract String toQueryString();

}
