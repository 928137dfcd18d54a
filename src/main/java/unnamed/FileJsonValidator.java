/*
 * Feeds a file's contents to the inherited JSON validator as UTF-8 text chunks of up to 65536
 * bytes. The constructor records the file length in total, resets processed and opens the stream.
 * readChunk returns an empty string at end of file or on a read error, and dispose closes the
 * stream.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileJsonValidator extends JsonValidator2 {

    
    private String fileName;
    private InputStream in = null;
    private byte[] buffer = new byte[65536];
    
    public FileJsonValidator(String fileName) throws FileNotFoundException {
        this.fileName = fileName;
        init();
    }
    
    private void init() throws FileNotFoundException {
        File file = new File(fileName);
        // The total is the file length in bytes, as reported by File.length.
        total = file.length();
        processed = 0;
        in = new FileInputStream(file);
    }
    
    @Override
    protected String readChunk() {
        try {
            int ret = in.read(buffer);
            if (ret <= 0) {
                return "";
            }
            return new String(buffer, 0, ret, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public boolean dispose() {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                // dispose returns false only when closing the stream throws.
                return false;
            }
        }
        return true;
    }
    
}
