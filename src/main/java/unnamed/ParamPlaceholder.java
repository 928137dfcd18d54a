/*
 * Records where a placeholder starts in the template's SQL text, and the column it stands for, so
 * bind can splice in the value.
 */
package unnamed;

class ParamPlaceholder {
	public int index;
	public ColumnDefinition definition;

	public ParamPlaceholder(int index, ColumnDefinition definition) {
		this.index = index;
		this.definition = definition;
	}
}
