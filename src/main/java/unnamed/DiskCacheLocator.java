/*
 * Builds a path under the home directory's .cache folder from two Base64-encoded MD5 hashes: a
 * fixed class-name string names the subfolder and the given name names the file. Returns null if
 * the home path is null or MD5 is unavailable.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DiskCacheLocator implements FileResolver {
    @Override
    public File resolveFile(String dirName) {
        String tmpDirPath = Services.getEnvironment().getHomeDirectory().toString();
        if (null == tmpDirPath) {
            return null;
        }

        String parentDirName = ".cache";

        String encodedDirName = null;
        String fileName = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] className = "t3/dataman/mongodb/app/AppRunner".replace('/', '.').getBytes();
            byte[] hash = md.digest(className);
            encodedDirName = BaseEncoding.base64().encode(hash).replaceAll("[^a-zA-Z0-9.-]", "-");

            // digest() resets the digest, so this hash covers dirName alone; a padded 24-character
            // encoding ending in "==" gives "--" in the folder name but nothing in the file name.
            byte[] key = md.digest(dirName.getBytes());
            fileName = BaseEncoding.base64().encode(key).replaceAll("[^a-zA-Z0-9.-]", "");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        File parentDir = new File(tmpDirPath, parentDirName);
        File dir = new File(parentDir, encodedDirName);
        return new File(dir, fileName);
    }
}
