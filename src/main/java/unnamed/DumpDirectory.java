/*
 * Scans a dump folder. A top-level oplog.bson becomes an OplogEntry, and every other entry is
 * treated as a database folder whose data files are paired with metadata entries. The constructor
 * normalizes the path. When validating, it rejects a missing, non-directory or unreadable folder.
 * parse then fills the shared results list, which getResults hands out directly. With validation
 * off, no file checks are made, and access errors appear only when a folder is opened.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Scans a dump folder for an oplog and for collection files with their metadata
 * 
 */
public class DumpDirectory {
    /**
     * Validate files with I/O
     */
    private final boolean validate;
    /**
     * Filled by parse and cleared at its start, so each parse replaces earlier results.
     */
    protected final List<DumpItem> results = new ArrayList<>();
    final Path folder;

    /**
     * 
     * @param folderName not null
     * @throws IOException
     */
    public DumpDirectory(String folderName) throws IOException {
        this(folderName, true);
    }

    DumpDirectory(String folderName, boolean validate) throws IOException {
        // normalize() drops redundant '.' and 'name/..' segments, so 'dump/./a/..' becomes 'dump'.
        folder = Paths.get(folderName).normalize();
        this.validate = validate;
        if (validate) {
            File f = folder.toFile();
            if (!f.exists()) {
                throw new IOException("folder does not exist " + f);
            }
            if (!f.isDirectory()) {
                throw new IOException("file is not a directory " + f);
            }
            if (!f.canRead()) {
                throw new IOException("cannot read " + f);
            }
        }
    }

    public List<DumpItem> getResults() {
        return results;
    }

    protected void parse() throws IOException {
        results.clear();
        try (DirectoryStream<Path> folderStream = openDirectory(folder)) {
            for (Path file : folderStream) {
                final String fname = file.getName(file.getNameCount() - 1).toString();
                // Only a top-level file counts as the oplog. With validation on, a directory named
                // oplog.bson is scanned like a database folder instead.
                boolean normalOplog = fname.equals("oplog.bson")
                        //scan folder or it must be a file
                        && (!validate || file.toFile().isFile());
                if (normalOplog) {
                    results.add(new OplogEntry(folder, fname, file));
                } else {
                    results.addAll(collectMatchingFiles(file));
                }
            }
        }
    }

    protected List<DumpItem> collectMatchingFiles(Path file) {
        // When validating, a plain file at the top level yields nothing. Without validation,
        // opening a non-directory throws IOException, which is caught below and also yields an
        // empty list.
        if (validate && !file.toFile().isDirectory()) {
            //SHORTCUT INVALID DIRECTORY
            return Collections.emptyList();
        }
        List<DumpItem> results = new ArrayList<>();
        try (DirectoryStream<Path> folderStream = openDirectory(file)) {
            Map<String, DumpEntry> files = new HashMap<>();
            Map<String, DumpEntry> meta = new HashMap<>();
            for (Path p : folderStream) {
                //discard directories
                if (validate && (!p.toFile().canRead() || p.toFile().isDirectory())) {
                    continue;
                }
                // Names that DumpEntry.fromPath rejects with IllegalArgumentException are skipped.
                // If two entries share a name, the later one replaces the earlier in its map.
                try {
                    DumpEntry res = DumpEntry.fromPath(p);
                    if (res.hasMetadata) {
                        meta.put(res.getName(), res);
                    } else {
                        files.put(res.getName(), res);
                    }
                } catch (IllegalArgumentException e) {
                    //skip invalid p
                }
            }
            // Keeps a data entry only when a metadata entry of the same name exists and both agree
            // on being zipped. Results follow HashMap order, so their order is not fixed.
            files.entrySet().stream().filter((e) -> {
                //drop the files that have NO metadata
                DumpEntry m = meta.get(e.getKey());
                return (m != null) && (m.isZipped() == e.getValue().isZipped());
            }).map(Map.Entry::getValue).forEach(results::add);
        } catch (IOException e) {//access problem
            // The access problem is only logged at debug level. The list built so far is returned,
            // and it is empty if opening failed.
            Logger.debug(e, "Problem accessing {0}", file);
        }
        return results;
    }

    public static List<DumpItem> parse(String pathName) throws IOException {
        // Always validates, so a bad folder name throws IOException before any scanning.
        DumpDirectory dir = new DumpDirectory(pathName);
        dir.parse();
        return dir.getResults();
    }

    protected DirectoryStream<Path> openDirectory(Path folder) throws IOException {
        return Files.newDirectoryStream(folder);
    }
}
