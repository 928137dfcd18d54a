/*
 * Builds the result panel: a navigator toolbar above a tab folder with Charts, Statistics and
 * Comments tabs. setDocument stores the report and shows its root. showItem clears the chart box
 * and, for a field or type node, adds a header, the charts and the statistics, then refreshes the
 * navigator. Edits in the comments text are written to the current node's description and reported
 * to the view listener. Chart clicks and navigator picks go to the same listener.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Separator;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.DataFormat;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ResultView {

	/**
	 * Also used as the minimum width of the detail grids and of the chart scroll area.
	 */
	static final double		chartWidth			= SwtUtils.scaleX( 300);
	private static final double	chartHeight			= SwtUtils.scaleY( 400);
	public static final String	NOT_SET				= "Not set";
	/**
	 * Fonts shared by all views, created on first use by StatisticsRowBuilder.
	 */
	static Font					boldFont, plainFont;

	private ChartBox contentPanel;

	Composite					statsComposite;
	private final Composite		root;

	final ItemTreeModel			navigator			= new ItemTreeModel( this);

	private AnalysisReport		currentResult;

	Text						commentsText;
	/**
	 * Node whose comments and statistics are shown; null until the first showItem or showComments
	 * call.
	 */
	private SchemaNode		currentItem;

	private ViewListener			viewListener;

	final TabFolder				tabFolder;

	private final TabItem		commentsTab;

	final ChartFactory			chartFactory		= new ChartFactory( chartWidth, chartHeight);

	public static String truncate( String s) {
		// Caps names and paths at 30 characters for headers, tooltips and breadcrumbs.
		return TextUtils.abbreviate( s, 30);
	}

	public ResultView( Composite parent, int style, ViewListener viewListener) {
		this.viewListener = viewListener;

		this.root = new Composite( parent, style);
		this.root.setLayout( GridLayoutBuilder.defaultSpacing().setColumns( 1).create());

		// Created before the tab folder so the toolbar sits above it in the single-column layout.
		setupNavigator( viewListener);

		this.tabFolder = new TabFolder( this.root, SWT.NONE);
		tabFolder.setLayoutData( GridDataBuilder.fillAll().setGrab( true, true).create());

		TabItem tab = new TabItem( this.tabFolder, SWT.NONE);
		tab.setText( "Charts");
		setupChartsTab( tab);

		tab = new TabItem( this.tabFolder, SWT.NONE);
		tab.setText( "Statistics");
		setupStatisticsTab( tab);

		commentsTab = new TabItem( tabFolder, SWT.NONE);
		commentsTab.setText( "Comments");
		setupCommentsTab( commentsTab);
	}

	private void setupCommentsTab( TabItem tab) {
		commentsText = new Text( tab.getParent(), SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
		tab.setControl( commentsText);

		// showItem and showComments assign currentItem before calling setText, so any modify event
		// that setText raises refers to the new node.
		commentsText.addModifyListener( e -> {
			// Edits made before any node is shown are not stored.
			if ( currentItem == null) {
				return;
			}
			currentItem.setDescription( commentsText.getText());
			viewListener.onCommentChanged( currentItem);
		});

		tab.getParent().addSelectionListener( new CommentsTabListener( this, tab));
	}

	private void setupChartsTab( TabItem tab) {
		
		final Composite root = new Composite( tab.getParent(), SWT.NONE);
		root.setLayout( GridLayoutBuilder.defaultSpacing().setColumns( 1).setMargins( 10, 10).create());
		
		contentPanel = SwtUtils.createChartBox(root, true, true);

		tab.setControl( root);
	}
	
	private static ChartBox createChartPanel( TabItem tab,boolean h,boolean v) {
		AtomicReference<Consumer<Point>> compositeSizeListener = new AtomicReference<>();

		
		final ScrolledComposite content = new SizeReportingComposite(tab.getParent(), (h?SWT.H_SCROLL:SWT.NONE) | (v?SWT.V_SCROLL:SWT.NONE) 	, compositeSizeListener);
		final OffscreenComposite innerScene = new OffscreenComposite(content,SWT.NONE);

		ChartBox chartBox = new ChartBox();
		chartBox.setFillWidth( true);
		chartBox.setBackground( new Background( new BackgroundFill[] { new BackgroundFill( Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY) }));
		chartBox.setAlignment( Pos.TOP_CENTER);

		// keep the scroll area tall enough for the whole chart box
		chartBox.heightProperty().addListener( ( ChangeListener<Number>) ( observable, oldValue, newValue) -> {
			// The minimum height follows the chart box height plus 20 scaled pixels, so the whole
			// box can be scrolled into view.
			content.setMinHeight( (int) newValue.doubleValue() + SwtUtils.scaleY( 20));
		});
		
		final Scene scene = new Scene( chartBox.getContentPane());
		innerScene.setScene( scene);
		content.setMinWidth( (int)chartWidth);
		content.setExpandHorizontal( true);
		content.setExpandVertical( true);
		content.setContent( innerScene);

		tab.setControl( content);

		return chartBox;
	}

	private void setupNavigator( ViewListener viewListener) {
		final OverflowToolbar viewer = new OverflowToolbar( this.root, SWT.NONE, this.navigator);
		viewer.setLayoutData( GridDataBuilder.fillAll().setGrab( true, false).create());

		navigator.addListener( new NavigatorEventHandler( this, viewListener));

	}

	public void setDocument( AnalysisReport report) {
		this.currentResult = report;
		// Opens on the report's root node.
		showItem( report.root);
	}

	public void showComments( SchemaNode node) {
		currentItem = node;
		commentsText.setText( node.getDescription());
		tabFolder.setSelection( commentsTab);

		// Focus is set later in the event loop, after the tab switch has been processed. The
		// disposed check covers a text control that is gone by then.
		Display.getDefault().asyncExec( () -> {
			if ( !commentsText.isDisposed()) {
				commentsText.setFocus();
			}
		});

		// The arguments force a layout of every descendant, not just the direct children.
		root.layout( true, true);
	}

	public void showItem( SchemaNode node) {
		currentItem = node;
		commentsText.setText( node.getDescription());

		// Clearing first keeps charts from the previously shown node from piling up.
		contentPanel.clear();
		
		
		if ( node instanceof FieldNode) {
			showField( (FieldNode) node, currentResult);
		}
		else if ( node instanceof TypeNode) {
			showValue( (TypeNode) node);
		}

		root.layout( true, true);
	}
	
	private void showField( FieldNode f,AnalysisReport report) {
		buildInspectionHeader( f, f);

		chartFactory.createChart( f)
			.map( r -> titledNode( Optional.empty(), ChartFactory.titleOf(f).orElse( ""), r))
			.ifPresent( this::addSection);

		// For a field with exactly one type, that type's charts are added under the field's own
		// chart.
		if (f.getChildren().size()==1) {
			visitCharts( f.getChildren().stream().findFirst().get(), this::addSection);
		}

		navigator.refresh( f);

		// The statistics tab is rebuilt; the builder's constructor disposes the previous labels.
		new StatisticsRowBuilder( this).describeField( f, report);
	}

	private void showValue( TypeNode valueNode) {
		FieldNode f = valueNode.getParentNamed();
		if ( f == null) {
			// Returning here leaves the chart box empty and the navigator unchanged.
			return;
		}
		buildInspectionHeader( valueNode, f);

		chartFactory.createChart( valueNode).ifPresent( this::addSection);

		visitCharts(valueNode,this::addSection);
		
		navigator.refresh( valueNode);

		// An array element summary is described as array contents; any other type node is
		// described as one type of the field.
		if ( valueNode.isArrayElementsSummary()) {
			new StatisticsRowBuilder( this).describeArrayElements( valueNode, f);
		}
		else {
			new StatisticsRowBuilder( this).describeFieldType( valueNode, f);
		}
	}

	/**
	 * Passes a value picked in a chart of the node on to the listener, which explores the documents
	 * with that value.
	 */
	void chartValueSelected( TypeNode node, QueryCondition condition) {
		if ( viewListener != null) {
			viewListener.onChartChanged( node, condition);
		}
	}

	public void visitCharts( final TypeNode node,Consumer<Region> charts2) {
		node.acceptVisitor( new ChartVisitor(this, charts2,node));
	}

	private void buildInspectionHeader(SchemaNode node, FieldNode f) {
		String type = "Inspecting field '" + truncate( f.getName()) + "'";
		if ( node instanceof TypeNode) {
			BsonType t = ( (TypeNode) node).getType();
			// MULTIPLE is labelled "Numeric" in the header.
			type += " of type '" + (t == BsonType.MULTIPLE ? "Numeric" : t.toString()) + "'";
		}

		contentPanel.addHeader(padNode(new Insets(SwtUtils.scaleY( 20)), createTitleGrid( Optional.empty(), type, "-fx-font-size:1.7em;")));
	}

	/**
	 * Every section is preceded by a separator.
	 */
	private void addSection( Region section) {
		Separator separator = new Separator();
		separator.setHalignment( HPos.CENTER);
		separator.setPrefWidth( SwtUtils.scaleX( 1000));
		contentPanel.add( separator);
		contentPanel.add( section);
	}

	static Region wrapWithWarning( String title, TypeNode calculationSubject, Region content) {
		Optional<ImageView> imageView = Optional.empty();

		// Only nodes with a count above 5000 get the imprecision icon. Hovering over it shows a
		// tooltip 20 scaled pixels to the right of the icon's top right corner.
		if ( calculationSubject.getCount() > 5000) {
			ImageView warningIcon = new ImageView( Resources2.loadImage("t3/schemaexplorer/gui/chart-imprecise-icon-32x32.png"));
			warningIcon.addEventHandler( MouseEvent.MOUSE_ENTERED, e->{
				Bounds bounds = warningIcon.getLayoutBounds();
				Point2D screenPosition = warningIcon.localToScreen(new Point2D(bounds.getMaxX() + SwtUtils.scaleX(20), bounds.getMinY()));
				TooltipManager.getInstance().show(warningIcon, "This chart was built from only 5000 individual values and thus may not be entirely accurate.", screenPosition.getX(), screenPosition.getY());
			});
			imageView = Optional.of( warningIcon);
		}
		
		return titledNode(imageView, title, content);
	}

	static 	Region stackVertically( Node...controls) {
		VBox box = new VBox();
		Arrays.stream(controls).forEach( box.getChildren()::add);
		return box;
	}
	
	static Region padNode(Insets padding, Node c ) {
		VBox content = new VBox();
		content.getChildren().add( c);
		content.setPadding( padding);
		return content;
	}
	
	/**
	 * Puts the title row above the content, with 10 px below the title and 20 scaled px around the
	 * whole block.
	 */
	private static Region titledNode( Optional<ImageView> imageView, String titleText, Node content) {
		VBox tmp = new VBox();
		
		GridPane titlePanel = createTitleGrid(imageView,titleText,"-fx-font-size:1.5em;");
		titlePanel.setPadding( new Insets(0, 0, SwtUtils.scaleY( 10), 0));
		
		tmp.getChildren().add( titlePanel);
		tmp.getChildren().add( content);
		
		tmp.setPadding( new Insets( SwtUtils.scaleX( 20)));

		return tmp;
	}
	
	/**
	 * Column 0 holds the icon, or an empty HBox so the title always stays in column 1. Column 0 is
	 * at least 1.2 × the icon size wide, so a 32 px icon gives 38.4 px. The title column takes 90%
	 * of the width.
	 */
	private static GridPane createTitleGrid( Optional<ImageView> imageView, String title, String style) {
		GridPane titleWarning = new GridPane();

		int imageSize = SwtUtils.scaleX( 32);
		
		
		javafx.scene.text.Text titleLabel = new javafx.scene.text.Text();
		titleLabel.setText( title);
		titleLabel.setStyle( style );

		if (imageView.isPresent()) {
			imageView.get().maxWidth( imageSize);
			imageView.get().maxHeight( imageSize);
			// Scales the icon to a square of imageSize.
			imageView.get().setFitWidth(  imageSize);
			imageView.get().setFitHeight(imageSize );
		 	
			titleWarning.add( imageView.get(), 0, 0);
			titleWarning.add( titleLabel, 1, 0);
		} 
		else {
			titleWarning.add( new HBox(), 0, 0);
			titleWarning.add(  titleLabel, 1, 0);
		}
		
		double minImageColumnWidth = imageSize*1.2;
		ColumnConstraints titleColumn = new ColumnConstraints();
		titleColumn.setMinWidth( minImageColumnWidth );
		titleColumn.setHalignment( HPos.CENTER);
		
		titleWarning.getColumnConstraints().add( titleColumn);
		
		ColumnConstraints text = new ColumnConstraints();
		text.setPercentWidth( 90);
		text.setHalignment( HPos.CENTER);
		
		titleWarning.getColumnConstraints().add( text);
		
		titleWarning.setPadding( new Insets(0,0,0,0));
		return titleWarning ;
	}

	private void setupStatisticsTab( TabItem tab) {
		final Composite contentPanel = new Composite( tab.getParent(), SWT.NONE);
		contentPanel.setLayout( GridLayoutBuilder.defaultSpacing().setColumns( 1).setMargins( 10, 10).create());
		// Gives the panel a white background on Mac only.
		if (Platform2.isMac()) {
			contentPanel.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_WHITE));	
		}

		final ToolBar toolbar = new ToolBar( contentPanel, SWT.FLAT);
		toolbar.setLayoutData( GridDataBuilder.fillAll().setGrab( true, false).create());

		final ToolItem copyItem = new ToolItem( toolbar, SWT.PUSH);
		copyItem.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/copy.png"));
		copyItem.setToolTipText( "Copy the statistics below into clipboard");

		copyItem.addSelectionListener( new CopyActionListener( this));

		// StatisticsRowBuilder sets this pane's minimum size after each row it adds.
		final ScrolledComposite scrollPane = new ScrolledComposite( contentPanel, SWT.V_SCROLL | SWT.H_SCROLL);
		scrollPane.setExpandHorizontal( true);
		scrollPane.setExpandVertical( true);

		scrollPane.setLayoutData( GridDataBuilder.fillAll().setGrab( true, true).create());

		this.statsComposite = new Composite( scrollPane, SWT.NONE);
		// Two columns: bold captions and their values.
		this.statsComposite
				.setLayout( GridLayoutBuilder.defaultSpacing().setColumns( 2).setMargins( SwtUtils.scaleX( 10), SwtUtils.scaleY( 10)).create());
		if (Platform2.isMac()) {
			statsComposite.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_WHITE));	
		}

		scrollPane.setContent( this.statsComposite);
		tab.setControl( contentPanel);
		contentPanel.layout();
	}

	/**
	 * Describes the current item with the same methods the Statistics tab uses, but into plain
	 * text. The text goes on the JavaFX system clipboard. Node kinds other than field and type
	 * produce an empty string.
	 */
	final void copyStatistics() {
		if ( currentItem == null) {
			return;
		}
		PlainTextBuilder sb = new PlainTextBuilder(this);
		if ( currentItem instanceof FieldNode) {
			sb.describeField( (FieldNode) currentItem, this.currentResult);
		}
		else if ( currentItem instanceof TypeNode) {
			final TypeNode valueNode = (TypeNode) currentItem;
			if ( valueNode.isArrayElementsSummary()) {
				sb.describeArrayElements( valueNode, valueNode.getParentNamed());
			}
			else {
				sb.describeFieldType( valueNode, valueNode.getParentNamed());
			}
		}

		Clipboard.getSystemClipboard().setContent( new ImmutableMap.Builder<DataFormat,Object>().put( DataFormat.PLAIN_TEXT, sb.text.toString())
				.build());

	}
}
