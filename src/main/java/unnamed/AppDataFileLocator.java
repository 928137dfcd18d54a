/*
 * Resolves a per-name file under the user's local application data folder. The path is the home
 * directory plus "/AppData/Local/", then a folder named from the MD5 digest of a fixed dotted
 * class name, then the sanitized name, then a fixed braced file name. If MD5 is not available, the
 * result is null.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppDataFileLocator implements FileResolver {

    @Override
    public File resolveFile(String name) {
        var resolver = Services.getEnvironment();
        String base = resolver.getHomeDirectory() + "/AppData/Local/";
        if (null == base)
            return null;

        // the sub folder is named after the MD5 hash of the main class name
        String subdir=null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            String className = "t3/dataman/mongodb/app/AppRunner";
            byte[] nameData = className.replace('/', '.').getBytes();
            byte[] hash = algorithm.digest(nameData);
            // Base64 output can contain '+', '/' and '='; each of these becomes '-' so the digest
            // forms a single folder name.
            String fileName = BaseEncoding.base64().encode(hash).replaceAll("[^a-zA-Z0-9.-]", "-");
            subdir = fileName;
        }catch (NoSuchAlgorithmException e) { return null; }

        // Any character other than a letter, digit, '.' or '-' becomes '_', so "my conn:1" becomes
        // "my_conn_1" and the name stays one path segment.
        String sanitizedName = name.replaceAll("[^a-zA-Z0-9.-]", "_");
        return new File(new File(new File(base, subdir), sanitizedName), "{1C957182-3C66-4883-11CD-E6C41BA710CA}");
    }

}
