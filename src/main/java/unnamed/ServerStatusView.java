/*
 * Shows live database server status as a grid of line charts, with an SWT toolbar on top and a
 * JavaFX scene below hosted in chartHost. The constructor builds the toolbar, defines nine charts
 * whose fields name paths in the status document, restores the saved selection and interval, and
 * starts a daemon timer that schedules a StatusPoller for this view. Each document passed to
 * applyDocument is sampled into every chart, and refreshChartData then hands the newest points of
 * the selected charts to their panels on the UI thread. selectedChartIds, chartPanels and paused
 * are shared with the listeners and the selection dialog, and rebuildCharts recreates the scene
 * after the selection, the interval or a field's visibility changes.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.text.DateFormat;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.beans.InvalidationListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A view displaying various real-time graphs for database server status.
 */
public class ServerStatusView extends Composite implements ConnectionSource {
    /**
     * Combo entries in display order; index 1 is the default shown before settings are restored.
     */
    private static final String[] UPDATE_LABELS = {"1 sec", "2 sec", "5 sec", "10 sec", "30 sec", "1 min", "2 min",
            "5 min", "10 min"};
    /**
     * Maps each label to its period in milliseconds. Guava's ImmutableMap keeps insertion order,
     * so iteration runs from shortest to longest, which the rounding in restoreSettings depends
     * on.
     */
    private static final Map<String, Integer> UPDATE_INTERVALS = ImmutableMap.<String, Integer>builder()
            .put("1 sec", 1000).put("2 sec", 2000)
            .put("5 sec", 5000).put("10 sec", 10000).put("30 sec", 30000).put("1 min", 60000).put("2 min", 120000)
            .put("5 min", 300000).put("10 min", 600000).build();
    final ServerConnection connection;
    final List<MetricChart> charts;
    /**
     * Ids of the charts on screen, in insertion order; written by ChartSelectionDialog and
     * persisted by saveSettings.
     */
    final Set<Integer> selectedChartIds = new LinkedHashSet<>();
    /**
     * Panel per displayed chart id, emptied and refilled by rebuildCharts; refreshChartData looks
     * panels up here.
     */
    final Map<Integer, ChartPanel> chartPanels = new HashMap<>();
    /**
     * Flipped by PauseChartsListener; rebuildCharts gives each new panel its current value.
     */
    final AtomicBoolean paused = new AtomicBoolean(false);
    private final OffscreenComposite chartHost;
    /**
     * A single popup reused for every chart; showMenu in rebuildCharts replaces its items each
     * time it opens.
     */
    private final Menu graphLinesMenu = new Menu(getShell());
    /**
     * A daemon timer, so polling never keeps the JVM alive; startRefreshTimer replaces it because
     * a cancelled Timer cannot be rescheduled.
     */
    private Timer refreshTimer = new Timer(true);
    private int updateIntervalMillis;
    private Combo frequencyCombo;

