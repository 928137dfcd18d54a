/*
 * Keeps a trial-licence record, encrypted and stored under a derived key in the cache stores that
 * StoreRegistry lists for the edition. getStatus loads the record lazily from the first store
 * holding one. It then recomputes the expiry from the app start time and writes the record back.
 * startTrial and restartTrial replace the record outright. The AES key bytes, the IV and the cache
 * key all depend on the app version and the edition level. A record written under one version and
 * edition is therefore looked up under a different name, and decrypted with different material, by
 * another. The cached trialRecord is plain shared state with no locking.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.pmw.tinylog.Logger;

class LicenseManager5 {

    private final AppInfo appInfo;
    private final Edition licenseType;

    /**
     * Null until readRecord finds a record that decrypts or a trial is started.
     */
    private TrialLicense trialRecord;

    // replace with the real key material
    private byte[] encryptKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private byte[] decryptKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    public LicenseManager5(AppInfo appInfo, Edition licenseType) {
        this.appInfo = appInfo;
        this.licenseType = licenseType;

        // Shifts one byte of each key by the edition level, at index (10·major + minor) mod 16.
        // For version 3.2 and level 2, vv is 32, so byte 0 is raised by 2, wrapping modulo 256.
        // The arrays are per-instance fields, so each new manager applies the shift once to fresh
        // copies.
        byte adj = (byte) licenseType.getLevel();
        int vv = 10 * appInfo.getVersion().major + appInfo.getVersion().minor;
        decryptKey[(vv % decryptKey.length)] = (byte) ((decryptKey[(vv % decryptKey.length)] + adj) % 256);
        encryptKey[(vv % encryptKey.length)] = (byte) ((encryptKey[(vv % encryptKey.length)] + adj) % 256);
    }

    /**
     * Hashes "prefix/major/minor/level" with MD5, then Base64-encodes and lower-cases the hash.
     * Any '+', '/' or '=' becomes '-', so 16 hash bytes give a 24-character name. If MD5 is
     * unavailable, the unhashed formatted string is returned.
     */
    String cacheKey() {
        String str;

        str = String.format("%s/%d/%d/%d",
                "t3/dataman/mongodb/app/AppRunner",
                appInfo.getVersion().major,
                appInfo.getVersion().minor,
                licenseType.getLevel());

        if (null == str) {
            str = "0";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = str.getBytes();
            byte[] hash = md.digest(buffer);
            str = BaseEncoding.base64().encode(hash);
            str = str.toLowerCase();
            str = str.replaceAll("[^a-zA-Z0-9.-]", "-");
        } catch (NoSuchAlgorithmException ex) {
            Logger.error(ex, "MD MD5 not found");
        }

        return str;
    }

    /**
     * Every call that has a record writes it to all stores again, even when nothing changed. If no
     * readable record exists, trialRecord stays null, the next call tries to read again, and NONE
     * is returned.
     */
    public LicenseEdition getStatus() {
        if (null == trialRecord) {
            readRecord();
        }

        if (trialRecord != null) {

            updateExpiry(trialRecord);
            writeRecord(trialRecord);
            return trialRecord;
        } else {
            return LicenseEdition.NONE;
        }
    }

    /**
     * The trial window counts from this run's start time. Unlike restartTrial, this also marks the
     * record as notified.
     */
    public void startTrial() {
        trialRecord = new TrialLicense();
        trialRecord.setExpired(false);
        trialRecord.setNotified(true);
        trialRecord.setLastValidated(appInfo.getStartTime());
        writeRecord(trialRecord);
    }

    public void restartTrial() {
        trialRecord = new TrialLicense();
        trialRecord.setExpired(false);
        trialRecord.setLastValidated(appInfo.getStartTime());

        writeRecord(trialRecord);
    }

    /**
     * Expiry is last-validated plus maxDays days: validated on day 1 with 14 days gives day 15. A
     * start time after that marks the record expired, and an expired record keeps a null expiry
     * date. Nothing here clears the expired flag.
     */
    private void updateExpiry(TrialLicense record) {
//mark expired if this run of the app is after last validated + max days
        Calendar cal = Calendar.getInstance();
        cal.setTime(record.getLastValidated());
        cal.add(Calendar.DATE, record.getMaxDays());

        Date expiry = cal.getTime();
        if (appInfo.getStartTime().after(expiry)) {
            record.setExpired(true);
        }
        record.setExpiryDate(expiry);

        if (record.isExpired()) {
            record.setExpiryDate(null);
        }
    }

    /**
     * Returns true if at least one store accepted the write. Each failure is logged and the loop
     * moves on. If encryption failed, no store is touched.
     */
    private boolean writeRecord(TrialLicense record) {
        String datStr = encryptRecord(record);

        if (null == datStr) {
            return false;
        }

        String key = cacheKey();
        boolean result = false;

        List<CacheStore> stores = StoreRegistry.createProbes(licenseType);

        for (CacheStore store : stores) {
            try {
                store.write(key, datStr);
                result = true;
            } catch (IOException ex) {
                Logger.warn(ex, "Warning: store.write failed on {0}", store.toString());
            }
        }

        return result;
    }

    /**
     * The loop stops at the first store that returns non-null text. If that text fails to decrypt,
     * the method returns false without trying the remaining stores.
     */
    private boolean readRecord() {

        String key = cacheKey();
        String cipertext = null;
        List<CacheStore> stores = StoreRegistry.createProbes(licenseType);

        for (CacheStore store : stores) {
            cipertext = store.read(key);
            if (null != cipertext) {
                break;
            }
        }

        if (cipertext == null) {
            return false;
        }

        TrialLicense lic = decryptRecord(cipertext);
        if (lic != null) {
            trialRecord = lic;
        } else {
            return false;
        }

        return true;
    }

    private String encryptRecord(TrialLicense record) {
        Cipher cipher;
        // A fresh local array is made on each call, so the version shift of 10·major + minor (15
        // for version 1.5) is applied to each byte exactly once. decryptRecord must derive the
        // same IV.
        byte[] ivBytes = { 35, -112, 100, 18, 0, -22, -29, 66, -34, -38, 0, -6, 9, -14, 0, 18 };
        String encoded = null;

        try {
            for (int xx = 0; xx < ivBytes.length; xx++) {
                ivBytes[xx] = (byte) ((ivBytes[xx] + 10 * appInfo.getVersion().major + appInfo.getVersion().minor) % 256);
            }

            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            SecretKeySpec skeySpec = new SecretKeySpec(encryptKey, "AES");

            // Instantiate the cipher
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // The record is serialized with toString in the platform default charset.
            // decryptRecord decodes with that same default, so both sides must run under matching
            // charsets.
            byte[] encrypted = cipher.doFinal(record.toString().getBytes());
            encoded = BaseEncoding.base64().encode(encrypted);

        } catch (NoSuchPaddingException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | IllegalBlockSizeException | InvalidKeyException | BadPaddingException ex) {
            Logger.error(ex, "Trial encryption failure");
        }

        return encoded;
    }

    private TrialLicense decryptRecord(String cipertextBase64) {

        Cipher cipher;

        byte[] ivBytes = { 35, -112, 100, 18, 0, -22, -29, 66, -34, -38, 0, -6, 9, -14, 0, 18 };
        TrialLicense record = null;
        try {
            for (int xx = 0; xx < ivBytes.length; xx++) {
                ivBytes[xx] = (byte) ((ivBytes[xx] + 10 * appInfo.getVersion().major + appInfo.getVersion().minor) % 256);
            }

            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            // Decryption works only while decryptKey matches encryptKey. Both start equal and
            // receive the same constructor shift.
            SecretKeySpec skeySpec = new SecretKeySpec(decryptKey, "AES");

            // Instantiate the cipher
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] originalBytes = cipher.doFinal(BaseEncoding.base64().decode(cipertextBase64));

            String original = new String(originalBytes);
            // The text is parsed as ENTERPRISE whatever this manager's edition is. Bad Base64 or
            // unparseable text lands in the catch below, and the method returns null.
            record = TrialLicense.parse(original, Edition.ENTERPRISE);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | InvalidKeyException | BadPaddingException | InvalidAlgorithmParameterException | IllegalArgumentException ex) {
            Logger.error(ex, "Trial decryption failed");
        }

        return record;
    }

    /**
     * Removes the key from every store and logs each failure. The cached trialRecord on this
     * instance is left untouched.
     */
    public void deleteRecord() {
        String key = cacheKey();

        List<CacheStore> stores = StoreRegistry.createProbes(licenseType);
        for (CacheStore store : stores) {
            try {
                store.remove(key);
            } catch (IOException ex) {
                Logger.warn(ex, "Warning: store.delete failed on {0}", store.toString());
            }
        }
    }
}
