/*
 * Settings for export to a collection; they hold only the clash policy, whose description is the
 * whole summary.
 */
package unnamed;

public class ExportOptions implements ExportDescription {
    public final ImportClashPolicy mode;

    public ExportOptions(ImportClashPolicy m) {
        mode=m;
    }

    @Override
    public void describe(StringBuilder sb) {
        sb.append(mode.getDescription());
        sb.append("\n");
    }

    @Override
    public final ImportFormat getFormat() {
        return ImportFormat.COLLECTION;
    }

}
