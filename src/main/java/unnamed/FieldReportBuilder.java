/*
 * Builds a field report as label, record and description rows, all written through the abstract
 * addRow that a subclass supplies. describeField, describeArrayElements and describeFieldType each
 * write identity and count rows for one schema node, then call addProbabilities, then
 * describeArrayStats. describeArrayStats adds array length rows and hands the node to a
 * ReportRowVisitor, which writes chart-specific rows back through addRow or describeNumeric.
 * Descriptions come from format templates filled with truncated path, name and type strings.
 * Public methods return this, so calls can be chained.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Encapsulates reporting logic used for generating various reports.
 *
 */
public abstract class FieldReportBuilder
{

	/**
	 * Every row goes through here. Rows with a null label serve as sub-lines under the heading row
	 * written just before them, and those sub-lines pass a null description.
	 */
	protected abstract void addRow(String label, String record, String description);

	public static final String latestDateDescription = "The latest date value stored.";
	public static final String earliestDateDescription = "The earliest date value stored.";

	/**
	 * In %1s and %2s the digits are minimum widths, not argument indexes, so the arguments fill in
	 * order: path, then a phrase such as "an array".
	 */
	private static String valueMatchDescription = "This represents the instances where \"%1s\" is %2s.";

	private static String arrayElementSummaryDescription =
		"This is a summary of all elements of type %1s found in array \"%2s\" across all documents.";

	private static String totalCollectionDocsDescription = "The total number of documents in this collection.";
	private static String totalViewDocsDescription = "The total number of documents in this view.";
	private static String matchingCollectionDocsDescription = "The number of matching documents analyzed in this collection.";
	private static String matchingViewDocsDescription = "The number of matching documents analyzed in this view.";
	private static String fieldNameDescription = "The name of the field.";
	private static String pathNameDescription = "The complete path name of the field.";

	/**
	 * Filled with the kind word ("field" or "element") and then the path name.
	 */
	private static String totalOccurrencesDescription =
		"The total number of times the %s \"%s\" was found across all documents.";

	/**
	 * Filled with the kind word, the path name and the type name, in that order.
	 */
	private static String totalFieldTypeOccurrencesDescription =
		"The total number of times the %s \"%s\" was found to have field type %s across all documents.";

	private static String totalArrayElementOccurrencesDescription =
		"The total number of elements of \"%1s\" that were found with type %2s across all documents.";

	private static String globalFieldProbabilityDescription = "The global (path) probability of this field.";

	private static String globalFieldTypeProbabilityDescription = "The global (path) probability of this field type.";

	private static String globalArrayElementProbabilityDescription = "The global (path) probability of this array element type.";

	private static String inDocumentProbabilityDescription =
		"This represents the probability that a document contains this field \"%1s\".";

	/**
	 * Takes three arguments; callers pass the parent path twice, first and last, with the field
	 * name between.
	 */
	private static String inSubdocumentProbabilityDescription =
		"This represents the probability with which the sub-document \"%s\" contains a field \"%s\".\n\n" +
		"Note: This is subtly different from the Member-of-Parent Probability, " +
		"which considers the member probability across all found instances " +
		"(i.e. not just Object instances) of the parent field \"%s\".";

	private static String inObjectElementProbabilityDescription =
		"This represents the probability with which an Object element of \"%s\" contains a field \"%s\".\n\n" +
		"Note: This is subtly different from the Member-of-Element Probability, " +
		"which considers the member probability across all found elements "+
		"(i.e. not just Object elements) of the array \"%s\".";

	/**
	 * Callers fill the middle slot with the element's label rather than its name.
	 */
	private static String inArrayProbabilityDescription =
		"This represents the probability with which the array \"%s\" contains an element \"%s\".\n\n" +
		"Note: This is subtly different from the Element-of-Parent probability, " +
		"which considers the member probability across all found instances " +
		"(i.e. not just Array instances) of the parent field \"%s\".";


