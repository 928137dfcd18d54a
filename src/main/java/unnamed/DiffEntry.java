/*
 * One entry of a comparison result. It holds the side it belongs to, the source and target
 * collection configs, and the compared value for each side. For entries found in only one
 * collection, DiffResult fills the other side's value with null. The key methods join a config's
 * database and collection names with the value.
 */
package unnamed;

/**
 * Combines information about a single entry that differs between the compared collections or exists in only one of them.
 */
public class DiffEntry {

	/**
	 * Marks the whole entry; DiffResult sets it to DIFFERING, SOURCE_ONLY or TARGET_ONLY, and it
	 * is read through getSourceTypeInfo.
	 */
	private DiffSide typeInfo;

	private final CollectionConfig sourceNamespace;

	private final CollectionConfig targetNamespace;

	private Object sourceValue;

	private Object targetValue;

	public DiffEntry(DiffSide typeInfo, CollectionConfig sourceNamespace, CollectionConfig targetNamespace,
		Object sourceValue, Object targetValue) {
		this.typeInfo = typeInfo;
		this.sourceNamespace = sourceNamespace;
		this.targetNamespace = targetNamespace;
		this.sourceValue = sourceValue;
		this.targetValue = targetValue;
	}

	public DiffSide getSourceTypeInfo() {
		return typeInfo;
	}

	public void setTypeInfo(DiffSide typeInfo) {
		this.typeInfo = typeInfo;
	}

	public CollectionConfig getSourceNamespace() {
		return sourceNamespace;
	}

	public CollectionConfig getTargetNamespace() {
		return targetNamespace;
	}

	public Object getSourceValue() {
		return sourceValue;
	}

	public Object getTargetValue() {
		return targetValue;
	}
	
	public void setSourceValue(Object sourceValue) {
		this.sourceValue = sourceValue;
	}

	public void setTargetValue(Object targetValue) {
		this.targetValue = targetValue;
	}

	public String getSourceKey() {
		// Builds "db.collection/value": database shop, collection orders and value 42 give
		// shop.orders/42. A null value is written as the text null.
		return getSourceNamespace().getDatabaseName() + "." + getSourceNamespace().getCollectionName() + "/" + sourceValue;
	}

	public String getTargetKey() {
		return getTargetNamespace().getDatabaseName() + "." + getTargetNamespace().getCollectionName() + "/" + targetValue;
	}
	
}
