/*
 * Enumerates the two license categories a user can be classed under.
 */
package unnamed;

public enum LicenseType {
    CommercialLicenseUser, NonCommercialLicenseUser
}
