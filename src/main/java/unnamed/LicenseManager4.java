package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Optional;

import org.pmw.tinylog.Logger;

/**
 * Verifies license keys with a public key taken from a bundled certificate, and saves, reads and
 * deletes the key in a CacheStore.
 */
public class LicenseManager4 {

    /**
     * SHA-1 value of the embedded certificate. It is used to verify the integrity of the copy that is stored within the executable.
     * It is the SHA-1 of the DER-encoded certificate.
     */
    private static final byte[] expectedCertificateHash =  
        { 0x77, (byte)0xB7, (byte)0xEC, (byte)0xC1, 0x6E, (byte)0x8F, (byte)0xFB, (byte)0xAD, 
        0x66, 0x7F, (byte)0xDF, 0x1E, 0x7A, (byte)0xB2, (byte)0xB3, (byte)0xBD, 0x02, (byte)0xB0, (byte)0x83, (byte)0x98 };

    /**
     * The store that saves the license key.
     * By default this is a PreferencesSettings store.
     */
    private CacheStore store;  
    
    /** The product the licenses belong to. */
    private final AppInfo product;
    
    /** The edition given to the default store, if any. */
    private final Optional defaultEdition;
    
    /** The key under which the license is stored. */
    private final String storageKey;

    /**
     * Constructs a {@link LicenseManager4 } that stores the license under the key "license".
     * 
     * @param product 
     *             the product, not null
     * @param defaultEdition
     *             the edition given to the default store, not null
     */
    public LicenseManager4(final AppInfo product, final Edition defaultEdition) {
        this.product = product;
        // Optional.of throws on a null edition, which enforces the not-null contract.
        this.defaultEdition = Optional.of(defaultEdition);
        this.storageKey = "license";
        // setStore(null) installs the default PreferencesSettings store, so store is set once
        // construction finishes.
        this.setStore(null);
    }

    /**
     * Constructs a {@link LicenseManager4 } that stores the license under the given key.
     * 
     * @param product 
     *             the product, not null
     * @param keyFile 
     *             the key under which the license is stored, not null
     */
    public LicenseManager4(final AppInfo product, final String keyFile) {
        this.product = product;
        // Without a default edition, the default store is created with ENTERPRISE.
        this.defaultEdition = Optional.empty();
        this.storageKey = keyFile;
        this.setStore(null);
    }

    /**
     * @param store
     *             The store that will be used to save the license key. Use null for the default PreferencesSettings store.
     */
    public void setStore(final CacheStore store) {
        if (null == store) {
            // The cast is needed because defaultEdition is a raw Optional.
            this.store = new PreferencesSettings((Edition)this.defaultEdition.orElse(Edition.ENTERPRISE));
            return;
        }

        this.store = store;
    }

    /**
     * Checks and returns a previously stored license key.
     * 
     * @return the license, or {@link LicenseEdition#NONE} if no valid license was found
     */
    private LicenseEdition getStoredLicense() {
        // A missing key gives NONE. A SecurityException from verification is logged and also gives
        // NONE.
        final String licenseKey = this.store.getValue(this.storageKey);
        if (null == licenseKey) {
            return LicenseEdition.NONE;
        }

        LicenseEdition result;
        try {
            result = this.verifyLicense(licenseKey);
        } catch (SecurityException exc) {
            Logger.error(exc, "Previously stored license key can't be decoded");
            result = LicenseEdition.NONE;
        }

        return result;
    }

    /**
     * Checks if the given <code>licenseKey</code> is correct.
     * 
     * @param licenseKey 
     *             The registration key provided by the user
     *
     * @return 
     *             The license that the user registered
     */
    public License verifyLicense(String licenseKey) {
        // Each call reloads and rehashes the certificate; every failed check ends in a
        // SecurityException.
        PublicKey publicKey = null;

        // Load the certificate from the embedded resource.
        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            final InputStream stream = LicenseManager4.class.getResourceAsStream("/t3/common/lic/licensing_public.cer");
            // A missing resource leaves publicKey null, which is rejected below.
            if (null != stream) {
                X509Certificate cert = null;
                try {
                    cert = (X509Certificate)cf.generateCertificate(stream);
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // A failure to close the stream is only logged; the certificate already
                        // read is still used.
                        Logger.error(e, "Failed to find or load Acme certificate.");
                    }
                }

                // Verify certificate integrity to avoid public key exchange.
                byte[] hash = null;
                try {
                    // Hashing the DER encoding pins this exact certificate, so a resource with a
                    // different public key is rejected.
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    md.update(cert.getEncoded());
                    hash = md.digest();
                } catch (CertificateEncodingException | NoSuchAlgorithmException e) {
                    Logger.error(e, "Failed to hash the certificate.");
                }

                boolean integrityTampering = false;
                // A hash that could not be computed counts as a mismatch, just like a differing
                // hash.
                integrityTampering |= (null == hash);
                integrityTampering |= (!Arrays.equals(hash, expectedCertificateHash));
                if (integrityTampering) {
                    Logger.error("Failed to verify the integrity of the certificate.");
                    throw new SecurityException("License verification has failed.");
                }

                publicKey = cert.getPublicKey();
            }
        } catch (CertificateException e) {
            Logger.error(e, "Failed to access the Acme certificate.");
            throw new SecurityException("License verification has failed.");
        }

        // Reached when the certificate resource is not found.
        if (null == publicKey) {
            throw new SecurityException("Failed to load the Acme certificate.");
        }

        final LicenseChecker checker = new LicenseChecker();
        checker.setLicenseKey(licenseKey);
        // The signature must check out before the content is read.
        checker.verify(publicKey);
        if (!checker.isValid()) {
            throw new SecurityException("License verification failed.");
        }

        // Content that passes the signature but can't be read is no license either.
        final License license = checker.createContent(this);
        if (null == license) {
            throw new SecurityException("License verification failed.");
        }
        return license;
    }

    /** Saves the license <code>key</code> for further use. */
    public void saveLicense(String value) {
        // An invalid key throws here, before anything is stored. Only the extracted payload is
        // saved, not the full input.
        verifyLicense(value);
        value = LicenseFormatter.extractKeyPayload(value);

        try {
            this.store.setValue(this.storageKey, value);
        } catch (IOException exc) {
            // A failed write is logged and not rethrown.
            Logger.error(exc, "Failed to save the registered license");
        }
    }

    /**
     * Deletes any previously stored license key.
     */
    public void deleteLicense() {
        try {
            // A failed removal is logged, and the read-back below still runs.
            store.remove(this.storageKey);
        } catch (IOException exc) {
            Logger.error(exc, "failed to delete the registered license");
        }

        try {
            this.getStoredLicense();
        } catch (SecurityException exc) {
            Logger.error(exc, "Unexpected but not critical failure after deleting a license");
        }
    }

    /**
     * Returns the current license that has been verified and deemed valid.
     * 
     * @return The current license (can be {@link LicenseEdition#NONE} if no license is found)
     */
    public LicenseEdition getLicense() {
        // Reads and verifies the stored key on every call; no result is cached.
        return getStoredLicense();
    }

    /**
     * @return the product.
     */
    public AppInfo getProduct() {
        return this.product;
    }

    /**
     * @return the edition given to the default store, if any.
     */
    public Optional getDefaultEdition() {
        return this.defaultEdition;
    }
}