    public ServerStatusView(Composite parent, ServerConnection connection) {
        super(parent, SWT.NONE);
        this.connection = connection;
        setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
        setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        // The controls are built first: they create frequencyCombo, which restoreSettings writes
        // to, and they sit above the chart host.
        buildControls(this);
        chartHost = new OffscreenComposite(this, SWT.NONE);
        chartHost.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        // Each chart's id equals its list position, 0 to 8, which restoreSettings and
        // ChartSelectionDialog rely on; nine charts also match the largest count in layoutGrid's
        // table.
        charts = Lists.newArrayList(new MetricChart(0, "Operation Counts",
                "The number of database operations by type during the update period.", Lists.newArrayList(
                new MetricField("Query", "opcounters.query", true),
                new MetricField("Getmore", "opcounters.getmore", true),
                new MetricField("Insert", "opcounters.insert", true),
                new MetricField("Update", "opcounters.update", true),
                new MetricField("Delete", "opcounters.delete", true))), new MetricChart(1, "Active Clients",
                "The number of the active client connections performing read and write operations.", Lists.newArrayList(
                new MetricField("Readers", "globalLock.activeClients.readers", false),
                new MetricField("Writers", "globalLock.activeClients.writers", false))), new MetricChart(2,
                "Current Queue",
                "The number of operations that are currently queued and waiting for the read or write lock.",
                Lists.newArrayList(new MetricField("Readers", "globalLock.currentQueue.readers", false),
                        new MetricField("Writers", "globalLock.currentQueue.writers", false))), new MetricChart(3,
                "Current Connections",
                "The number of incoming connections from clients to the database server.", Lists.newArrayList(
                new MetricField("In use", "connections.current", false),
                new MetricField("Available", "connections.available", false),
                new MetricField("Created", "connections.totalCreated", true))), new MetricChart(4,
                "Current Network Requests",
                "The number of distinct requests that the server has received during the update period.",
                Lists.newArrayList(new MetricField("Number of requests", "network.numRequests", true))),
                new MetricChart(5, "Current Network Traffic",
                        "The number of bytes that reflects the amount of network traffic received by and sent from this database during the update period.",
                        Lists.newArrayList(new MetricField("Bytes in", "network.bytesIn", true),
                                new MetricField("Bytes out", "network.bytesOut", true)),
                        (Function<Number, String>) number -> TextUtils.formatBytes(number),
                        (Function<Number, String>) number -> TextUtils.formatBytesShort(number)),
                new MetricChart(6, "Total Connections Created",
                        "Count of all incoming connections created to the server. This number includes connections that have since closed.",
                        Lists.newArrayList(new MetricField("Total created", "connections.totalCreated", false))),
                new MetricChart(7, "Total Network Requests",
                        "The total number of distinct requests that the server has received.",
                        Lists.newArrayList(new MetricField("Number of requests", "network.numRequests", false))),
                new MetricChart(8, "Total Network Traffic",
                        "The total number of bytes that reflects the amount of network traffic received by and sent from this database.",
                        Lists.newArrayList(new MetricField("Bytes in", "network.bytesIn", false),
                                new MetricField("Bytes out", "network.bytesOut", false)),
                        (Function<Number, String>) number -> TextUtils.formatBytes(number),
                        (Function<Number, String>) number -> TextUtils.formatBytesShort(number)));

        selectedChartIds.addAll(charts.stream().map(chart -> chart.id).collect(Collectors.toList()));
        // Stops the polling timer when the view is disposed, so no further samples are scheduled
        // for it.
        addDisposeListener(event -> {
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
        });
        restoreSettings();
        startRefreshTimer(updateIntervalMillis, TimeUnit.MILLISECONDS);
    }

    private void restoreSettings() {
        selectedChartIds.clear();
        // Drops saved ids outside 0 to charts.size() minus one, so a stale setting cannot name a
        // missing chart; if no valid id is left, all charts are shown.
        selectedChartIds.addAll(AppSettings.getInstance().getSelectedCharts().stream()
                .filter(integer -> integer >= 0 && integer < charts.size()).collect(Collectors.toSet()));
        if (selectedChartIds.isEmpty()) {
            selectedChartIds.addAll(IntStream.range(0, charts.size()).boxed().collect(Collectors.toList()));
        }

        updateIntervalMillis = AppSettings.getInstance().getUpdateInterval();
        // A zero interval falls back to 2000 ms, the combo's default entry.
        if (updateIntervalMillis == 0) {
            updateIntervalMillis = 2000;
        }
        // Rounds up to the first listed period at least as long: a saved 3000 ms becomes 5000 ms
        // and the combo shows 5 sec. Above 600000 ms nothing matches, so the value stays and the
        // combo keeps its default label.
        for (Map.Entry<String, Integer> entry : UPDATE_INTERVALS.entrySet()) {
            if (entry.getValue() >= updateIntervalMillis) {
                updateIntervalMillis = entry.getValue();
                frequencyCombo.setText(entry.getKey());
                break;
            }
        }
    }

    final void saveSettings() {
        AppSettings.getInstance().setChartSettings(updateIntervalMillis, selectedChartIds);
        AppSettings.getInstance().save();
    }

