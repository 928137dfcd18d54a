/*
 * Verifies a license key's signature and turns the verified content into a License. setLicenseKey
 * must come first: it stores the extracted payload, and without it verify returns false. verify
 * parses that payload against a public key into a SignedString; isValid and createContent then
 * read that stored result, so before a successful verify they return false and null. createContent
 * also copies the stored key into the License it builds.
 */
package unnamed;

import java.security.PublicKey;

import org.pmw.tinylog.Logger;

class LicenseChecker
{
    private String licenseKey;
    private SignedString license;

    public LicenseChecker() {
        super();
        licenseKey = null;
    }
    public void setLicenseKey(String key) {
        licenseKey = LicenseFormatter.extractKeyPayload(key);
    }
    public boolean verify(PublicKey verificationKey)
    {
        boolean r = false;
        // Returns false without parsing when either the key or the verification key is null.
        if(null != licenseKey) {
            if(null != verificationKey) {
                try {
                    license = SignedString.parse(licenseKey, verificationKey);
                }catch(IllegalArgumentException ex) {
                    Logger.error(ex, "License key verification failed");
                    return false;
                }
                r = license.isVerified();
            }
        }
        return r;
    }
    public boolean isValid() {
        if(null == license) {
            return false;
        }
        return license.isVerified();
    }
    /**
     * Returns null when nothing verified is held or when License.parseLicense yields null;
     * otherwise the License carries the stored payload as its key.
     */
    public License createContent(LicenseManager4 manager) {
        License plc = null;
        if((null != license) && license.isVerified()) {
            plc = License.parseLicense(manager, license.getContent());
            if(null == plc) {
                return null;
            }
            plc.setKey(licenseKey);
        }
        return plc;
    }
}
