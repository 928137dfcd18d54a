package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Shows how the SQL export is mapped: target table, dialect and generated statements, as set in
 * the export options. refresh() re-reads the options after the previous page changed them.
 */
public class MappingEditor {

	private final Session options;
	private final Text text;

	public MappingEditor(Composite parent, Session options) {
		this.options = options;
		text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		text.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		refresh();
	}

	public void refresh() {
		if (text.isDisposed()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		options.describe(sb);
		sb.append(options.useAutoIncrementPrimaryKey
				? "\nPrimary key: an extra auto-increment column; _id becomes a plain column.\n"
				: "\nPrimary key: the _id field.\n");
		text.setText(sb.toString());
	}
}
