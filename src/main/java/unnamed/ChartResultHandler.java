/*
 * Turns each chart kind into a deferred CallbackSet and appends it to the queue's children, in the
 * order the charts are visited. Nothing is rendered while visiting. Each supplier asks the
 * ChartFactory to render the chart. Each function takes that output as a byte array and places it
 * in the DocumentWriter. Most kinds go through taskFactory.addChart; statistics charts build their
 * own image-and-sentence step.
 */
package unnamed;

class ChartResultHandler implements ChartKindVisitor {
    final DocumentationWriter taskFactory;

    final ChartFactory chartSink;

    final DocumentWriter docWriter;

    final TreeEntry queue;

    ChartResultHandler(DocumentationWriter taskFactory, ChartFactory chartSink, DocumentWriter docWriter, TreeEntry queue) {
        this.taskFactory = taskFactory;
        this.chartSink = chartSink;
        this.docWriter = docWriter;
        this.queue = queue;
    }

    @Override
    public void visit(TitledDataSet sampledSubset) {
        CallbackSet task = new CallbackSet();
        // The lambdas capture these locals. The byte[] casts below assume that render returns
        // image bytes.
        ChartFactory sink = chartSink;
        task.supplier = () -> sink.render(sampledSubset);
        DocumentWriter docWriter = this.docWriter;
        task.function = x -> taskFactory.addChart(docWriter, sampledSubset.getTitle(), (byte[]) x);
        queue.children.add(task);
    }

    @Override
    public void visit(StatisticsChart summary) {
        CallbackSet task = new CallbackSet();
        ChartFactory sink = chartSink;
        task.supplier = () -> sink.render(summary);
        DocumentWriter docWriter = this.docWriter;
        // The function saves the image at once and returns a Runnable. The image and its summary
        // sentence enter the document only when that Runnable runs. For example, value name "size"
        // with min 0, max 12, average 4.5 and 3 underflows reads "The size … between 0 and 12,
        // with an average of 4.5. There are 3 entries with a zero size."
        task.function = x -> {
            String uuid = docWriter.saveChart("chart", (byte[]) x);
            return (Runnable) () -> {
                docWriter.addImage(summary.getTitle(), uuid);

                DocumentBuilder db = docWriter.newBuilder()
                        .addText("The ")
                        .addEmphasis(summary.getValueName())
                        .addText(" within the sampled data-set is always between ")
                        .addNumber("" + summary.getMinValue())
                        .addText(" and ")
                        .addNumber("" + summary.getMaxValue())
                        .addText(", with an average of ")
                        .addNumber("" + summary.getAverage())
                        .addText(". There are ")
                        .addNumber("" + summary.getUnderflowCount())
                        .addText(" entries with a zero ")
                        .addEmphasis("" + summary.getValueName())
                        .addText(".");

                docWriter.addElement(db.build());
            };
        };
        queue.children.add(task);
    }

    @Override
    public void visit(PercentChart sampledSubset) {
        CallbackSet task = new CallbackSet();
        ChartFactory sink = chartSink;
        task.supplier = () -> sink.render(sampledSubset);
        DocumentWriter docWriter = this.docWriter;
        task.function = x -> taskFactory.addChart(docWriter, sampledSubset.getTitle(), (byte[]) x);
        queue.children.add(task);
    }

    @Override
    public void visit(ValueDistributionChart valueDistribution) {
        CallbackSet task = new CallbackSet();
        ChartFactory sink = chartSink;
        task.supplier = () -> sink.render(valueDistribution);
        DocumentWriter docWriter = this.docWriter;
        // The title is fixed here rather than taken from the chart object.
        task.function = x -> taskFactory.addChart(docWriter, "Value Distribution", (byte[]) x);
        queue.children.add(task);
    }

    @Override
    public void visit(HistogramChart summary) {
        CallbackSet task = new CallbackSet();
        ChartFactory sink = chartSink;
        task.supplier = () -> sink.render(summary);
        DocumentWriter docWriter = this.docWriter;
        task.function = x -> taskFactory.addChart(docWriter, summary.getTitle(), (byte[]) x);
        queue.children.add(task);
    }
}
