package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * Page for editing the SQL mapping; it edits the same SqlFormat as the format page instead of
 * loading its own.
 */
public class SqlMappingDialog extends AbstractWizardPage {

	private final SqlFormat options;
	private ColumnMappingTable mappingEditor;

	public SqlMappingDialog(SqlFormat options, PropertyStore store) {
		super("Customize SQL Mapping", store);
		this.options = options;
		setTitle("Customize SQL Mapping");
	}

	@Override
	protected void createContent(Composite container) {
		this.mappingEditor = new ColumnMappingTable(container, options);
	}

	@Override
	public void refresh() {
		mappingEditor.refresh();
	}
}
