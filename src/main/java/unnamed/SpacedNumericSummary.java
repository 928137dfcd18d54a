/*
 * NumericStats with one extra count, numWhiteSpace, serialized after the parent's fields.
 */
package unnamed;

public class SpacedNumericSummary extends NumericStats {
	public long numWhiteSpace;
}