	private static String memberOfParentProbabilityDescription =
		"This represents the probability that the parent field \"%s\" contains a field \"%s\".\n\n" +
		"Note: This is subtly different from the In-Subdocument Probability, " +
		"which only considers the member probability across Object instances of the parent field \"%s\".";

	private static String memberOfElementProbabilityDescription =
		"This represents the probability that an element of \"%s\" contains a field \"%s\".\n\n" +
		"Note: This is subtly different from the In-Object-Element Probability, " +
		"which only considers the element probability across Object elements of the array \"%s\".";


	private static String elementOfParentProbabilityDescription =
		"This represents the probability that the parent field \"%s\" contains an element \"%s\".\n\n" +
		"Note: This is subtly different from the In-Array Probability, " +
		"which only considers the member probability across Array instances of the parent field \"%s\".";

	private static String fieldTypesDescription =
		"The different field types the %s \"%s\" was found to have across documents.";

	/**
	 * These prefixes are joined directly to a type name, so "Field type :" plus "String" gives
	 * "Field type :String".
	 */
	private static String fieldTypeLabel = "Field type :";
	private static String arrayElementTypeLabel = "Array element type :";

	private static String typeProbabilityDescription =
		"The probability with which the field \"%s\" was found to have type %s, across all documents.";

	private static String elementTypeProbabilityDescription =
		"The probability with which an element of array \"%1s\" is found to be of type %2s.";

	private static String averageElementsDescription = "The average number of elements contained in Array %s of \"%s\".";
	private static String totalElementsDescription = "The total number of elements found across all Array %s of \"%s\".";
	private static String elementTypesDescription = "The various element types found across all Array %s of \"%s\".";
	private static String containingDocsDescription = "The number of documents that contain \"%s\".";

	private static String containingDocsFieldTypeDescription =
		"The number of documents that contain \"%s\" with type %s.";

	private static String containingDocsElementTypeDescription =
		"The number of documents that contain elements of \"%s\" with type %s.";

	private static String minValueDescription = "The minimum value found in all %s instances of this field.";
	private static String maxValueDescription = "The maximum value found in all %s instances of this field.";
	private static String averageValueDescription = "The average value found in all %s instances of this field.";

	private static String zeroCountDescription =
		"The number of times %s instances of this field were 0 across all documents.";

	private static String emptyStringCountDescription =
		"The number of String instances of this field that are empty.";

	/**
	 * Package-visible, unlike most templates here, so ReportRowVisitor can use these descriptions.
	 */
	static String whitespaceStringCountDescription =
		"The number of String instances of this field that contain only white-space.";

	static String trueCountDescription = "The number of Bool instances of this field that are true.";

	static String falseCountDescription = "The number of Bool instances of this field that are false.";


