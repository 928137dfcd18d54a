package unnamed;

class ChartResultHandler implements ChartKindVisitor {
    final ExportTaskFactory taskFactory;

    final ChartPublisher chartSink;

    final DocumentWriter docWriter;

    final ResultQueue queue;

    ChartResultHandler(ExportTaskFactory taskFactory, ChartPublisher chartSink, DocumentWriter docWriter, ResultQueue queue) {
        this.taskFactory = taskFactory;
        this.chartSink = chartSink;
        this.docWriter = docWriter;
        this.queue = queue;
    }

    @Override
    public void visit(TitledDataSet sampledSubset) {
        PendingTask task = new PendingTask();
        ChartPublisher sink = chartSink;
        task.supplier = () -> sink.render(sampledSubset);
        DocumentWriter docWriter = this.docWriter;
        task.function = x -> taskFactory.createTask(docWriter, sampledSubset.getTitle(), x);
        queue.children.add(task);
    }

    @Override
    public void visit(StatisticsChart summary) {
        PendingTask task = new PendingTask();
        ChartPublisher sink = chartSink;
        task.supplier = () -> sink.render(summary);
        DocumentWriter docWriter = this.docWriter;
        task.function = x -> {
            String uuid = docWriter.saveChart("chart", x);
            return () -> {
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
        PendingTask task = new PendingTask();
        ChartPublisher sink = chartSink;
        task.supplier = () -> sink.render(sampledSubset);
        DocumentWriter docWriter = this.docWriter;
        task.function = x -> taskFactory.createTask(docWriter, sampledSubset.getTitle(), x);
        queue.children.add(task);
    }

    @Override
    public void visit(ValueDistributionChart valueDistribution) {
        PendingTask task = new PendingTask();
        ChartPublisher sink = chartSink;
        task.supplier = () -> sink.render(valueDistribution);
        DocumentWriter docWriter = this.docWriter;
        task.function = x -> taskFactory.createTask(docWriter, "Value Distribution", x);
        queue.children.add(task);
    }

    @Override
    public void visit(HistogramChart summary) {
        PendingTask task = new PendingTask();
        ChartPublisher sink = chartSink;
        task.supplier = () -> sink.render(summary);
        DocumentWriter docWriter = this.docWriter;
        task.function = x -> taskFactory.createTask(docWriter, summary.getTitle(), x);
        queue.children.add(task);
    }
}