    private void buildControls(Composite parent) {
        Composite controlsComposite = new Composite(parent, SWT.NONE);
        // Eight columns, one for each control added below, from the icon to the Select Charts
        // link.
        controlsComposite
                .setLayout(GridLayoutBuilder.empty().setColumns(8).setMargins(5, 2).setSpacing(2, 5).create());
        controlsComposite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        Label imageLabel = new Label(controlsComposite, SWT.NONE);
        if (Platform2.isWindows()) {
            imageLabel.setLayoutData(GridDataBuilder.fillAll().setIndent(0, 3).create());
        }
        imageLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
        Label addressLabel = new Label(controlsComposite, SWT.NONE);
        // Only the address label grabs spare width, which pushes the remaining controls to the
        // right.
        addressLabel.setLayoutData(GridDataBuilder.fillAll().setIndent(0, 5).setGrab(true, false).create());
        String address = connection.getAddress();
        addressLabel.setToolTipText(address);
        addressLabel.setText(address);
        Button pauseButton = new Button(controlsComposite, SWT.NONE);
        pauseButton.setText("Pause Charts");
        pauseButton.addSelectionListener(new PauseChartsListener(this, pauseButton, controlsComposite));

        Label divider = new Label(controlsComposite, SWT.NONE);
        // Empty labels with an 8-pixel width hint act as gaps between the control groups.
        divider.setLayoutData(GridDataBuilder.fillAll().setHints(8, -1).create());
        Label freqLabel = new Label(controlsComposite, SWT.NONE);
        freqLabel.setLayoutData(GridDataBuilder.fillAll().setIndent(0, 5).create());
        freqLabel.setText("Update frequency:");
        frequencyCombo = new Combo(controlsComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        frequencyCombo.setLayoutData(GridDataBuilder.fillAll().create());
        frequencyCombo.setItems(UPDATE_LABELS);
        frequencyCombo.setText(UPDATE_LABELS[1]);
        // The listener is added after the default text is set, so that call cannot reach
        // startRefreshTimer while charts is still unset. Labels missing from UPDATE_INTERVALS are
        // ignored.
        frequencyCombo.addModifyListener(event -> {
            String selection = frequencyCombo.getText();
            if (UPDATE_INTERVALS.containsKey(selection)) {
                startRefreshTimer((Integer) UPDATE_INTERVALS.get(selection), TimeUnit.MILLISECONDS);
            }
        });
        divider = new Label(controlsComposite, SWT.NONE);
        divider.setLayoutData(GridDataBuilder.fillAll().setHints(8, -1).create());
        Link link = new Link(controlsComposite, SWT.NONE);
        link.setLayoutData(GridDataBuilder.fillAll().setIndent(0, Platform2.isMac() ? 6 : 5).create());
        link.setText("<a>Select Charts</a>");
        link.addSelectionListener(new SelectChartsListener(this));
    }

    /**
     * Rebuilds only when the dialog closes with OK; by then the dialog has already updated
     * selectedChartIds and saved them.
     */
    final void showSelectCharts() {
        Dialog dialog = createSelectDialog();
        if (dialog.open() == Window.OK) {
            rebuildCharts();
        }
    }

    /**
     * Places the grid's children according to how many there are, in a six-column grid where each
     * column is one sixth of the width, so a span of 6, 3 or 2 gives a full-, half- or third-width
     * chart.
     */
    private void layoutGrid(GridPane pane) {
        for (int i = 0; i < 6; i++) {
            pane.addColumn(i, new Node[0]);
        }
        ColumnConstraints cc = new ColumnConstraints();
        cc.setPercentWidth(100.0 / 6);
        for (int i = 0; i < 6; i++) {
            pane.getColumnConstraints().add(cc);
        }
        // For each chart count: column, row and column span of every chart, in order
        Map positions = ImmutableMap.builder().put(1, Lists.newArrayList(0, 0, 6))
                .put(2, Lists.newArrayList(0, 0, 6, 0, 1, 6))
                .put(3, Lists.newArrayList(0, 0, 6, 0, 1, 3, 3, 1, 3))
                .put(4, Lists.newArrayList(0, 0, 3, 3, 0, 3, 0, 1, 3, 3, 1, 3))
                .put(5, Lists.newArrayList(0, 0, 6, 0, 1, 3, 3, 1, 3, 0, 2, 3, 3, 2, 3))
                .put(6, Lists.newArrayList(0, 0, 3, 3, 0, 3, 0, 1, 3, 3, 1, 3, 0, 2, 3, 3, 2, 3))
                .put(7, Lists.newArrayList(0, 0, 3, 3, 0, 3, 0, 1, 3, 3, 1, 3, 0, 2, 2, 2, 2, 2, 4, 2, 2))
                .put(8, Lists.newArrayList(0, 0, 3, 3, 0, 3, 0, 1, 2, 2, 1, 2, 4, 1, 2, 0, 2, 2, 2, 2, 2, 4, 2, 2))
                .put(9, Lists.newArrayList(0, 0, 2, 2, 0, 2, 4, 0, 2, 0, 1, 2, 2, 1, 2, 4, 1, 2, 0, 2, 2, 2, 2, 2, 4,
                        2, 2)).build();
        // Triples are read in child order. With 3 charts, the first spans all six columns of row 0
        // and the next two start at columns 0 and 3 of row 1 with span 3. With no children the
        // lookup yields null, but the loop below never runs.
        List index = (List) positions.get(pane.getChildren().size());
        for (int i = 0; i < pane.getChildren().size(); i++) {
            Node node = (Node) pane.getChildren().get(i);
            int row = (Integer) index.get(i * 3 + 1);
            GridPane.setColumnIndex(node, (Integer) index.get(i * 3));
            GridPane.setRowIndex(node, row);
            GridPane.setColumnSpan(node, (Integer) index.get(i * 3 + 2));
            // Adds row constraints until the chart's row exists, so the row count ends up as the
            // highest row used plus one; the height listener in rebuildCharts sizes these rows.
            while (pane.getRowConstraints().size() <= row) {
                pane.getRowConstraints().add(new RowConstraints());
            }
        }
    }

    /**
     * Discards the old scene and panels and builds fresh ones from selectedChartIds, field
     * visibility and the pause flag, then fills them with data already sampled.
     */
    final void rebuildCharts() {
        chartPanels.clear();
        VBox vbox = new VBox();
        vbox.setBackground(new Background(new BackgroundFill(Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)));
        vbox.setFillWidth(true);
        vbox.setAlignment(Pos.TOP_CENTER);
        chartHost.setScene(new Scene(vbox));
        GridPane pane = new GridPane();
        vbox.getChildren().add(pane);
        // Rebuilds the shared popup for the clicked chart: a disabled heading, then one check item
        // per field whose tick shows whether its line is visible.
        Consumer showMenu = (Consumer<MetricChart>) chart -> {
            MenuItem[] items = graphLinesMenu.getItems();
            for (MenuItem item : items) {
                item.dispose();
            }
            MenuItem menuItem = new MenuItem(graphLinesMenu, SWT.CASCADE);
            menuItem.setText("Visible Graph Lines:");
            menuItem.setEnabled(false);
            for (MetricField field : (List<MetricField>) chart.fields) {
                menuItem = new MenuItem(graphLinesMenu, SWT.CHECK);
                menuItem.setText(field.name);
                menuItem.setSelection(field.enabled);
                menuItem.addSelectionListener(new GraphLineListener(this, field, menuItem));
            }
            graphLinesMenu.setVisible(true);
        };
        charts.stream().filter(chart -> selectedChartIds.contains(chart.id)).forEach(chart -> {
            ChartPanel panel = new StyledLineChart().setAnimated(false)
                    .setTooltipFormatter((TooltipFormatter) (c, s, s1) -> {
                        // The x value is seconds after the chart's start time; the tooltip shows
                        // that instant, the field stored as the point's user data, and the y value
                        // passed through the chart's formatter.
                        Date date = Date.from(chart.startTime.plus((Long) c.getKey(), ChronoUnit.SECONDS));
                        MetricField field = (MetricField) c.getUserData();
                        return "[" + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.ENGLISH)
                                .format(date) + "] " + field.name + ": "
                                + (String) chart.yFormatter.apply(c.getValue());
                    })
                    .setAxisFormatter((Function<Double, String>) d -> (String) chart.xFormatter.apply(d))
                    .setTitle(chart.title)
                    .setPadding(new Insets(SwtUtils.scaleY(20), 0, 0, 0))
                    .setLegendVisible(true)
                    .setPaused(paused.get())
                    .setLegendSide(Side.BOTTOM)
                    .setTooltipsEnabled(true)
                    .setOnChartClicked((Consumer<MouseEvent>) event -> {
                        // A primary click on the chart or a secondary click on its node (below)
                        // opens the field menu.
                        if (event.getButton() == MouseButton.PRIMARY) {
                            showMenu.accept(chart);
                        }
                    });
            pane.getChildren().add(panel.getNode());
            panel.getNode().setBackground(
                    new Background(new BackgroundFill(Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)));
            panel.getNode().setOnMouseClicked(event -> {
                if (event.getButton() == MouseButton.SECONDARY) {
                    showMenu.accept(chart);
                }
            });
            if (chartPanels.size() < 9) {
                chartPanels.put(chart.id, panel);
            }
        });
        // Splits the box's height evenly among the grid rows on every resize: 600 pixels with
        // three rows gives each row a preferred height of 200.
        vbox.heightProperty().addListener((InvalidationListener) observable -> {
            pane.setPrefHeight(vbox.getHeight());
            ObservableList<RowConstraints> rowConstraints = pane.getRowConstraints();
            rowConstraints.forEach(constraints -> constraints.setPrefHeight(vbox.getHeight() / rowConstraints.size()));
        });
        // Positions are assigned only after all panels are added, since layoutGrid picks its table
        // by child count; the refresh then shows points sampled before the rebuild.
        layoutGrid(pane);
        refreshChartData();
    }