	/**
	 * Adds rows to the report describing the properties of the specified field or root node and its array element
	 * summary if it contains just one child node.
	 *
	 * @param field
	 *            the field to describe
	 * @param report
	 *            the main analysis report containing the node
	 * @return this instance for method chaining
	 */
	public FieldReportBuilder describeField(FieldNode field, AnalysisReport report)
	{

		// For the root, the node count is the number of matching documents analysed, and
		// isDatabase switches the wording between view and collection.
		if (field.isRoot()) {
			addRow("Number of Matching Documents Analyzed", String.valueOf(field.getCount()),
				report.getSource().isDatabase() ? matchingViewDocsDescription : matchingCollectionDocsDescription);

			// A negative sequence value is shown as "unknown" rather than as a number.
			addRow("Total Number of Documents in " + (report.getSource().isDatabase() ? "View" : "Collection"),
				report.getSequence() < 0 ? "unknown" : String.valueOf(report.getSequence()),
				report.getSource().isDatabase() ? totalViewDocsDescription : totalCollectionDocsDescription);

		} else {

			// The truncated path serves both as the record value and inside the descriptions
			// below.
			String pathName = ResultView.truncate(field.getFullPath());
			addRow("Path Name", pathName, pathNameDescription);

			// Array elements are described as "element" and other nodes as "field" in the
			// occurrence text.
			final String fieldName = field.isArrayElement() ? "element" : "field";

			addRow("Total Occurrences", String.valueOf(field.getCount()),
				String.format(totalOccurrencesDescription, fieldName, pathName));

			addRow("Total Containing Documents", String.valueOf(field.getDocumentCount()),
				String.format(containingDocsDescription, pathName));

			addRow("Global Probability", formatPercent(field.getGlobalRatio()), globalFieldProbabilityDescription);

			// If field contained in parent
			FieldNode parent = field.getParentNode();

			// Parent-relative probabilities are written only when the parent is a non-root node;
			// top-level fields get a single In-Document row instead.
			if ((parent != null) && (!parent.isRoot())) {

				// Three cases: a member of an array-elements summary, an array element itself, and
				// a member of a sub-document. Each writes an own-ratio row and a parent-ratio row.
				if (parent.isArrayElementsSummary()) {

					String parentPath = ResultView.truncate(parent.getFullPath());


					addRow("In-Object-Element Probability", formatPercent(field.getOwnRatio()),
						String.format(inObjectElementProbabilityDescription,
						parentPath, ResultView.truncate(field.getName()), parentPath));

					addRow("Member-of-Element Probability", formatPercent(field.getParentRatio()),
						String.format(memberOfElementProbabilityDescription,
						parentPath, ResultView.truncate(field.getName()), parentPath));

				} else if (field.isArrayElement()) {

					String parentPath = ResultView.truncate(parent.getFullPath());


					// Array elements are named in these texts by getLabel, whereas the other two
					// cases use getName.
					addRow("In-Array Probability", formatPercent(field.getOwnRatio()),
						String.format(inArrayProbabilityDescription,
						parentPath, ResultView.truncate(field.getLabel()), parentPath));

					addRow("Element-of-Parent Probability", formatPercent(field.getParentRatio()),
						String.format(elementOfParentProbabilityDescription,
						parentPath, ResultView.truncate(field.getLabel()), parentPath));

				} else {

					// This case uses the full path as returned, without truncate.
					String parentPath = parent.getFullPath();


					addRow("In-Subdocument Probability", formatPercent(field.getOwnRatio()),
						String.format(inSubdocumentProbabilityDescription,
						parentPath, ResultView.truncate(field.getName()), parentPath));

					addRow("Member-of-Parent Probability", formatPercent(field.getParentRatio()),
						String.format(memberOfParentProbabilityDescription,
						parentPath, ResultView.truncate(field.getName()), parentPath));
				}

			} else {

				addRow("In-Document Probability", formatPercent(field.getOwnRatio()),
					String.format(inDocumentProbabilityDescription, ResultView.truncate(field.getName())));
			}
		}

		// Type probability rows for the field itself follow its identity rows.
		addProbabilities(field);

		// If the field has exactly one child, describe it as well

		if (field.getChildren().size() == 1) {

			// With exactly one child the stream cannot be empty, so get() succeeds; that child's
			// array and chart rows are added under the field's own path.
			TypeNode summary = field.getChildren().stream().findFirst().get();
			describeArrayStats(summary, ResultView.truncate(field.getFullPath()));
		}

		return this;
	}

