/*
 * Describes one import item: fixed source database and collection names, target names that start
 * equal to them and can be changed, a check state and the document source. Getters without a
 * suffix return target names. The '2' getters return source names, which decide whether the item
 * is a collection or a whole-database import.
 */
package unnamed;

import com.google.common.base.Strings;

class DumpEntryBase implements DumpItem {

    private final String databaseName;
    private final String collectionName;
    protected final DocumentSource source;
    private TriState checkState = TriState.TRUE;
    private String targetCollection;
    private String targetDatabase;

    public DumpEntryBase(String databaseName, final String collectionName, final DocumentSource source) {
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.source = source;
        this.targetDatabase = databaseName;
        this.targetCollection = collectionName;
    }

    public TriState getCheckState() {
        return checkState;
    }

    public void setChecked(Boolean checkState) {
        this.checkState = TriState.fromBoolean(checkState);
    }

    public void setCheckStateValue(TriState checkState) {
        this.checkState = checkState;
    }

    public boolean isDatabaseImport() {
        // ('shop', null) is a database import, while ('shop', 'orders') is a collection.
        return !isCollection() && !Strings.isNullOrEmpty(getDatabaseName2());
    }

    public boolean isCollection() {
        return !Strings.isNullOrEmpty(getCollectionName2());
    }

    public boolean isSkipped() {
        return false;
    }

    @Override
    public DocumentSource getPath() {
        return source;
    }

    @Override
    public String getCollectionName() {
        return targetCollection;
    }

    @Override
    public String getDatabaseName() {
        return targetDatabase;
    }

    public void setTargetDatabase(String dbName) {
        // null becomes an empty string. The collection setter stores its value as given.
        this.targetDatabase = Strings.nullToEmpty(dbName);
    }

    public void setTargetCollection(String targetCollection) {
        this.targetCollection = targetCollection;
    }

    @Override
    public String toString() {
        // Uses source names, so renaming the target does not change the label.
        return isDatabaseImport() ? getDatabaseName2() : getCollectionName2();
    }

    public boolean isExcluded() {
        return false;
    }

    /**
     *
     * @return the sourceDatabase name
     */
    public String getDatabaseName2() {
        return databaseName;
    }

    /**
     * @return the sourceCollection name
     */
    public String getCollectionName2() {
        return collectionName;
    }

    @Override
    public void describeTo(StringBuilder sb) {
        // For database 'shop', collection 'orders' and target collection 'orders_v2', the text
        // after the source description is two tabs, then into collection 'shop.orders_v2', a
        // closing quote and a newline.
        this.getPath().describeImport(sb);
        if (isCollection()) {
            sb.append("\t\tinto collection '");
            sb.append(getDatabaseName());
            sb.append(".");
            sb.append(getCollectionName());
        } else if (isDatabaseImport()) {
            sb.append("\t\tinto database '");
            sb.append(getDatabaseName());
        }
        sb.append("'\n");
    }
}
