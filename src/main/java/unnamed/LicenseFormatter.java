/*
 * Builds a printable license block: dashed lines around a header, customer and period details, a
 * support level for two license types, then the key. formatLicense passes the license's own key to
 * formatLicenseWithKey. The key is first reduced to its payload by extractKeyPayload, which splits
 * on '#' and drops every character outside the key alphabet, then wrapped in '#' and cut into
 * lines of at most 70 characters.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseFormatter
{
    public static String formatLicense(License license) {
        return formatLicenseWithKey(license, license.getKey());
    }

    /**
     * A null license still yields the header and key lines; a null key leaves only the header,
     * details and closing dashes.
     */
    public static String formatLicenseWithKey(License license, String initialKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("---");
        sb.append(System.lineSeparator());

        // add the details
        sb.append("Software License Details");
        sb.append(System.lineSeparator());
        if (null != license) {
            // Dates print as day, short month name and year; a missing start or end date prints as
            // '-'.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            sb.append(String.format(" Customer Name: %s%n Company: %s%n%n %s: %s - %s",
                                    license.getCustomerNameOrEmpty(),
                                    license.getCustomerCompanyOrEmpty(),
                                    license.isTrial() ? "License Period" : "Updates & Support Period",
                                    license.getStartDate() != null ? sdf.format(license.getStartDate()) : "-",
                                    license.getEndDate() != null ? sdf.format(license.getEndDate()) : "-"));
            sb.append(System.lineSeparator());

            // Only PRIORITY and COMPLIMENTARY add a support line; every other type adds nothing.
            switch (license.getType()) {
                case PRIORITY:
                case COMPLIMENTARY: {
                    sb.append(" Support Level: ");
                    sb.append(license.getType().getSupportLabel());
                    sb.append(System.lineSeparator());
                    break;
                }
            }
        }
        // add some breathing room
        sb.append(System.lineSeparator());

        // add the key, reduced to its payload
        if (null != initialKey) {
            String key = extractKeyPayload(initialKey);

            // add # at each end
            key = "#" + key + "#";

            // split the key into lines of at most 70 characters
            Pattern pattern = Pattern.compile(".{1,70}");
            Matcher matcher = pattern.matcher(key);
            StringBuilder formattedKey = new StringBuilder();
            // Each match takes up to 70 characters, e.g. a 150 character wrapped key yields lines
            // of 70, 70 and 10; the stripped key holds no line breaks, so '.' matches every
            // character.
            while (matcher.find()) {
                formattedKey.append(key.substring(matcher.start(), matcher.end()));
                formattedKey.append(System.lineSeparator());
            }
            sb.append(formattedKey.toString());
        }

        sb.append("---");
        sb.append(System.lineSeparator());
        return sb.toString();
    }

    static String stripNonKeyChars(String key) {
        // Keeps only digits, ASCII letters, '/', '=', '+' and backslash.
        return key.replaceAll("[^0-9a-zA-Z/=+\\\\]", "");
    }

    public static String extractKeyPayload(String keyWithSegmentation) {
        String actualKey = keyWithSegmentation;
        String[] parts = keyWithSegmentation.split("#");
        // Example: 'A#KEY#B' splits into A, KEY, B and picks KEY, the second to last part; '#KEY#'
        // splits into an empty part and KEY, since split drops trailing empties, and picks KEY; a
        // string with no '#' is kept whole.
        if (parts.length > 2) {
            // multiple segmented parts
            actualKey = parts[parts.length - 2];
        } else if (parts.length == 2) {
            // only one segmented part (but we still need the 2nd part, first part is empty)
            actualKey = parts[1];
        }
        return stripNonKeyChars(actualKey);
    }

}
