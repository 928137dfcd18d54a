package unnamed;

/**
 * Saved state of a string-length histogram, with the count of whitespace-only strings.
 */
public class BlankStringSnapshot extends NumericStats {
	/**
	 * Counts the strings made only of whitespace, kept beside the inherited length statistics.
	 */
	public long blankCount;
}
