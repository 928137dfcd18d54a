package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * Page for editing the SQL mapping; it edits the same Session as the format page instead of
 * loading its own.
 */
public class SqlMappingDialog extends AbstractWizardPage {

	private final Session options;
	private MappingEditor mappingEditor;

	public SqlMappingDialog(Session options, PropertyStore store) {
		super("Customize SQL Mapping", store);
		this.options = options;
		setTitle("Customize SQL Mapping");
	}

	@Override
	protected void createContent(Composite container) {
		this.mappingEditor = new MappingEditor(container, options);
	}

	@Override
	public void refresh() {
		mappingEditor.refresh();
	}
}
