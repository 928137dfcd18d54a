/*
 * Converts dates to and from text for a bound field, and while active shows a tooltip with how the
 * current input evaluates: local display time, ISO UTC time and raw epoch milliseconds. Text
 * starting with ISODate goes to ShellJsonParser.parseDate, and other text goes to
 * parseAnyDateTime. The last formatted date is kept and returned when parsing fails. activate
 * creates or reattaches the tooltip, each text change refreshes it, and deactivate or Escape
 * disposes it.
 */
package unnamed;

import java.util.Date;

import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class DateValueConverter extends ValueEditor {

  private Text text;
  /**
   * Returned by parseDate when the text does not parse; replaced each time formatDate gets a
   * non-null date.
   */
  protected Date date = new Date();
  protected ToolTip tooltip;
  protected String tooltipFormat;
  protected DateTimeFormatter localFormatter =
      DateFormatFactory.dateTimeNoMillisFormatter(AppSettings.getInstance().getTimeZone());
  protected DateTimeFormatter localDisplayFormatter =
      DateFormatFactory.dateTimeMillisFormatter(AppSettings.getInstance().getTimeZone());
  protected DateTimeFormatter isoFormatter;
  protected DateTimeFormatter rawFormatter;
  protected DateTimeFormatter isoLocalFormatter;
  protected DateTimeFormatter isoTzFormatter;
  protected DateTimeFormatter utcFormatter =
      DateFormatFactory.dateTimeSecondsFreeFormatter(AppSettings.getInstance().getTimeZone());
  protected DateTimeFormatter utcRawFormatter;

  public DateValueConverter() {
    isoFormatter = DateFormatFactory.isoUtcMillisZFormatter();
    rawFormatter = DateFormatFactory.isoOffsetMillisFormatter();
    isoLocalFormatter = DateFormatFactory.isoUtcMillisFormatter();
    isoTzFormatter = DateFormatFactory.isoOffsetFormatter();
    utcRawFormatter = DateFormatFactory.isoUtcNoZoneFormatter();
    // On Windows, tabs align the tooltip labels; elsewhere, fixed spaces pad them.
    if (Platform2.isWindows()) {
      tooltipFormat = "Local:\t %s %nISO:\t %s %nRAW:\t %s ";
    }
    else {
      tooltipFormat = "Local: %s %nISO:   %s %nRAW:   %s ";
    }
  }

  @Override
  public void bindText(Text text) {
    super.bindText(text);
    this.text = text;
    this.text.addTraverseListener(new DateTooltipTraverseListener(this));
  }

  @Override
  public void onTextChanged() {
    updateTooltip();
  }

  public Date parseDate(String text) {
    DateTime time = parseDateTime(text);
    if (null == time) {
      return date;
    }
    else {
      return time.toDate();
    }
  }

  public String formatDate(Date value) {
    if (value == null) {
      return "";
    }
    date = value;
    DateTime dateTime = DateFormatFactory.toDateTime(date, AppSettings.getInstance().getTimeZone());
    // Printed with the offset-and-millis ISO formatter on a DateTime in the configured time zone.
    return rawFormatter.print(dateTime);
  }

  @Override
  public void activate() {
    // After deactivate the field is null, so the tooltip is rebuilt; an existing one is only
    // reattached to the text. It is filled before it is shown.
    if (null == tooltip) {
      tooltip = TooltipHelper.createTooltip(text,
          "Your input evaluates to:", "");
    }
    else {
      TooltipHelper.attachTooltip(tooltip, text);
    }
    updateTooltip();
    tooltip.setVisible(true);
  }

  @Override
  public void deactivate() {
    if (null != tooltip && !tooltip.isDisposed()) {
      tooltip.setVisible(false);
      tooltip.dispose();
      tooltip = null;
    }
  }

  private void updateTooltip() {
    if (null == tooltip) {
      return;
    }

    // Each refresh reparses the whole field; unparsable input shows <unknown> in all three rows.
    DateTime dateTime = parseDateTime(text.getText());
    String local = "<unknown>";
    String iso = local;
    String raw = local;
    if (null != dateTime) {
      // l takes Joda's default zone, while u is forced to UTC so the ISO row does not depend on
      // the zone.
      DateTime l = new DateTime(dateTime.getMillis());
      DateTime u = new DateTime(dateTime.getMillis(), DateTimeZone.UTC);
      local = localDisplayFormatter.print(l);
      iso = isoFormatter.print(u);
      raw = Long.toString(dateTime.getMillis()) + " ms";
    }
    tooltip.setMessage(String.format(tooltipFormat, local, iso, raw));
    // force a reposition
    tooltip.setVisible(false);
    tooltip.setVisible(true);
  }

  private DateTime parseDateTime(String text) {
    if (text == null) {
      return null;
    }

    String t = text.trim();

    // ISODate-prefixed text is converted to the configured time zone after parsing; a failed parse
    // there gives null.
    if (t.startsWith("ISODate")) {
      Date date = ShellJsonParser.parseDate(t);
      if (date == null) {
        return null;
      }
      return DateFormatFactory.toDateTime(date, AppSettings.getInstance().getTimeZone());
    }

    return ShellJsonParser.parseAnyDateTime(t.trim());
  }

  @Override
  public String formatValue(Object value) {
    return formatDate((Date) value);
  }

  @Override
  public Object getValue(String text) {
    return parseDate(text);
  }

}
