/*
 * Holds the result of analyzing one database target: a schema tree rooted at a FieldNode, plus run
 * metadata such as start and end times, path, file, options, filters and status flags.
 * computeStats walks the filled tree and stores each node's ratios and totals. writeTo and
 * readFrom map this state to and from a ResultFile. saveToFile and loadFromFile wrap those two in
 * a zip with a single "3t.results" entry, and loading falls back to reading the file unzipped.
 * mergeWith copies node state from another report into the nodes of this tree that match by label
 * and type.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;
import org.apache.commons.io.IOUtils;
import org.pmw.tinylog.Logger;

/**
 * Schema analysis report.
 *
 *
 */
public class AnalysisReport  {

    /**
     * Root node of the schema.
     */
    public FieldNode root;
    /**
     * Source options.
     */
    private final DatabaseTarget source;

    private Date startTime, endTime;
    /**
     * path and file start as empty strings, so writeTo stores "" rather than null until a setter
     * is called.
     */
    private String path="", file="";
    private Object options=null, filters=null;

    private boolean completed=false;
    /**
     * ALL_DOCS is only the initial value; readFrom leaves this null when the saved data has no
     * selection.
     */
    private DocumentSelection docSelection = DocumentSelection.ALL_DOCS;
    private int maxDocs = -1;
    private boolean stopped;
    private boolean aborted=false;
    private boolean error = false;

    private long sequence = -1l;

    public AnalysisReport( DatabaseTarget options ) {
        this.source = options;
        // The root label joins database and target name, so database "shop" and name "orders" give
        // "[shop.orders]". Its parent is null, which makes it the root for isRoot and
        // getParentNode.
        root = new FieldNode(  null, "["+options.getDatabaseName()+"."+options.getName()+"]");
    }

    public String getUserName() {
        return source.getParentName().orElse(null);
    }

    public String getDatabase() {
        return source.getDatabaseName();
    }

    public String getCollectionName() {
        return source.getName();
    }

    public UUID getUserId() {
        return source.getNodeId().orElse(null);
    }

    public String getDescription() {
        return source.getCollectionName().orElse(null);
    }

    public Object getOptions() {
        return options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }

    public Object getFilters() {
        return filters;
    }

    public void setFilters(Object filters) {
        this.filters = filters;
    }


    /**
     * Compute all ratios for the document tree.
     */
    public void computeStats() {
        // Used as a stack, since push and pop both work at the head, so the walk is depth-first. A
        // node's children are pushed only after its own ratios and totals are done, and
        // computeTotals relies on that because it multiplies by the parent's totalRatio.
        ArrayDeque<SchemaNode> Q = new ArrayDeque<>();
        // The root has no parent, so all its ratios are fixed at 1.0 and the walk starts
        // at its object node, not at the root itself.
        root.parentRatio = 1.0;
        root.containerRatio = 1.0;
        root.totalRatio = 1.0;
        root.frequency = 1.0;
        if (root.getObjectNode() != null) Q.push(root.getObjectNode());
        while (Q.size() > 0) {
            SchemaNode node = Q.pop();
            // Ratios must come before totals, because FieldNode.computeTotals reads the
            // parentRatio that computeRatios has just set.
            node.computeRatios();
            node.computeTotals();
            // --- add all child nodes to queue
            if (node instanceof FieldNode) {
                for (TypeNode c : ((FieldNode) node).children.values()) Q.push(c);
            } else if (node instanceof ObjectNodeVisitor) {
                for (FieldNode c : (Collection<FieldNode>) ((ObjectNodeVisitor)node).getFieldNodes()) Q.push(c);
            } else if (node instanceof ArrayFieldNode) {
                ArrayFieldNode array = (ArrayFieldNode) node;
                // The summary node is pushed along with the per-index elements, so both get
                // ratios.
                Q.push(array.getSummaryNode());
                for (FieldNode c : array.getElements()) Q.push(c);
            }
        }
    }