	/**
	 * Adds rows to the report describing the properties of the specified array elements summary
	 * contained within the specified array field.
	 *
	 * @param arrayElements
	 *            the array element summary or summaries to describe
	 * @param field
	 *            the array field that contains the array elements
	 * @return this instance for method chaining
	 */
	public FieldReportBuilder describeArrayElements(final TypeNode arrayElements, final FieldNode field)
	{
		// Writes rows for the summary node that stands for all elements of one type in an array
		// field.
		final String pathName = ResultView.truncate(field.getFullPath());
		final String fieldName = ResultView.truncate(field.getName());

		addRow("Type", "Summary of array elements",
			String.format(arrayElementSummaryDescription, arrayElements.getTypeName(), pathName));

		addRow("Name", fieldName, fieldNameDescription);
		addRow("Path Name", pathName, pathNameDescription);
		// The record is the bare type name, and the description is the label prefix joined to it.
		addRow("Array Element Type", arrayElements.getTypeName(), arrayElementTypeLabel + arrayElements.getTypeName());

		addRow("Total Occurrences", String.valueOf(arrayElements.getCount()),
			String.format(totalArrayElementOccurrencesDescription, pathName, arrayElements.getTypeName()));

		addRow("Total Containing Documents", String.valueOf(arrayElements.getDocumentCount()),
			String.format(containingDocsElementTypeDescription, pathName, arrayElements.getTypeName()));

		// Ratios are in the 0 to 1 range and become percentages through formatPercent.
		addRow("Global Probability", formatPercent(arrayElements.getGlobalRatio()), globalArrayElementProbabilityDescription);

		addRow("Element Type Probability", formatPercent(arrayElements.getRatio()),
			String.format(elementTypeProbabilityDescription, pathName, arrayElements.getTypeName()));

		// Probabilities come before the array statistics and chart rows, in the same order as the
		// other describe methods.
		addProbabilities(arrayElements);
		describeArrayStats(arrayElements, pathName);
		return this;
	}

	/**
	 * Adds the Probability subtree of the specified schema node to the calling report.
	 *
	 * @param parent
	 *            the schema node whose Probability subtree will be added
	 */
	private void addProbabilities(SchemaNode parent)
	{

		// Entries are gathered into a fresh list by ChartFactory; when none are found, nothing is
		// written, not even the not-set heading.
		List<ChartEntry> probabilities = new ArrayList<ChartEntry>();
		Optional<String> notSetKey = ChartFactory.notSetProbability(parent);
		ChartFactory.collectProbabilities(parent, probabilities);

		if (probabilities.isEmpty()) {
			return;
		}

		// When present, the not-set key becomes a heading row, and the entries below are written
		// as unlabelled sub-rows.
		if (notSetKey.isPresent()) {
			addRow(notSetKey.get(), "", null);
		}


		for (ChartEntry probability : probabilities) {

			// An entry keyed "Not set" is worded as the field being absent; every other key is
			// worded as a type occurring.
			if (probability.getKey() == "Not set") {
				addRow(null, "This field does not occur with " +
					StringUtils2.formatProbability(probability.getValue().doubleValue()) + " probability.", null);

			} else {
				addRow(null, "The type '" + probability.getKey() + "' occurs with " +
					StringUtils2.formatProbability(probability.getValue().doubleValue()) + " probability.", null);
			}
		}

	}

	/**
	 * Adds rows to the calling report describing the specified field type.
	 *
	 * @param type
	 *            the type to describe
	 * @param field
	 *            the field that contains the specified type
	 * @return this instance for method chaining
	 */
	public FieldReportBuilder describeFieldType(TypeNode type, FieldNode field)
	{

		String pathName = ResultView.truncate(field.getFullPath());
		String name = ResultView.truncate(field.getName());
		String description;
		String recordData;

		// The record and description wording depend on the node's class. For a plain type named
		// "Int32" at path "a.b", the description reads: This represents the instances where "a.b"
		// is of type Int32.
		if (type instanceof ObjectNodeVisitor) {

			description = String.format(valueMatchDescription, pathName, "a sub-document");
			recordData = "Sub-document instance";

		} else if (type instanceof ArrayFieldNode) {

			description = String.format(valueMatchDescription, pathName, "an array");
			recordData = "Array instance";

		} else {

			description = String.format(valueMatchDescription, pathName, "of type " + type.getTypeName());
			recordData = type.getTypeName() + " instance";
		}

		addRow("Type", recordData, description);
		addRow("Name", name, fieldNameDescription);
		addRow("Path Name", pathName, pathNameDescription);
		addRow("Field Type", type.getTypeName(), fieldTypeLabel + type.getTypeName());

		// The kind word comes from the field, not the type, so a type under an array element reads
		// "element".
		addRow("Total Occurrences", String.valueOf(type.getCount()),
			String.format(totalFieldTypeOccurrencesDescription,
			(field.isArrayElement()) ? "element" : "field", pathName, type.getTypeName()));

		addRow("Total Containing Documents", String.valueOf(type.getDocumentCount()),
			String.format(containingDocsFieldTypeDescription, pathName, type.getTypeName()));

		addRow("Global Probability", formatPercent(type.getGlobalRatio()), globalFieldTypeProbabilityDescription);

		addRow("Type Probability", formatPercent(type.getRatio()),
			String.format(typeProbabilityDescription, pathName, type.getTypeName()));

		// Probability rows come first, then the array length and chart rows for this type.
		addProbabilities(type);
		describeArrayStats(type, pathName);
		return this;
	}

