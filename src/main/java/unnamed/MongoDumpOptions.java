/*
 * mongodump command-line options, kept as a list of name/argument pairs along with the source they
 * apply to. Each query scans the list by option name: "--archive" selects the archive format over
 * the folder format, and "--db" and "--collection" set the scope and supply their arguments.
 * describe lists every option as text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class MongoDumpOptions extends ArrayList<OptionValue> implements ExportDescription {

    private final Delegate source;

    public MongoDumpOptions(Delegate s)
    {
        source = s;
    }

    public MongoDumpOptions(Delegate source, Collection collection) {
        super(collection);
        this.source = source;
    }

    public Delegate getSource() { return source; }

    @Override
    public ImportFormat getFormat() {
        // For example, ["--archive"] gives BSON_ARCHIVE, while an empty list gives BSON_FOLDER.
        return isArchive() ? ImportFormat.BSON_ARCHIVE : ImportFormat.BSON_FOLDER;
    }

    public boolean isArchive()
    {
        return stream().map(e->e.getName()).anyMatch(e->"--archive".equals(e));
    }

    public boolean isCollection()
    {
        return stream().map(e->e.getName()).anyMatch(e->"--collection".equals(e));
    }

    public boolean isDatabase()
    {
        // A "--db" together with a "--collection" counts as collection scope, not database scope.
        return stream().map(e->e.getName()).anyMatch(e->"--db".equals(e)) && !isCollection();
    }

    public boolean isServer()
    {
        // True whenever "--db" is absent, even when "--collection" is present.
        return stream().map(e->e.getName()).noneMatch(e->"--db".equals(e));
    }

    public String getCollection()
    {
        // The first matching option wins; the result is null when there is none.
        return stream().filter(e->"--collection".equals(e.getName())).map(e->e.getArgument()).findFirst().orElse(null);
    }

    public String getDatabase()
    {
        return stream().filter(e->"--db".equals(e.getName())).map(e->e.getArgument()).findFirst().orElse(null);
    }

    @Override
    public void describe(StringBuilder sb) {
        sb.append("Export format:\n\t");

        if(isArchive())
            sb.append("mongodump archive\n\n");
        else
            sb.append("mongodump folder\n\n");

        if(!isEmpty())
        {
            sb.append("Extra mongodump options:\n");
            this.forEach(e->{sb.append("\t");sb.append(e);sb.append("\n");});
        }
    }
}