    /**
     * Writes the schema analysis model to a file of the given name.
     */
    @SneakyThrows
    public void saveToFile(String file) {
        // The whole result is serialized into memory first, so the output file is only opened once
        // serialization has succeeded.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            ResultFile data = new ResultFile();
            writeTo(data);
            data.write(baos);
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
                // The entry name must match the one loadFromFile looks up.
                zos.putNextEntry(new ZipEntry("3t.results"));
                IOUtils.write(baos.toByteArray(), zos);
                zos.closeEntry();
                zos.flush();
            }
        }
        // Set only after the zip was written; with @SneakyThrows a failure propagates as the
        // checked exception and leaves the flag unchanged.
        completed = true;
    }


    /**
     * Reads the schema analysis model from the given file name.
     *
     * @throws IllegalArgumentException When the file can not be read.
     */
    public static AnalysisReport loadFromFile(String file) {
        AnalysisReport report;

        File f = new File(file).getAbsoluteFile();

        // --- read from zip file
        try (ZipFile zip = new ZipFile(f)) {
            try (InputStream is = zip.getInputStream(zip.getEntry("3t.results"))) {
                report = AnalysisReport.readFrom(ResultFile.read(is));
            }
        }

        // --- catch errors when reading from unpacking zip file
        catch (ZipException zip) {
            // ZipException extends IOException, so this catch must stay before the IOException one
            // or it would never be reached. A file that is not a zip is then parsed directly as
            // raw ResultFile data.
            Logger.warn(zip, "Unable to unzip source file `" + new File(file).getAbsolutePath()
                    + "`. Assuming that this is a RAW file and not a ZIP file...");
            try (InputStream is = new FileInputStream(f)) {
                report = readFrom(ResultFile.read(is));
            } catch (Exception ex) {
                // Any failure of the raw read, parse or mapping is rethrown as
                // IllegalArgumentException carrying the cause's message.
                throw new IllegalArgumentException("Could not unpack source file `" + new File(file).getAbsolutePath()
                                                + "`.\n\n" + ex.getMessage());
            }
        }

        // --- catch errors when reading from the file
        catch (IOException thr) {
            Logger.error(thr, "Unable to read from source file `" + new File(file).getAbsolutePath() + "`.");
            throw new IllegalArgumentException("Could not read from result file:\n\n" + thr.getMessage());
        }

        // --- catch unknown errors when reading from the file
        catch (Exception thr) {
            // Failures that are not IOExceptions, for example inside ResultFile.read or readFrom,
            // end up here and are also rethrown as IllegalArgumentException.
            Logger.error(thr, "Unable to read saved scheme analysis.");
            throw new IllegalArgumentException("An error occurred while reading from source file `"
                                            + new File(file).getAbsolutePath() + "`.\n\n" + thr.getMessage());
        }

        // A loaded report always counts as completed, overriding whatever flag readFrom restored.
        report.completed = true;
        return report;
    }

    /**
     * Gets the time when the analysis was started.
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date value) {
        startTime = value;
    }

    public String getStartTimeFormatted() {
        // A new medium-style formatter is built on every call in the default FORMAT locale, so no
        // DateFormat instance, which is not thread-safe, is shared between calls.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault(Locale.Category.FORMAT)).format(startTime);
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getEndTimeFormatted() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault(Locale.Category.FORMAT)).format(endTime);
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Gets the time difference between start and end time in milliseconds.
     * A missing start or end time is set to the current time.
     */
    public long getDuration() {
        Calendar s = Calendar.getInstance();
        // Side effect: a missing start or end time is stored as now, so a later writeTo persists
        // it. Example: a start of 10:00:00.000 and an end of 10:00:02.500 return 2500.
        if (startTime == null) startTime = new Date();
        s.setTime(startTime);
        Calendar e = Calendar.getInstance();
        if (endTime == null) endTime = new Date();
        e.setTime(endTime);
        return e.getTimeInMillis() - s.getTimeInMillis();
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public DocumentSelection getDocSelection() {
        return this.docSelection;
    }

    public void setDocSelection(DocumentSelection docSelection) {
        this.docSelection = docSelection;
    }

    public void setMaxDocs(int maxDocs) {
        this.maxDocs = maxDocs;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void setStopped(boolean flag) {
        this.stopped = flag;
    }

    public void setAborted(boolean flag) {
        this.aborted = flag;
    }

    public boolean isAborted() {
        return this.aborted;
    }

    public boolean isError() {
        return this.error;
    }

    public void setError(boolean flag) {
        this.error = flag;
    }

    public int getMaxDocs() {
        return this.maxDocs;
    }

    public long getRootCount() {
        // root can be null after readFrom of data without a root, hence the 0.
        if (root == null) return 0;
        return root.getCount();
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    //---------------------------------------------------------------
    // Store And Load to File
    //---------------------------------------------------------------

    /**
     * Copies the report state into the given result file data.
     */
    public void writeTo(ResultFile data) {
        // Absent optional values of the source are stored as null, and readFrom hands them back
        // through setIdentifiers.
        data.nodeId = this.source.getNodeId().map(UUID::toString).orElse(null);
        data.collectionName = this.source.getCollectionName().orElse(null);
        data.userName = this.source.getParentName().orElse(null);
        data.name = this.source.getName();
        data.isDatabase = this.source.isDatabase();
        data.database = this.source.getDatabaseName();
        data.startTime = this.startTime;
        data.endTime = this.endTime;
        data.path = this.path;
        data.file = this.file;
        // options and filters are saved as their toString text and parsed back as JSON by
        // readFrom; text that does not parse comes back as an empty map.
        data.options = Optional.ofNullable(this.options).map(Object::toString).orElse(null);
        data.filters = Optional.ofNullable(this.filters).map(Object::toString).orElse(null);
        data.completed = this.completed;
        // Read back with Enum.valueOf, which expects this text to be the constant's name.
        data.docSelection = Optional.ofNullable(this.docSelection).map(Enum::toString).orElse(null);
        data.maxDocs = this.maxDocs;
        data.stopped = this.stopped;
        data.aborted = this.aborted;
        data.error = this.error;
        data.sequence = this.sequence;
        data.root = Optional.ofNullable(this.root).map(FieldNode::toRecord).orElse(null);
    }

    /**
     * Restores an analysis report from the given result file data.
     *
     * @param data Result file data.
     *
     * @return Saved analysis report.
     */
    public static AnalysisReport readFrom(ResultFile data) {
        DatabaseTarget options;
        // The flag picks the factory, so the restored target has the same kind as the saved one.
        if (data.isDatabase) {
            options = DatabaseTarget.ofDatabase(data.database, data.name);
        } else {
            options = DatabaseTarget.ofCollection(data.database, data.name);
        }

        // The constructor builds a fresh root named after the target; it is replaced at the end by
        // the restored tree.
        AnalysisReport report = new AnalysisReport(options);
        report.source.setIdentifiers(Optional.ofNullable(data.nodeId).map(UUID::fromString).orElse(null), data.collectionName, data.userName);
        report.startTime = data.startTime;
        report.endTime = data.endTime;
        report.path = data.path;
        report.file = data.file;

        try {
            // On a JsonParseException an empty LinkedHashMap takes the value's place, so a bad
            // saved string does not stop the load.
            report.options = new JsonToBsonParser().parse(data.options);
        } catch (JsonParseException thr) {
            report.options = new LinkedHashMap<>();
        }

        try {
            report.filters = new JsonToBsonParser().parse(data.filters);
        } catch (JsonParseException thr) {
            report.filters = new LinkedHashMap<>();
        }

        report.completed = data.completed;
        // Text that is not a DocumentSelection constant name makes valueOf throw
        // IllegalArgumentException.
        report.docSelection = Optional.ofNullable(data.docSelection).map(s -> Enum.valueOf(DocumentSelection.class, s)).orElse(null);
        report.maxDocs = data.maxDocs;
        report.stopped = data.stopped;
        report.aborted = data.aborted;
        report.error = data.error;
        report.sequence = data.sequence;
        // The restored root gets a null parent, so it stays the root of the tree.
        report.root = Optional.ofNullable(data.root).map(x -> (FieldNode) SchemaNode.restoreNode(null, x)).orElse(null);

        return report;
    }

    /**
     * Merges the reference schema into the base schema.
     *
     * @param ref Reference model which is merged into this model
     *            (the base model).
     */
    public void mergeWith(AnalysisReport ref) {
        // Starts at both roots. Nodes present only in ref are skipped rather than added, so this
        // tree keeps its shape.
        mergeNodes(ref.root, this.root);
    }

    /**
     * Merges two nodes recursively.
     *
     * @param from Reference node.
     * @param into Base node.
     */
    private void mergeNodes(SchemaNode from, SchemaNode into) {
        if (from instanceof FieldNode && into instanceof FieldNode) {
            FieldNode f1 = (FieldNode) from;
            FieldNode f2 = (FieldNode) into;

            // Fields pair up only when their labels are equal and non-null; a mismatch stops the
            // whole branch.
            if (f1.getLabel() == null || !f1.getLabel().equals(f2.getLabel())) return;
            mergeFields(f1, f2);

            // --- merge type nodes recursively
            Map<BsonType, TypeNode> nodesTo = f2.getChildren().stream().collect(Collectors.toMap(TypeNode::getType, o -> o));
            f1.getChildren().forEach(t1 -> {
                TypeNode t2 = nodesTo.get(t1.getType());
                if (t2 == null) return;
                mergeNodes(t1, t2);
            });
        }

        if (from instanceof TypeNode && into instanceof TypeNode) {
            TypeNode t1 = (TypeNode) from;
            TypeNode t2 = (TypeNode) into;
            // Type nodes must have the same BsonType before any state is copied.
            if (t1.getType() != t2.getType()) return;
            mergeValues(t1, t2);

            if ((t1 instanceof ObjectNodeVisitor) && (t2 instanceof ObjectNodeVisitor)) {
                ObjectNodeVisitor node1 = (ObjectNodeVisitor) from;
                ObjectNodeVisitor node2 = (ObjectNodeVisitor) into;

                // --- merge field nodes recursively
                Map<String, FieldNode> nodesTo = ((Collection<FieldNode>) node2.getFieldNodes()).stream().collect(Collectors.toMap(FieldNode::getLabel, f -> f));
                ((Collection<FieldNode>) node1.getFieldNodes()).forEach(f1 -> {
                    FieldNode f2 = nodesTo.get(f1.getLabel());
                    if (f2 == null) return;
                    mergeNodes(f1, f2);
                });
            }

            if ((t1 instanceof NumberNode) && (t2 instanceof NumberNode)) {
                NumberNode node1 = (NumberNode) from;
                NumberNode node2 = (NumberNode) into;
                // Number sub-nodes are paired by position, and only when both nodes have the same
                // number of them; otherwise none are merged.
                int count = node2.childrenArray().length;
                if (count == node1.childrenArray().length) {
                    for (int i = 0; i < count; i++) {
                        mergeNodes(node1.childrenArray()[i], node2.childrenArray()[i]);
                    }
                }
            }

            if ((t1 instanceof ArrayFieldNode) && (t2 instanceof ArrayFieldNode)) {
                ArrayFieldNode array1 = (ArrayFieldNode) from;
                ArrayFieldNode array2 = (ArrayFieldNode) into;
                // Array elements are paired by label, which is the offset as text, so element "2"
                // merges into element "2". The summary node is not visited by this loop.
                Map<String, FieldNode> nodesTo = array2.getElements().stream().collect(Collectors.toMap(FieldNode::getLabel, f -> f));
                array1.getElements().forEach(f1 -> {
                    FieldNode f2 = nodesTo.get(f1.getLabel());
                    if (f2 == null) return;
                    mergeNodes(f1, f2);
                });
            }
        }
    }

    private void mergeValues(TypeNode t1, TypeNode t2) {
        // The base node's applyState receives a copy of the reference node's state; how it
        // combines with the existing values is decided by applyState.
        t2.applyState(t1.copyState());
    }

    private void mergeFields(FieldNode f1, FieldNode f2) {
        f2.applyState(f1.copyState());
    }

    public DatabaseTarget getSource() {
        return source;
    }
}
