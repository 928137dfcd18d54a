/*
 * Collects report rows as plain text lines: "caption : value", or an indented "    - value" when
 * the caption is null. Tooltips are dropped.
 */
package unnamed;

class PlainTextBuilder extends FieldReportBuilder {

	public final StringBuilder text;
	final ResultView owner;

	PlainTextBuilder( ResultView owner) {
		this.owner = owner;

		text = new StringBuilder();
	}

	@Override
	protected void addRow( String labelCaption, String fieldCaption, String tooltip) {
		if ( labelCaption != null) {
			text.append( labelCaption);
			text.append( " : ");
		}
		else {
			fieldCaption = "    - " + fieldCaption;
		}

		text.append( fieldCaption + "\n");
	}

}
