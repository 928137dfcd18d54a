/*
 * Holds a registered license built only by parseLicense from key content in Java properties
 * format, and judges whether it can be used. Dates are parsed strictly, and a missing date stays
 * null. getStatus checks edition coverage, then the start date, then either trial expiry against
 * the current time or, for a registered key, this build's date against the end date. The license
 * always reports itself as registered, licensed and commercial; the key is set apart from parsing
 * through setKey.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Properties;

import org.pmw.tinylog.Logger;

/**
 * A registered license, read from the verified content of a signed license key. The content holds
 * one "name=value" line per field; dates are written as yyyy-MM-dd.
 */
public class License implements LicenseEdition {

  private String key;
  private String customerName;
  private String customerCompany;
  private String billingRef;
  private Date createdAt;
  private Date startDate;
  private Date endDate;
  private Date validatedDate;
  private int seats;
  private boolean siteLicense;
  private boolean trial;
  /**
   * Kept when the content has no support-level field.
   */
  private SupportLevel type = SupportLevel.UNDEFINED;
  private EnumSet<Edition> editions = EnumSet.noneOf(Edition.class);

  protected License() {
  }

  /**
   * Reads the verified content of a key. Returns null when the content can't be read.
   */
  public static License parseLicense(LicenseManager4 manager, String content) {
    if (content == null) {
      return null;
    }

    Properties fields = new Properties();
    try {
      fields.load(new StringReader(content));
    } catch (IOException | IllegalArgumentException e) {
      Logger.error(e, "License content can't be read.");
      return null;
    }

    License license = new License();
    // A field that fails to parse rejects the whole license rather than keeping it partly filled.
    try {
      license.customerName = fields.getProperty("name");
      license.customerCompany = fields.getProperty("company");
      license.billingRef = fields.getProperty("billing");
      license.createdAt = parseDate(fields.getProperty("created"));
      license.startDate = parseDate(fields.getProperty("start"));
      license.endDate = parseDate(fields.getProperty("end"));
      license.validatedDate = parseDate(fields.getProperty("support"));
      // Seats defaults to 1. A non-number raises NumberFormatException, which is an
      // IllegalArgumentException and is caught below.
      license.seats = Integer.parseInt(fields.getProperty("seats", "1").trim());
      // parseBoolean gives false for anything but "true" in any case, so a bad value never fails
      // here.
      license.siteLicense = Boolean.parseBoolean(fields.getProperty("site", "false").trim());
      license.trial = Boolean.parseBoolean(fields.getProperty("trial", "false").trim());
      // The name must match a constant exactly, case included, unlike editions, which are
      // upper-cased; an unknown name fails the parse.
      license.type = SupportLevel.valueOf(fields.getProperty("support-level", SupportLevel.UNDEFINED.name()).trim());
      // For example, "a, b," gives two names; the empty tail is skipped, and an unknown name makes
      // valueOf throw.
      for (String edition : fields.getProperty("editions", "").split(",")) {
        if (!edition.trim().isEmpty()) {
          license.editions.add(Edition.valueOf(edition.trim().toUpperCase(Locale.ROOT)));
        }
      }
    } catch (ParseException | IllegalArgumentException e) {
      Logger.error(e, "License content has invalid fields.");
      return null;
    }

    return license;
  }

  private static Date parseDate(String text) throws ParseException {
    if (text == null || text.trim().isEmpty()) {
      return null;
    }
    return newDateFormat().parse(text.trim());
  }

  private static DateFormat newDateFormat() {
    // A new instance per call avoids sharing SimpleDateFormat, which is not thread-safe.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    // Strict parsing makes an impossible month or day fail with ParseException instead of rolling
    // over into the next one.
    format.setLenient(false);
    return format;
  }

  /** The format of the dates in the license content. */
  public DateFormat getDateFormatter() {
    return newDateFormat();
  }

  /** The end of the last day a date names. */
  private static Date endOfDay(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // A parsed date is midnight at its start, so adding one day gives the first instant after it;
    // a check with !before therefore counts the whole named day as included.
    cal.add(Calendar.DATE, 1);
    return cal.getTime();
  }

  @Override
  public TitledMessage getStatus() {
    DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    Date now = new Date();

    // No edition means the license is invalid whatever its dates are.
    if (editions.isEmpty()) {
      return TitledMessage.ofTitleAndDescription("Your license is not valid.",
          "The license does not cover any edition.");
    }
    if (startDate != null && now.before(startDate)) {
      return TitledMessage.ofTitleAndDescription("Your license is not valid yet.",
          "The license is valid from " + df.format(startDate) + ".");
    }
    if (trial) {
      // A trial key can be used until the end of its last day.
      if (endDate == null || !now.before(endOfDay(endDate))) {
        return TitledMessage.ofTitleDescriptionHint("Your trial license has expired.",
            "To continue using the application, you will need to purchase a license key.",
            "Please visit " + Brand.PRODUCTS + " to find out more about available licensing options.");
      }
      return TitledMessage.ofTitle("Your trial license is valid until " + df.format(endDate) + ".");
    }
    // A registered license covers every version released before the end of its update period.
    Date buildDate = AppLicenseManager.getBuildDate();
    // For a registered key the current time does not matter. A missing end date fails, a missing
    // build date passes, and otherwise the build must fall before the end of the end day.
    if (endDate == null || (buildDate != null && !buildDate.before(endOfDay(endDate)))) {
      return TitledMessage.ofTitleDescriptionHint("Your registered license cannot be used with this version.",
          "Your license covers the versions released until "
              + (endDate != null ? df.format(endDate) : "-") + ".",
          "Renew your license at " + Brand.PRODUCTS_RENEW + " to use this version.");
    }
    return TitledMessage.ofTitle("Your license is valid.");
  }

  @Override
  public String getName() {
    return "REGISTERED";
  }

  @Override
  public Object accept(ResultVisitor visitor) {
    return visitor.visit(this);
  }

  @Override
  public EnumSet<Edition> getEditions() {
    // Returns a clone, so changes by callers never reach this license.
    return editions.clone();
  }

  @Override
  public boolean isRegistered() {
    return true;
  }

  @Override
  public boolean isLicensed() {
    return true;
  }

  @Override
  public boolean isTrial() {
    return trial;
  }

  @Override
  public boolean isCommercial() {
    return true;
  }

  @Override
  public boolean isUpdateCheckOptional() {
    return !trial;
  }

  /** The holder as one text: the customer name and the company, where given. */
  public String getDisplayName() {
    String name = getCustomerNameOrEmpty();
    String company = getCustomerCompanyOrEmpty();
    // For example, name "A" and company "B" give "A (B)"; with no name only the company is
    // returned, which may be empty.
    if (name.isEmpty()) {
      return company;
    }
    return company.isEmpty() ? name : name + " (" + company + ")";
  }

  public String getCustomerNameOrEmpty() {
    return customerName != null ? customerName : "";
  }

  public String getCustomerCompanyOrEmpty() {
    return customerCompany != null ? customerCompany : "";
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getBillingRef() {
    return billingRef;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public Date getStartDate() {
    return startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  /** The date until which support is included. */
  public Date getValidatedDate() {
    return validatedDate;
  }

  public int getSeats() {
    return seats;
  }

  public boolean isSiteLicense() {
    return siteLicense;
  }

  public SupportLevel getType() {
    return type;
  }
}
