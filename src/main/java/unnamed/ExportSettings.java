/*
 * Captures the wizard state for one export job at construction: format, scope, skip and limit,
 * query text, selected-document supplier, target and the database and collection exported. The
 * constructor derives a per-collection JSON file under the wizard's chosen folder, and keeps the
 * query text and the selection only for the scopes that use them. An empty database marks a
 * server-wide export and an empty collection a whole-database export, while a null in either marks
 * the settings incomplete.
 */
package unnamed;

import com.google.common.base.Strings;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

public class ExportSettings {

	protected final ExportDescription description;
	protected final ImportFormat format;
	protected final DocumentSource target;
	protected final boolean archive;
	protected final boolean localExcludedFromFullExport;
	protected final String database;
	protected final String collection;
	protected final ExportSource scope;
	protected final int skip;
	protected final int limit;
	protected final String queryString;
	protected final Supplier selectedSupplier;
	final ExportWizard wizard;

	public ExportSettings(final ExportWizard wizard, final String database, final String collection) {

		this.wizard = wizard;
		this.description = wizard.createExporter();
		this.format = wizard.getSelectedFormat();
		// archive is true only for the BSON_ARCHIVE format.
		this.archive = ImportFormat.BSON_ARCHIVE.equals(format);
		this.scope = wizard.getExportMode();
		this.skip = wizard.sampleCount;
		this.limit = wizard.sampleLimit;
		// Query text is kept only for CURRENT_QUERY_RESULT; every other scope gets "".
		this.queryString = scope == ExportSource.CURRENT_QUERY_RESULT ? wizard.queryText : "";
		// Other scopes get a supplier of an empty list, never null.
		this.selectedSupplier = scope == ExportSource.SELECTED_DOCUMENTS ? wizard.selectedItemsSupplier : Collections::emptyList;
		this.database = database;
		this.collection = collection;

		// A missing optionSelection and a missing property both mean false, so "local" stays
		// included.
		this.localExcludedFromFullExport = wizard.optionSelection == null ? false
				: Optional.ofNullable((Boolean) wizard.optionSelection.getProperty("isLocalExcludedFromFullExport"))
						.orElse(Boolean.FALSE);

		// JSON exports of a collection go to their own file below the chosen folder
		DocumentSource target = wizard.getTarget();
		// Only file targets with one of the three JSON formats and a non-null collection are
		// rewritten; every other case keeps the wizard's target.
		if (target instanceof FileTarget) {
			switch (this.format) {
			case JSON_MONGO_SHELL:
			case JSON_MONGOEXPORT:
			case JSON_SIMPLE_MULTILINE:
				if (collection != null) {
					switch (this.scope) {
					case DATABASES:
						// Example: folder /out, database "shop" and collection "orders" give
						// /out/orders.json when archiveTargetValid is set, otherwise
						// /out/shop/orders.json.
						if (wizard.archiveTargetValid)
							target = FileTarget.of(Paths.get(wizard.getTarget().toString(), collection + ".json"));
						else
							target = FileTarget.of(Paths.get(wizard.getTarget().toString(), database, collection + ".json"));
						break;
					case COLLECTIONS_FROM_DIFFERENT_DATABASES:
						target = FileTarget.of(Paths.get(wizard.getTarget().toString(), database, collection + ".json"));
						break;
					// All collections share one database here, so files sit directly in the chosen
					// folder.
					case MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE:
						target = FileTarget.of(Paths.get(wizard.getTarget().toString(), collection + ".json"));
						break;
					case SERVER:
						target = FileTarget.of(Paths.get(wizard.getTarget().toString(), database, collection + ".json"));
						break;
					default:
						target = wizard.getTarget();
						break;
					}

				}
				break;
			}

		}
		this.target = target;
	}

	public ExportSettings(final ExportWizard wizard, final String database) {
		this(wizard, database, "");
	}

	public ExportSettings(final ExportWizard wizard) {
		this(wizard, "", "");
	}

	public boolean isIncomplete() {
		// Either value being null marks the settings incomplete; empty strings do not.
		return database == null || collection == null;
	}

	public boolean isCollection() {
		// Both null and "" count as no collection.
		return !Strings.isNullOrEmpty(collection);
	}

	public boolean isCollectionEmpty() {
		return collection != null && collection.isEmpty();
	}

	public boolean isServer() {
		// Only an empty database name marks a server export; null does not.
		return database != null && database.isEmpty();
	}

	public boolean appliesToDatabase(final String database) {
		// Example: in a server export with the exclusion set, "local" gives false and "shop" gives
		// true; outside a server export only the exact name matches.
		if (isServer())
			return !localExcludedFromFullExport || !"local".equals(database);
		else
			return Objects.equals(this.database, database);
	}

	public ExportDescription getDescription() {
		return description;
	}

	public String getDatabase() {
		return database;
	}

	public ImportFormat getFormat() {
		return format;
	}

	public List getCollections() {
		// The list always holds exactly one element, which may be null or "".
		return Collections.singletonList(collection);
	}

	public String getCollection() {
		return collection;
	}

	public boolean isArchive() {
		return archive;
	}

	public ExportSource getScope() {
		return scope;
	}

	public DocumentSource getTarget() {
		return target;
	}

	public int getSkip() {
		return skip;
	}

	public int getLimit() {
		return limit;
	}

	public String getQueryString() {
		return queryString;
	}

	public Supplier getSelectedSupplier() {
		return selectedSupplier;
	}


}
