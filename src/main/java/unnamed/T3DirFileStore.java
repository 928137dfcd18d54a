/*
 * Reads, writes and deletes named text files on disk through a FileResolver delegate. Any resolved
 * path that uses a ".t3" folder is rewritten to the ".3T" folder first. read, write and remove
 * each call resolveFile, so every access sees the rewritten path, and text is read and written as
 * UTF-8.
 */
package unnamed;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

public final class T3DirFileStore implements AppRunnerConstants
{
    private final FileResolver delegate;
    
    protected T3DirFileStore(final FileResolver delegateResolver) {
        this.delegate = delegateResolver;
    }
    
    /**
     * Returns null when the name doesn't resolve or the file is missing; an IOException while
     * reading also gives null, since fileText is still unset.
     */
    @Override
    public String read(final String name) {
        final File f = this.resolveFile(name);
        if (null != f && f.exists()) {
            String fileText = null;
            try (final InputStream fin = new BufferedInputStream(new FileInputStream(f))) {
                final byte[] buf = new byte[1024];
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int size = 0;
                // read returns -1 at end of stream, which ends the loop.
                while ((size = fin.read(buf)) > 0) {
                    bytes.write(buf, 0, size);
                }
                // decode once so multi-byte characters split across reads stay intact
                fileText = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            catch (IOException ioEx) {}
            return fileText;
        }
        return null;
    }
    
    @Override
    public void remove(final String name) throws IOException {
        final File f = this.resolveFile(name);
        // A name that doesn't resolve is reported as an IOException rather than skipped.
        if (null == f) {
            throw new IOException();
        }
        f.delete();
    }
    
    @Override
    @SneakyThrows
    public void write(final String name, final String rawData) {
        final File f = this.resolveFile(name);
        if (null == f) {
            throw new IOException();
        }
        Files.createParentDirs(f);
        Files.write(rawData, f, Charsets.UTF_8);
    }
    
    // maps the legacy ".t3" folder onto ".3T"
    public File resolveFile(final String name) {
        // Example on Unix: /u/.t3/a.json becomes /u/.3T/a.json through the first branch, and
        // /u/.t3 becomes /u/.3T through the second; other paths come back unchanged but rebuilt as
        // absolute Files.
        File resolved = this.delegate.resolveFile(name);
        if (resolved != null) {
            String resName = resolved.getAbsolutePath();
            if (resName.contains(File.separator + "." + "t3" + File.separator)) {
                resName = resName.replace(File.separator + "." + "t3" + File.separator, File.separator + ".3T" + File.separator);
            }
            else if (resName.endsWith(File.separator + "." + "t3")) {
                resName = resName.substring(0, resName.length() - ("." + "t3").length()) + ".3T";
            }
            resolved = new File(resName);
        }
        return resolved;
    }
    
    @Override
    public String toString() {
        return String.valueOf(this.getClass().getName()) + " => " + this.delegate.getClass().getName();
    }
}