    private Dialog createSelectDialog() {
        return new ChartSelectionDialog(this, getShell());
    }

    /**
     * Replaces the polling schedule: every chart's sample interval is set, the old timer is
     * cancelled, and a new daemon timer runs a StatusPoller with no initial delay and then
     * repeatedly at the interval, converted to milliseconds.
     */
    private void startRefreshTimer(int interval, TimeUnit unit) {
        updateIntervalMillis = interval;
        AtomicLong startNanos = new AtomicLong(System.nanoTime());
        charts.forEach((Consumer<MetricChart>) chart -> chart.setSampleInterval(interval, unit));
        refreshTimer.cancel();
        refreshTimer = new Timer(true);
        refreshTimer.schedule(new StatusPoller(this, startNanos, interval, unit), 0L,
                TimeUnit.MILLISECONDS.convert(interval, unit));
        // Resetting every chart and rebuilding restarts the display at the new rate; saveSettings
        // then stores the interval.
        resetAndRebuild();
        saveSettings();
    }

    final void resetAndRebuild() {
        charts.forEach((Consumer<MetricChart>) chart -> chart.reset());
        rebuildCharts();
    }

    /**
     * Feeds each status document to every chart, shown or not, so a chart selected later already
     * has its history; then schedules a redraw.
     */
    void applyDocument(Document doc) {
        charts.forEach((Consumer<MetricChart>) chart -> chart.addSample(doc));
        refreshChartData();
    }

