package unnamed;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Resolve files by first choosing a directory in the environment's temp directory named by an MD5 hash of the
 * AppRunner class name, then choosing a file within that directory named by an MD5 hash of the filename.
 */
public final class TempFileResolver2 implements FileResolver {

    /**
     * Input a <code>String</code>-based filename and output the matching file in the temp directory.
     *
     * @param filename the resource name--can be a local relative directory.
     *
     * @return file object located in the temp directory.
     */
    @Override public File resolveFile(String filename) {

        String tempDir = Services.getEnvironment().getTempDirectory().toString();

        if (null == tempDir)
            return null;

        // Fixed name, so every resolved file shares one directory. Slashes become dots before
        // hashing.
        String callingClass = "t3/dataman/mongodb/app/AppRunner";

        MessageDigest md = null;
        String callingClassTempDir = null;
        String resourceBasename = null;

        try {
            // Every Java platform must support MD5, so the null return below is not expected in
            // practice.
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so names with non-ASCII characters can
            // hash differently across platforms.
            byte[] callingClassDigest = md.digest(callingClass.replace('/', '.').getBytes());
            // 16 digest bytes give 24 base64 characters ending in "==". '+', '/' and '=' become
            // '-', so the name never adds a path level.
            callingClassTempDir = BaseEncoding.base64().encode(callingClassDigest)
                    .replaceAll("[^a-zA-Z0-9.-]", "-");
            // digest() resets md, so one instance serves both hashes. A null filename throws here.
            byte[] resourceBasenameDigest = md.digest(filename.getBytes());
            resourceBasename = BaseEncoding.base64().encode(resourceBasenameDigest)
                    .replaceAll("[^a-zA-Z0-9.-]", "-");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        // Only builds the path; neither the directory nor the file is created.
        File dir  = new File(tempDir, callingClassTempDir);
        File file = new File(dir, resourceBasename);
        return file;

    }
}
