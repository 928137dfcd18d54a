/*
 * Builds the wizard page that gathers JSON import sources, either files picked in a dialog or the
 * clipboard, into the sources list shown by the ListenerHost table. Toolbar buttons route through
 * listener objects to addSourceFiles, removeSelectedSources and addClipboardSource, which change
 * sources and then refresh the table. Target database and collection names come from the wizard's
 * scope and subject when set, otherwise from the file path. validate checks only sources whose
 * check state is TRUE, and the page always moves on to the wizard's preview page and back to its
 * format page.
 */
package unnamed;

import com.google.common.base.Strings;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class JsonSourcePage extends AbstractWizardPage {
	protected final List<NamedItem> sources = new ArrayList<>();
	protected ListenerHost sourceTable;
	/**
	 * Passed into each file NamedItem when it is created; starts unticked.
	 */
	protected boolean validateJson = false;

	/**
	 * Supplies scope and subject overrides, target validation and the pages used for navigation.
	 */
	final MongoImportWizard importer;

	@SuppressWarnings("unchecked")
	protected JsonSourcePage(MongoImportWizard wizard) {
		super("Select JSON Files to Import", wizard.getWizardSettings());

		importer = wizard;
	}

	@Override
	protected void createContent(Composite composite) {

		createToolBar(composite);
		createSourceTable(composite);
		createValidateOption(composite);
	}

	protected void createValidateOption(Composite composite) {
		var ctrl = new Composite(composite, SWT.NONE);
		ctrl.setLayoutData(GridDataBuilder.fillAll().build());
		ctrl.setLayout(GridLayoutBuilder.standard().setColumns(2).build());

		var btn = new Button(ctrl, SWT.CHECK);
		btn.setText("&Validate JSON before import");
		// Initial state follows validateJson, so the box starts unticked.
		btn.addSelectionListener(new ExportOptionListener(this, btn));
		btn.setSelection(validateJson);

		SwtUtils.addHint(ctrl,
				"Check if a file contains valid JSON data before importing. This will slow down the import as the file is scanned twice."
						+ "\n\n"
						+ "Clipboard data will NOT be validated befored import.");
	}

	protected void createToolBar(Composite composite) {
		var bar = new ToolBar(composite, SWT.FLAT);
		bar.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).build());

		var tool1 = new ToolItem(bar, SWT.PUSH);
		tool1.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/plus.png"));
		tool1.setToolTipText("Add Source Files...");
		tool1.addSelectionListener(new PrimaryActionListener(this));

		var tool2 = new ToolItem(bar, SWT.PUSH);
		tool2.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/minus.png"));
		tool2.setToolTipText("Remove Selected JSON Sources");
		tool2.addSelectionListener(new SecondaryActionListener(this));

		new ToolItem(bar, SWT.SEPARATOR | SWT.VERTICAL);

		var tool3 = new ToolItem(bar, SWT.PUSH);
		tool3.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));
		tool3.setToolTipText("Get JSON from Clipboard");
		tool3.addSelectionListener(new WizardButtonListener(this));
	}

	protected void createSourceTable(Composite composite) {

		// The table gets the sources list itself, so refresh shows whatever the add and remove
		// methods have put there.
		sourceTable = new ListenerHost(composite, SWT.NONE, sources);
		sourceTable.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).build());
	}

	/**
	 * For each chosen file, builds a NamedItem with guessed target names; all new items are added
	 * at once, and only they are selected.
	 */
	final void addSourceFiles() {

		try {
			var dialog = new FileDialog(getShell(), SWT.MULTI | SWT.OPEN);
			dialog.setText("Select Source File");
			dialog.setOverwrite(true);
			dialog.setFilterExtensions(new String[] { "*.json", "*.js", "*" });
			dialog.setFilterNames(
					new String[] { "JSON Text File (*.json)", "JS File (*.js)", "All Files (*.*)" });

			if (dialog.open() == null) {
				// user aborted
				return;
			}

			List<File> files = SwtUtils.toFileList(dialog);
			List<NamedItem> list = new ArrayList<>(files.size());

			for (File file : files) {

				var path = file.toPath().normalize(); // removes .. etc

				// guess target database
				String database = "";

				// The parent directory name is taken as the database. Example:
				// /data/shop/orders.json has 3 name elements, giving database "shop" and
				// collection "orders".
				if (path.getNameCount() > 2) // expecting at least c:/dir/file
					database = path.getName(path.getNameCount() - 2).toString();

				// A wizard scope replaces the guessed database for every file.
				if (importer.scope != null) {
					database = importer.scope;
				}

				// An invalid name is blanked rather than rejected, so validate later asks the user
				// to fill it in.
				if (!NameValidator.isValidDatabaseName(database))
					database = "";

				// guess target collection
				String collection = path.getName(path.getNameCount() - 1).toString();

				// Only a lowercase ".json" suffix is removed; "orders.js" stays as the collection
				// name.
				if (collection.endsWith(".json")) {
					collection = collection.substring(0, collection.length() - 5);
				}

				if (importer.subject != null) {
					collection = importer.subject;
				}

				if (!NameValidator.isValidCollectionName(collection))
					collection = "";

				// add item
				list.add(new NamedItem(database, collection, path, validateJson));
			}

			sources.addAll(list);
			sourceTable.refresh();
			// Selects only the items added in this call.
			sourceTable.selectMatching(list::contains);

		} catch (Throwable e) {
			// Any failure, including one thrown by a list or the table, ends in an error dialog
			// instead of leaving the page.
			Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.",
					e);
		}
	}

	final void addClipboardSource() {

		// nullToEmpty turns a missing scope or subject into an empty name, which validate then
		// reports as a missing target.
		sources.add(new NamedItem(Strings.nullToEmpty(importer.scope),
				Strings.nullToEmpty(importer.subject),
				ClipboardTarget.create(getShell().getDisplay()), ImportClashPolicy.OVERWRITE_EXISTING));

		sourceTable.refresh();
	}

	final void removeSelectedSources() {

		var list = sourceTable.getSelectedIndices();

		if (!list.isEmpty()) {

			// remove from the end so the remaining indices stay valid
			Collections.sort(list, Collections.reverseOrder());
			// The cast picks List.remove(int index); a boxed Integer would call remove(Object) and
			// search for an equal element instead.
			list.forEach(i -> sources.remove((int) i));

			sourceTable.refresh();
		}
	}

	@Override
	public String validate() {

		if (getSelectedSources().stream().findAny().isEmpty())
			return "Please select a JSON file to import";

		if (getSelectedSources().stream().anyMatch(s -> s.getDatabaseName().isEmpty() || s.getCollectionName().isEmpty()))
			return "You must specify a target database/collection for all imports";

		return importer.validateTargets(getSelectedSources()).orElse("");
	}

	@Override
	public IWizardPage getNextPage() {
		return importer.importPreviewPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return importer.importFormatPage;
	}

	@Override
	public boolean performFinish() {
		return super.performFinish();
	}

	/**
	 * Builds a new list on each call, holding only sources whose check state is TRUE.
	 */
	public List<NamedItem> getSelectedSources() {

		return sources.stream()
				.filter(s -> s.getCheckState().equals(TriState.TRUE))
				.collect(Collectors.toList());
	}
}
