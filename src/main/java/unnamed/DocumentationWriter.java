/*
 * Builds a report document from the analysis tree in two phases. First, every tree entry gets
 * chart tasks whose charts are rendered and snapshotted in a pool. Each snapshot stores a deferred
 * insertion action on its task. Only after all snapshots finish does a named background thread
 * write the header table, the metrics and one section per entry, running those stored actions in
 * tree order before writing the file. The returned future ends with the writer's outcome, and
 * cancelling it interrupts that thread. The nodes list and model come from the base class;
 * convertCharts fills each entry's children and writeFieldsSection consumes them.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

public class DocumentationWriter extends AbstractNodeTree {

	/**
	 * Cap passed to TextUtils.abbreviate for the user name in the header table and for field names
	 * in headings.
	 */
	public static final int MAX_TEXT_LENGTH = 50;

	public DocumentationWriter( AnalysisReport model ) {
		super(model);
	}

	/**
	 * The writer thread is started only after every chart future has completed normally. If any
	 * chart conversion fails, the returned future completes exceptionally and no thread is
	 * started.
	 */
	public CompletableFuture generate( Composite composite, DocumentWriter writer, File file, TextSink2 toolbar ) {
		final CompletableFuture future2 = new CompletableFuture();

		/* forwards progress texts to the UI thread */
		AsyncTextUpdater updater = new AsyncTextUpdater(this, future2,
				toolbar);

		/* start converting the charts */
		convertCharts(composite, writer, future2, updater).whenComplete((v,ex) -> {
			// allOf completes exceptionally as soon as any single chart task fails, so one failed
			// chart aborts the whole document.
			if (ex != null) {
				future2.completeExceptionally((Throwable) ex);
			}
			else {
				updater.setText("Generating document body...");
				NamedThread namedThread = new NamedThread(() -> {

					try {
						String desc = model.root.getDescription();
						// A blank or whitespace-only root description is replaced by a
						// placeholder, so the table cell is never empty.
						if (desc.trim().length()==0) {
							desc = "(No description available. To provide one, add a comment to the root node of the analysis)";
						}

						// Any selection the switch does not match keeps this "[Custom]" label.
						String queryDesc = "[Custom]";

						switch (model.getDocSelection()) {
						case ALL_DOCS:
							queryDesc = "All documents";
							break;
						case FIRST_DOCS:
							queryDesc = "First documents";
							break;
						case LAST_DOCS:
							queryDesc = "Last documents";
							break;
						case RANDOM_DOCS:
							queryDesc = "Random sampling";
							break;
						}

						// The duration is converted from milliseconds to whole seconds with
						// truncation, for example 2500 ms gives "2 seconds".
						writer.addTable("Analysis Report",
								desc,
								model.getDatabase() + "." + model.getCollectionName(),
								"Duration:\t\t"
										+ TimeUnit.SECONDS.convert(model.getDuration(), TimeUnit.MILLISECONDS)
										+ " seconds\n" + "Start-Time:\t\t" + model.getStartTimeFormatted() + "\n"
										+ "End-Time:\t\t" + model.getEndTimeFormatted() + "\n" + "Username:\t\t"
										+ TextUtils.abbreviate(model.getUserName(), MAX_TEXT_LENGTH) + "\n"
										+ "Analyzed Documents:\t" + model.getRootCount() + "\n" + "Scan Mode:\t\t"
										+ queryDesc);

						writer.addMetric(model.getOptions(), model.getFilters(), model.getMaxDocs());

						writer.endDocument();

						writeFieldsSection(writer);

						/* write the file and complete */
						writer.writeFile(file, updater);

						// On success SwtUtils.complete receives the written file. Any exception
						// from the steps above reaches the catch, which passes the exception
						// instead.
						SwtUtils.complete(future2, file);
					} catch (Exception e) {
						Logger.error(e, "Unexpected exception while generating documentation.");
						SwtUtils.complete(future2, e);
					}
				}, "Documentation writer");

				/* If cancelled we don't start */
				if (future2.isCancelled()) {
					// A cancel that arrives during chart conversion stops here, before the thread
					// exists.
					return;
				}

				// This listener is registered before start, so a cancel arriving while the thread
				// runs interrupts it. Normal or exceptional completion leaves the thread alone.
				future2.whenComplete((v2, e) -> {
					/* abort when cancelled */
					if (future2.isCancelled()) {
						namedThread.interrupt();
					}
				});
				/* we can safely start */
				namedThread.start();
			}
		});

		return future2;
	}

	/**
	 * Each entry gets one task that renders the node's own chart. TypeNode entries are also
	 * visited by a ChartResultHandler that receives the same entry. Each task's supplier runs
	 * through the pool, and its result is handed to task.function, which stores the insertion
	 * Runnable in task.action. The returned future completes when every task's snapshot and
	 * callback are done.
	 */
	private CompletableFuture convertCharts( Composite composite, DocumentWriter writer, CompletableFuture future, TextSink2 toolbar ) {

		// Charts are requested at 800 by 500, twice 400 by 250. This matches the 800+20 by 500+20
		// scene below once the 10-pixel padding on each side is added.
		ChartFactory factory = new ChartFactory(2.0 * 400.0, 2.0 * 250.0);

		/* run the snapshotting in a pool */
		SnapshotPool pool = new SnapshotPool(composite);

		/* build the conversion chains */
		toolbar.setText("Converting charts to images...");
		nodes.forEach(pair -> {
			if (pair.item instanceof FieldNode) {
				FieldNode fieldNode = (FieldNode) pair.item;
				CallbackSet task = new CallbackSet();
				task.supplier = () -> {
					return factory.render(fieldNode);
				};
				task.function = cd -> {
					return addChart(
							writer,
							ChartFactory.captionOf((FieldNode) fieldNode).orElse(""),
							(byte[]) cd);
				};
				pair.children.add(task);
			}
			else {
				// Any entry that is not a FieldNode is assumed to be a TypeNode; another type fails
				// with a ClassCastException.
				TypeNode instanceNode = (TypeNode) pair.item;
				CallbackSet task = new CallbackSet();
				task.supplier = () -> {
					return factory.render(instanceNode);
				};
				task.function = cd -> {
					return addChart(
							writer,
							ChartFactory.captionOf((TypeNode) instanceNode).orElse(""),
							(byte[]) cd);
				};
				pair.children.add(task);

				instanceNode.acceptVisitor(
						new ChartResultHandler(this, factory, writer, pair));
			}
		});

		// The total is counted after the loop above, so it includes tasks added during the visitor
		// pass. It is used only for the progress text, for example "(3/12)".
		long total = nodes.stream().flatMap(entry -> entry.children.stream()).count();
		AtomicInteger counter = new AtomicInteger();
		CompletableFuture allChart = CompletableFuture.allOf(nodes.stream()
				.flatMap(entry -> {
					return entry.children.stream()
							.map(task -> {
							/* wrap the chart into a scene and snapshot it in the pool */
							return pool
									.submit(() -> {
										// The supplier yields an Optional region. An empty one
										// maps to an empty Optional scene rather than a scene.
										return ((Optional<Region>) task.supplier.get()).map(childNode -> {
											StackPane root = new StackPane();

											// The opaque white background keeps the snapshot from
											// being transparent. The padding and top-centre
											// alignment place the chart inside the 820 by 520
											// scene.
											root.setBackground(new Background(new BackgroundFill(new Color(1.0, 1.0, 1.0, 1.0), CornerRadii.EMPTY, Insets.EMPTY )));
											root.getChildren().add(childNode);
											root.setPadding(new Insets(10.0));
											root.setAlignment(Pos.TOP_CENTER);

											return new Scene(root, 800 + 20, 500 + 20);
										});
									}, future)
									.thenAccept(opt -> {
										// A null result leaves task.action null, and every writer
										// method skips such tasks. The progress counter still
										// advances.
										if (opt != null) {
											/* add the embedded chart and caption */
											task.action = (Runnable) task.function.apply(opt);
										}
										toolbar.setText("Converting charts to images (" + counter.incrementAndGet() + "/" + total + ")...");
									});
						});
				}).collect(Collectors.toList())
						.toArray(new CompletableFuture[0]));
		return allChart;
	}

	/**
	 * The image is saved to the writer right away during conversion. Its placement via addImage is
	 * deferred into the returned Runnable, so it lands where the owning node's section is written.
	 */
	final Runnable addChart( DocumentWriter writer, String caption, byte[] array ) {
		String name = writer.saveChart("chart", array);
		return () -> {
			writer.addImage(caption,
					name);
		};
	}

	/**
	 * Writes a heading and intro text, then the root entry's charts without a heading of their
	 * own, then every other entry in list order.
	 */
	private void writeFieldsSection( DocumentWriter writer ) {
		writer.addHeading(HeadingLevel.Heading1, "Fields Details");

		writer.addElement(writer.newBuilder()
				.addText("The following chart shows the type distribution of fields present inside the root document. This does not include any deeper path, just the root level.")
				.build());

		/* the first node is the root */
		TreeEntry firstEntry = nodes.get(0);
		// Actions are run in the order the tasks were added to the entry, which fixes the chart
		// order in the output.
		firstEntry.children.forEach(set -> {
			if (set.action != null) {
				set.action.run();
			}
		});

		nodes.stream()
			.skip(1)
			/* we have already handled the first */
			.forEach(pair -> writeNode(writer, pair));
	}

	private void writeNode( DocumentWriter writer, TreeEntry pair ) {
		if (pair.item instanceof FieldNode) {
			writeFieldNode(writer, pair);
		}
		else {
			writeInstanceNode(writer, pair);
		}
	}

	/**
	 * Appends a dot after each index, for example [1, 3] gives "1.3." and an empty list gives "".
	 */
	private String formatPath( List<?> indexPath ) {
		return ((String) indexPath.stream()
			.map( i -> i.toString())
			.reduce("", ( a, b ) -> a + b + "."));
	}

	/**
	 * Clamps depth to 1 through 9, so deeper paths all use Heading9 and an empty path uses
	 * Heading1. After clamping, the final throw cannot be reached.
	 */
	private HeadingLevel headingLevel( int level ) {
		level = Math.max(1, Math.min(9, level));
		
		switch (level) {
		case 1:
			return HeadingLevel.Heading1;
		case 2:
			return HeadingLevel.Heading2;
		case 3:
			return HeadingLevel.Heading3;
		case 4:
			return HeadingLevel.Heading4;
		case 5:
			return HeadingLevel.Heading5;
		case 6:
			return HeadingLevel.Heading6;
		case 7:
			return HeadingLevel.Heading7;
		case 8:
			return HeadingLevel.Heading8;
		case 9:
			return HeadingLevel.Heading9;
		}

		throw new IllegalArgumentException();
	}

	private void writeFieldNode( DocumentWriter writer, TreeEntry node ) {

		// Heading depth is the length of the index path, for example path [2, 1] gives a Heading2
		// titled "2.1. Field 'name'".
		writer.addHeading(
				headingLevel(node.indexPath.size()),
				formatPath(node.indexPath) + " Field '" + TextUtils.abbreviate(((FieldNode) node.item).getName(), MAX_TEXT_LENGTH) + "'");
		writeDescription(writer, ((FieldNode) node.item).getDescription());

		writeFieldDetails(writer, (FieldNode) node.item);

		node.children.forEach(set -> {
			if (set.action != null) {
				set.action.run();
			}
		});
	}

	/**
	 * Picks one of three wordings: root-level field, array element (whose label is its index), or
	 * member of an object parent.
	 */
	private void writeFieldDetails( DocumentWriter writer, FieldNode fieldNode ) {
		DocumentBuilder el = writer.newBuilder();
		if (fieldNode.getParentNode().isRoot()) {
			el.addText("This field is located inside the root document and has a probability of ")
					.addNumber(TextUtils.formatRatio(fieldNode.getOwnRatio()))
					.addText(" to be present.")
					.lineBreak()
					.addText("The following chart shows all the types that this field assumes over the sampled data-set.");
			el.lineBreak();
		}
		else if (fieldNode.isArrayElement()) {
			// A non-numeric label throws NumberFormatException, which reaches the catch in
			// generate. Only 1, 2 and 3 get special suffixes, so 11 gives "11th", 21 gives "21th"
			// and 0 gives "0th".
			int index = Integer.parseInt(fieldNode.getLabel());
			String indexStr = Integer.toString(index) + "th";
			switch (index) {
			case 1:
				indexStr = "1st";
				break;
			case 2:
				indexStr = "2nd";
				break;
			case 3:
				indexStr = "3rd";
				break;
			}

			el.addText("When an instance of the parent ")
					.addStyle(fieldNode.getParentNode())
					.addText(" of this field is of type Array, then the probability for it having a ")
					.addNumber(indexStr)
					.addText(" element is ")
					.addNumber(TextUtils.formatRatio(fieldNode.getOwnRatio()))
					.addText(".")
					.lineBreak()
					.addText("Including all possible instances of its parent, the probability for this field being the ")
					.addNumber(indexStr)
					.addText(" element in an array is ")
					.addNumber(TextUtils.formatRatio(fieldNode.getParentRatio()))
					.addText(".")
					.lineBreak()
					.addText("Across all documents in the sampled data set, there is a ")
					.addNumber(TextUtils.formatRatio(fieldNode.getTotalRatio()))
					.addText(" chance to encounter a value at path ")
					.addStyle(fieldNode)
					.addText(".");
		}
		else {
			el.addText("When an instance of the parent ")
					.addStyle(fieldNode.getParentNode())
					.addText(" of this field is of type Object, then the probability for this field to occur is ")
					.addNumber(TextUtils.formatRatio(fieldNode.getOwnRatio()))
					.addText(".")
					.lineBreak()
					.addText("Including all possible instances of its parent, the probability for this field to occur is ")
					.addNumber(TextUtils.formatRatio(fieldNode.getParentRatio()))
					.addText(".")
					.lineBreak()
					.addText("Across all documents in the sampled data set, there is a ")
					.addNumber(TextUtils.formatRatio(fieldNode.getTotalRatio()))
					.addText(" chance to encounter a value at path ")
					.addStyle(fieldNode)
					.addText(".");
		}
		writer.addElement(el.build());
	}

	/**
	 * Called for every TypeNode entry. The branch changes only whether the parent is called an
	 * array element or a field.
	 */
	private void writeArrayElementDetails( DocumentWriter writer, TypeNode instanceNode ) {
		DocumentBuilder el = writer.newBuilder();
		if (instanceNode.getParentNamed().isArrayElement()) {
			el.addText("The probability that the array element ")
					.addStyle(instanceNode.getParentNamed())
					.addText(" is of type ")
					.addNumber(instanceNode.getTypeName())
					.addText(" is ")
					.addNumber(TextUtils.formatRatio(instanceNode.getRatio()))
					.addText(".")
					.lineBreak()
					.addText("Across all documents in the sampled data set, there is a ")
					.addNumber(TextUtils.formatRatio(instanceNode.getTotalRatio()))
					.addText(" chance to encounter a ")
					.addNumber(instanceNode.getTypeName())
					.addText(" value at path ")
					.addStyle(instanceNode.getParentNamed())
					.addText(".");
		}
		else {
			el.addText("The probability that the field ")
					.addStyle(instanceNode.getParentNamed())
					.addText(" is of type ")
					.addNumber(instanceNode.getTypeName())
					.addText(" is ")
					.addNumber(TextUtils.formatRatio(instanceNode.getRatio()))
					.addText(".")
					.lineBreak()
					.addText("Across all documents in the sampled data set, there is a ")
					.addNumber(TextUtils.formatRatio(instanceNode.getTotalRatio()))
					.addText(" chance to encounter a ")
					.addNumber(instanceNode.getTypeName())
					.addText(" value at path ")
					.addStyle(instanceNode.getParentNamed())
					.addText(".");
		}
		writer.addElement(el.build());
	}

	/**
	 * Null and whitespace-only descriptions add nothing, so nodes without comments get no empty
	 * paragraph.
	 */
	private void writeDescription( DocumentWriter writer, String description ) {
		/* ignore empty strings */
		if (description != null && !description.trim().isEmpty()) {
			writer.addParagraph(description);
		}
	}

	/**
	 * Uses the same heading numbering as field entries, then inserts this entry's stored charts.
	 */
	private void writeInstanceNode( DocumentWriter writer, TreeEntry pair ) {
		writer.addHeading(
				headingLevel(pair.indexPath.size()),
				formatPath(pair.indexPath) + " Instance of type " + ((TypeNode) pair.item).getTypeName());

		writeDescription(writer, ((TypeNode) pair.item).getDescription());
		writeArrayElementDetails(writer, (TypeNode) pair.item);

		pair.children.forEach(set -> {
			if (set.action != null) {
				set.action.run();
			}
		});
	}
}
