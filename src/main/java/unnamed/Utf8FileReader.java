/*
 * Reads a file as UTF-8 text whatever the platform default charset is, and keeps the file's name:
 * as given for the String constructor, as an absolute path for the File one. If opening fails,
 * FileNotFoundException is thrown before any field is set.
 */
package unnamed;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

/**
 * Wrapper around InputStreamReader to ensure always opening files as UTF8.
 *
 */
public class Utf8FileReader extends InputStreamReader {
    protected final String filename;

    public Utf8FileReader(String filename) throws FileNotFoundException {
        super(new FileInputStream(filename), Charsets.UTF_8);
        this.filename = filename;
    }

    public Utf8FileReader(File file) throws FileNotFoundException {
        super(new FileInputStream(file), Charsets.UTF_8);
        this.filename = file.getAbsolutePath();
    }

    public String getFilename() {
        return filename;
    }
}
