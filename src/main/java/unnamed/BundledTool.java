/*
 * Extracts a tool executable shipped as a classpath resource into a per-version folder under the
 * application home directory, and hands out its path. getPath checks any existing copy by
 * comparing MD5 digests of the file and of the resource. It deletes a copy that differs, unpacks a
 * missing one together with license and library files, and marks it executable. Digests are kept
 * in a static map shared by every instance, keyed so that a changed file modification time
 * produces a fresh entry. isAvailable reduces this whole process to a boolean, so calling it may
 * write files.
 */
package unnamed;

import com.google.common.io.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.mina.core.RuntimeIoException;
import org.pmw.tinylog.Logger;

class BundledTool extends ExternalTool {

    /**
     * Digest cache shared by all instances. File entries are keyed by path plus "$" plus
     * modification time, and resource entries by the resource URL string.
     */
    private static final Map digestCache = new ConcurrentHashMap();

    BundledTool(String name, String toolName, String installDirName, MongoVersion version) {
        super(name, ConnectionMode2.BUNDLED, version);
        // Every construction registers the new instance under its name, replacing any earlier
        // entry for that name.
        ExternalTool.REGISTRY.put(name, this);
    }

    @Override
    public boolean isAvailable() {
        try {
            // getPath() throws ToolException without declaring it; this lets the catch below compile
            if (false) {
                throw (ToolException) null;
            }
            // Succeeds only if getPath finishes, which may extract the executable and set its
            // execute permission as a side effect; any ToolException becomes false.
            return this.getPath() != null;
        } catch (ToolException e) {
            return false;
        }
    }

    /**
     * Deletes a cached signature.
     *
     * @param name name of the cache entry (key)
     */
    private static void evictDigest(String name) {
        digestCache.remove(name);
    }