	/**
	 * Adds to the calling report statistical information describing an array field or array elements
	 * contained in the specified type.
	 *
	 * @param type
	 *            the field type containing the array field or array elements to describe
	 * @param pathName
	 *            the complete path name of the specified type
	 * @return this instance for method chaining
	 */
	public FieldReportBuilder describeArrayStats(TypeNode type, String pathName)
	{


		// Only ArrayFieldNode instances get the average and total element rows. The wording is
		// "elements" for an elements summary and "instances" otherwise.
		if (type instanceof ArrayFieldNode) {

			ArrayFieldNode node = (ArrayFieldNode)type;
			String typeName = node.isArrayElementsSummary() ? "elements" : "instances";

			// The element ratio is shown with two decimals, so 2.5 appears as "2.50".
			addRow("Average Number of Elements", String.format("%1.2f", node.getElementRatio()),
				String.format(averageElementsDescription, typeName, pathName));

			addRow("Total Elements", String.valueOf(node.getSummaryCount()),
				String.format(totalElementsDescription, typeName, pathName));
		}

		// Every type, array or not, is passed to the visitor, which adds rows for its chart kind
		// and may call describeNumeric back on this builder.
		type.acceptVisitor(new ReportRowVisitor(this, type));

		return this;
	}

	/**
	 * Convert input value to a percentage string.
	 *
	 * @param value
	 *            the value from 0-1 to convert
	 * @return the converted percentage from 0-100%
	 */
	private static String formatPercent(double value)
	{
		// Scales a 0 to 1 ratio to a percentage with one decimal: 0.4567 becomes 45.67 and is
		// shown as "45.7%".
		return String.format("%1.1f%%", value * 100);
	}

	/**
	 * Sets row values using the result values stored in the specified chart.
	 *
	 * @param numeric
	 *            the numeric type associated with the chart
	 * @param result
	 *            the numeric chart containing the values to describe
	 * @return this instance for method chaining
	 */
	public FieldReportBuilder describeNumeric(final TypeNode numeric, StatisticsChart result)
	{
		// Each label starts with the chart's value name, for example "Minimum " followed by that
		// name, and each description names the node's type.
		addRow("Minimum " + result.getValueName(),
			String.valueOf(result.getMinValue()), String.format(minValueDescription, numeric.getTypeName()));

		addRow("Maximum " + result.getValueName(),
			String.valueOf(result.getMaxValue()), String.format(maxValueDescription, numeric.getTypeName()));

		addRow("Average " + result.getValueName(),
			String.valueOf(result.getAverage()), String.format(averageValueDescription, numeric.getTypeName()));

		// The chart's underflow count is reported as the number of zero values.
		addRow(result.getValueName() + " is 0", String.valueOf(result.getUnderflowCount()),
			String.format(zeroCountDescription, numeric.getTypeName()));

		return this;
	}
}
