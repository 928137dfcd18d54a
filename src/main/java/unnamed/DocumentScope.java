package unnamed;

/**
 * Five document scopes; result-set and all-documents each have a field-present variant.
 */
public enum DocumentScope {
	
	CURRENT_DOCUMENT,
	
	RESULT_SET,
	
	RESULT_SET_WITH_FIELD_PRESENT,
	
	ALL_DOCUMENTS,
	
	ALL_DOCUMENTS_WITH_FIELD_PRESENT
}
