package unnamed;

import com.google.common.collect.ImmutableMap;

/**
 * An enumeration of the different formats that analysis results can be exported to.
 * 
 *
 */
enum ExportFormat
{
	/**
	 * Each map links a file extension to the filter text shown in a file dialog.
	 */
	Docx("MS Word (.docx)", ImmutableMap.of("docx", "MS Word (*.docx)")),
	Csv("CSV (.csv)", ImmutableMap.of("csv", "CSV (*.csv)"));

	private String label;
	/**
	 * Package-visible and also returned by getExtensions. Both give the same map.
	 */
	ImmutableMap<String, String> extensions;

	/**
	 * Constructs an ExportFormat.
	 *
	 * @param label
	 *             the format label used
	 * @param extensions
	 *             the valid extensions for files using the format
	 */
	ExportFormat(String label, ImmutableMap<String, String> extensions)
	{
		this.label = label;
		this.extensions = extensions;
	}

	/**
	 * Returns the display name of the format.
	 *
	 * @return a String containing the name of the format
	 */
	public String displayName()
	{
		return label;
	}

	/**
	 * Returns the extensions available for the format.
	 *
	 * @return an immutable map with the available extensions
	 */
	public ImmutableMap<String, String> getExtensions()
	{
		return extensions;
	}
}