    /**
     * Computes the MD5 of the supplier's bytes at most once per key. A RuntimeIoException from the
     * supplier passes out of computeIfAbsent, so nothing is stored for a failed read and the
     * caller's catch sees the exception.
     */
    private static byte[] cachedDigest(String name, Supplier supplier) {
        return (byte[]) digestCache.computeIfAbsent(name, (name0) -> {
            try {
                return MessageDigest.getInstance("MD5").digest((byte[]) supplier.get());
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        });
    }

    /**
     * Each resource is skipped when already present, and each failure is logged rather than
     * thrown, so a problem here never stops the executable from being used.
     */
    private void unpackLicenses() {
        try {
            this.unpackResource("MPL-2");
            this.unpackResource("GNU-AGPL-3.0");
            this.unpackResource("THIRD-PARTY-NOTICES");
            this.unpackResource("libeay32.dll");
            this.unpackResource("msvcp140.dll");
            this.unpackResource("ssleay32.dll");
            this.unpackResource("vcruntime140.dll");
        } catch (Throwable t) {
            Logger.error("Couldn't unpack license files", new Object[]{t});
        }
    }

    /**
     * Copies one classpath resource from the platform folder (win on Windows, mac otherwise) next
     * to the executable, leaving an existing file untouched. The finally block closes the stream
     * and attaches any close failure to the copy failure as suppressed, as try-with-resources
     * would.
     */
    private void unpackResource(String resource) {
        File target = this.targetFile(resource);
        if (!target.exists()) {
            try {
                OutputStream out = new FileOutputStream(target);
                Throwable primary = null;

                try {
                    Resources.copy(Resources.getResource("t3/bundled/" + (Platform2.isWindows() ? "win" : "mac") + "/" + resource), out);
                } catch (Throwable t) {
                    primary = t;
                    throw t;
                } finally {
                    if (out != null) {
                        if (primary != null) {
                            try {
                                out.close();
                            } catch (Throwable suppressed) {
                                primary.addSuppressed(suppressed);
                            }
                        } else {
                            out.close();
                        }
                    }

                }
            } catch (Throwable e) {
                Logger.error("Couldn't unpack bundled third-party resource: " + resource, new Object[]{e});
            }
        }

    }

    /**
     * Resolves to <home>/third-party/<product version>/<name>, so each product version unpacks
     * into its own folder.
     */
    private File targetFile(String executable) {
        return Paths.get(AppLicenseManager.getHomeDirectory2().toAbsolutePath().toString(), new String[]{"third-party", AppLicenseManager.getProductInfo().getVersion(), executable}).toFile();
    }

    @Override
    @SneakyThrows
    public String getPath() {
        // Only Windows and Mac have bundled resources; @SneakyThrows lets this checked exception
        // escape without a throws clause.
        if (!Platform2.isWindows() && !Platform2.isMac()) {
            throw new ToolException(this, "Bundled executables are only supported on Windows and Mac.");
        } else {
            try {
                // For a tool named mongo this gives mongo.exe on Windows and mongo on Mac, used
                // both as the resource name and as the file name.
                String executable = this.name + (Platform2.isWindows() ? ".exe" : "");
                String target = this.targetFile(executable).toString();
                URL resource = Resources.getResource("t3/bundled/" + (Platform2.isWindows() ? "win" : "mac") + "/" + executable);
                File file = new File(target);
                byte[] fileSig;
                byte[] jarSig;
                if (file.exists()) {
                    // Stays empty if the file cannot be read, so it does not match the resource
                    // digest and an unreadable copy is treated as modified and replaced.
                    fileSig = new byte[0];

                    try {
                        // The modification time in the key makes an edited or replaced file miss
                        // the cache and be hashed again.
                        fileSig = cachedDigest(target + "$" + file.lastModified(), () -> {
                            try {
                                return IOUtils.toByteArray(file.toURI());
                            } catch (IOException e) {
                                throw new RuntimeIoException(e);
                            }
                        });
                    } catch (Exception e) {
                        Logger.error(e, "Could not determine signature of file at '" + target + "'.", new Object[0]);
                    }

                    try {
                        jarSig = cachedDigest(resource.toString(), () -> {
                            try {
                                return IOUtils.toByteArray(resource);
                            } catch (IOException e) {
                                throw new RuntimeIoException(e);
                            }
                        });
                    } catch (Exception e) {
                        Logger.error(e, "Could not determine signature of resource at '" + resource.toString() + "'.", new Object[0]);
                        // Without the resource digest there is nothing to compare against, so the
                        // lookup fails instead of keeping the existing file.
                        throw new ToolException(this, "Bundled executable could not be unpacked.");
                    }

                    // Deleting here routes a copy whose content differs from the resource into the
                    // unpack branch below.
                    if (!Arrays.equals(jarSig, fileSig)) {
                        Logger.warn("Bundled file at '" + file + "' was modified and will be restored.");

                        try {
                            FileUtils.forceDelete(file);
                        } catch (Exception e) {
                            Logger.error(e, "Could not delete out of date bundled file at '" + file + "'.", new Object[0]);
                            throw new ToolException(this, "Bundled executable could not be unpacked.");
                        }
                    }
                }

                if (!file.exists()) {
                    Logger.info("Bundled executable was not yet unpacked. (expected at '" + target + "')");
                    evictDigest(target);

                    try {
                        // When this version's folder is missing, the whole third-party folder is
                        // cleared so copies unpacked for other product versions do not pile up.
                        if (!file.getParentFile().exists()) {
                            FileUtils.deleteQuietly(file.getParentFile().getParentFile());
                        }
                    } catch (Exception e) {
                        Logger.error(e, "Previous bundled executables could not be deleted. (target was '" + target + "')", new Object[0]);
                    }

                    try {
                        // The parent folder must exist before the stream opens; license files are
                        // written only after the executable has been copied without error.
                        FileUtils.forceMkdir(file.getParentFile());
                        OutputStream out = new FileOutputStream(file);
                        Throwable primary = null;

                        try {
                            Resources.copy(resource, out);
                            this.unpackLicenses();
                        } catch (Throwable t) {
                            primary = t;
                            throw t;
                        } finally {
                            if (out != null) {
                                if (primary != null) {
                                    try {
                                        out.close();
                                    } catch (Throwable suppressed) {
                                        primary.addSuppressed(suppressed);
                                    }
                                } else {
                                    out.close();
                                }
                            }

                        }
                    } catch (Exception e) {
                        Logger.error(e, "Bundled executable could not be unpacked. (target was '" + target + "')", new Object[0]);
                        throw new ToolException(this, "Bundled executable could not be unpacked.");
                    }
                }

                try {
                    // Reading the whole file back checks that the copy on disk is readable before
                    // its path is returned.
                    jarSig = IOUtils.toByteArray(file.toURI());
                } catch (Exception e) {
                    Logger.error(e, "Bundled executable could not be read. (location: '" + target + "')", new Object[0]);
                    throw new ToolException(this, "Bundled executable could not be unpacked.");
                }

                try {
                    // A freshly written file lacks the execute permission, so it is set before the
                    // path is returned.
                    if (!file.canExecute()) {
                        file.setExecutable(true);
                    }
                } catch (Exception e) {
                    Logger.error(e, "Bundled executable could not be marked as executable. (location: '" + target + "')", new Object[0]);
                    throw new ToolException(this, "Bundled executable could not be unpacked.");
                }

                Logger.debug("Path is '" + target + "'.");
                return target;
            } catch (Exception e) {
                Logger.error(e, "Unexpected error while trying to locate and unpack the bundled resource.", new Object[0]);
                throw new ToolException(this, "Bundled executable could not be unpacked.");
            }
        }
    }
}
