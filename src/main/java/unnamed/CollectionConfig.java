/*
 * Holds the connection, database name, collection name and filter query that identify one
 * collection view, and converts them to and from a plain map for storage. toMap always writes the
 * current format, with the connection serialized as an XML string. fromMap first checks that the
 * required keys are present, then resolves the connection according to the stored VERSION: "2.0.0"
 * looks the connection up by UUID in ConnectionStore, and "3.0.0" parses the XML. copy round-trips
 * through both methods, so a copy is built exactly as a reloaded config would be.
 */
package unnamed;

import com.google.common.collect.Sets;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CollectionConfig {
	/**
	 * Used as the filter when a stored map has no filterQuery key.
	 */
	public static final String EMPTY_FILTER = "{}";
	/**
	 * Written by toMap; fromMap also accepts "2.0.0" and rejects any other value.
	 */
	private static final String VERSION = "3.0.0";

	private final ConnectionInfo connectionInfo;
	private final String databaseName;
	private final String collectionName;
	/**
	 * The only mutable field; because equals and hashCode include it, changing it changes the hash
	 * of a config already stored in a hash-based collection.
	 */
	private       String filterQuery;

	public CollectionConfig(ConnectionInfo connectionInfo, String databaseName, String collectionName, String filterQuery) {
		this.connectionInfo = connectionInfo;
		this.databaseName   = databaseName;
		this.collectionName = collectionName;
		this.filterQuery    = filterQuery;
	}

	/**
	 * Any IllegalStateException that fromMap can raise can also come from here, for example when
	 * the connection XML cannot be turned back into a ConnectionInfo.
	 */
	public CollectionConfig copy() {
		return fromMap(toMap());
	}

	/**
	 * Throws IllegalStateException when a required key is missing, when the version is
	 * unsupported, or when no connection can be resolved; a missing filterQuery key is not an
	 * error.
	 */
	public static CollectionConfig fromMap(Map map) {
		Set<String> missingFields = ConfigValidator.setMinusKeys(Sets.newHashSet("VERSION", "connectionInfo", "databaseName", "collectionName"), map);

		if (!missingFields.isEmpty()) {
			throw new IllegalStateException("Collection config has missing fields: " + missingFields);
		}

		ConnectionInfo connectionInfo = null;

		Object version = map.get("VERSION");
		Object connectionInfoObject = map.get("connectionInfo");
		// For "2.0.0" the connection entry must be a map whose "id" is a UUID; any other shape
		// leaves connectionInfo null and fails at the null check below.
		if ("2.0.0".equals(version)) {
			if (connectionInfoObject instanceof Map) {
				Object idObject = ((Map)connectionInfoObject).get("id");
				if (idObject instanceof UUID) {
					// Look up the stored connection by its id
					connectionInfo = ConnectionStore.getInstance().findById((UUID)idObject);
				}
			}
		} else if ("3.0.0".equals(version)) {
			// For "3.0.0" a non-String connection entry is treated as leftover data from an older
			// format and rejected.
			if (connectionInfoObject instanceof String) {
				connectionInfo = ConnectionInfo.fromXml((String)connectionInfoObject);
			} else {
				throw new IllegalStateException("Configuration is from an older version which is no longer supported.");
			}
		} else {
			throw new IllegalStateException("Unsupported configuration format: " + version);
		}

		// Reached with null when the 2.0.0 lookup finds no match or the entry has the wrong shape,
		// or when fromXml returns null.
		if (connectionInfo == null) {
			throw new IllegalStateException("Could not determine connection details for this configuration.");
		}

		// The name fields are cast to String, so a value of another type throws
		// ClassCastException; a filterQuery key present with a null value yields null, not
		// EMPTY_FILTER.
		return new CollectionConfig(connectionInfo,
		                            (String)map.get("databaseName"),
		                            (String)map.get("collectionName"),
		                            map.containsKey("filterQuery") ? (String)map.get("filterQuery") : EMPTY_FILTER);
	}

	/**
	 * LinkedHashMap keeps VERSION first and the rest in insertion order; a null connectionInfo
	 * throws NullPointerException at the toXMLString call.
	 */
	public Map toMap() {
		Map map = new LinkedHashMap();
		map.put("VERSION", VERSION);
		map.put("connectionInfo", connectionInfo.toXMLString());
		map.put("databaseName", databaseName);
		map.put("collectionName", collectionName);
		map.put("filterQuery", filterQuery);

		return map;
	}

	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public String getFilterQuery() {
		return filterQuery;
	}

	public void setFilterQuery(String filterQuery) {
		this.filterQuery = filterQuery;
	}

	/**
	 * Compares the same four fields that hashCode combines, each null-safe, so equal configs
	 * always have equal hashes.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CollectionConfig that = (CollectionConfig)o;

		if (collectionName != null ? !collectionName.equals(that.collectionName) : that.collectionName != null) return false;
		if (connectionInfo != null ? !connectionInfo.equals(that.connectionInfo) : that.connectionInfo != null) return false;
		if (databaseName != null ? !databaseName.equals(that.databaseName) : that.databaseName != null) return false;
		if (filterQuery != null ? !filterQuery.equals(that.filterQuery) : that.filterQuery != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = connectionInfo != null ? connectionInfo.hashCode() : 0;
		result = 31 * result + (databaseName != null ? databaseName.hashCode() : 0);
		result = 31 * result + (collectionName != null ? collectionName.hashCode() : 0);
		result = 31 * result + (filterQuery != null ? filterQuery.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "CollectionConfigData{" +
				"connectionInfo=" + connectionInfo +
				", databaseName='" + databaseName + '\'' +
				", collectionName='" + collectionName + '\'' +
				", filterQuery='" + filterQuery + '\'' +
				'}';
	}
}
