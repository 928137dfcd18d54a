package unnamed;

import java.util.List;

/**
 * A page of files, indicating whether there are more results to be found.
 */
public class FilePage {
    public List files;
    public int from;
    public int limit;
    public int pageSize;
    public int count;

    public void removeFile(String name) {
        // The index moves only when nothing was removed, so adjacent matches are all removed.
        for (int i = 0; i < files.size(); ) {
            if (((GridFsFile) files.get(i)).getName().equals(name)) {
                files.remove(i);
                continue;
            }

            i++;
        }
    }

    public boolean hasNextPage() {
        // With from 0, pageSize 20 and count 45 this is true; with from 40 it is false.
        return from + pageSize < count;
    }
}