    private void refreshChartData() {
        // The timer thread may call this after disposal, and getDisplay on a disposed widget
        // throws, so it returns first.
        if (isDisposed()) {
            return;
        }
        // The panels are updated on the SWT UI thread; the view can be disposed before the
        // runnable runs, hence the second check.
        getDisplay().asyncExec(() -> {
            if (isDisposed()) {
                return;
            }
            charts.stream().filter(chart -> selectedChartIds.contains(chart.id)).forEach(chart -> {
                List entries = new ArrayList<>();
                ChartPanel panel = (ChartPanel) chartPanels.get(chart.id);
                // Caps the points by panel width: with scaleX(20) returning 20, an 800-pixel panel
                // gets 40 points, and a panel not yet laid out (width 0) still gets 100 / 20 = 5.
                int maxPoints = Math.max(100, (int) panel.getNode().getWidth()) / SwtUtils.scaleX(20);
                for (int i = 0; i < chart.fields.size(); i++) {
                    MetricField field = (MetricField) chart.fields.get(i);
                    // Hidden fields get no series; only the last maxPoints points are sent, and
                    // Math.max covers fields that have fewer points.
                    if (field.enabled) {
                        entries.add(ChartEntries.of(
                                field.points.subList(Math.max(0, field.points.size() - maxPoints), field.points.size()))
                                .withLabel(field.name));
                    }
                }
                panel.setSeries(entries);
            });
        });
    }

    @Override
    public ServerConnection getClient() {
        return connection;
    }

    @Override
    public String getDatabase() {
        return null;
    }
}
