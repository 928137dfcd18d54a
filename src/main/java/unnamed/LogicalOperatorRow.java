/*
 * A query builder row holding a $and/$or operator combo, a filler and a delete button in one
 * three-column line. Changing the operator asks the builder callbacks to refresh; the delete
 * button asks them to remove this row. toQueryString writes only the start of the operator clause.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class LogicalOperatorRow extends IndentedComposite {

	protected Combo operatorCombo;

	public LogicalOperatorRow(final Composite parent, final BuilderCallbacks callbacks, final  boolean isAnd, final int indentLevel) {
		super(parent, callbacks, indentLevel);

		// Three columns: operator combo, filler label, toolbar.
		final Composite container = new Composite(innerArea, SWT.NONE);
		container.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		container.setLayout(GridLayoutBuilder.empty().setColumns(3)
				.setEqualWidth(false).setSpacing(10, 5).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create());

		this.operatorCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		operatorCombo.add("$and");
		operatorCombo.add("$or");
		// The combo is filled before the listener is attached, and setText below is programmatic,
		// so neither fires it.
		operatorCombo.addSelectionListener(new OperatorSelectionListener3(this, callbacks));

		if (isAnd) {
			operatorCombo.setText("$and");
		} else {
			operatorCombo.setText("$or");
		}

		// The filler grabs the spare width, pushing the toolbar to the right edge.
		final Label leftFill = new Label(container, SWT.NONE);
		leftFill.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		final ToolBar toolbar = new ToolBar(container, SWT.FLAT);
		toolbar.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.RIGHT, SWT.CENTER).setGrab(false, false).create());

		final ToolItem deleteButton = new ToolItem(toolbar, SWT.PUSH);
		deleteButton.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/bullet_delete.png"));
		deleteButton.addSelectionListener(new DeleteRowListener(this, callbacks));
	}

	@Override
	public String toQueryString() {
		final StringBuilder builder = new StringBuilder();
		if (indentLevel > 0) {
			builder.append("{ ");
		}
		builder.append(operatorCombo.getText());
		builder.append(": [ ");

		return builder.toString();
	}
}
