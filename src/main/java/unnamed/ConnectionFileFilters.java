/*
 * Shared file dialog filters, kept as parallel extension and label arrays, plus layout data that
 * fills and grabs space in both directions.
 */
package unnamed;

public class ConnectionFileFilters {

	/**
	 * Entry i here pairs with entry i of filterNames, so both arrays must keep the same order and
	 * length.
	 */
	public static final String[] filterExtensions = { 
			"*.uri", 
			"*.txt",
			"*" 
	};

	public static final String[] filterNames = { 
			"Connection URI files (*.uri)", 
			"Text files (*.txt)", 
			"All files (*)" 
	};

	protected static GridDataBuilder createLayoutData() {
		return GridDataBuilder.fillAll().setGrab( true, true )
				.setMinimumSize( 700, 350 );
	}
}
