/*
 * Tab for the map() step of a map-reduce job: a header with a label and help text, then a code
 * editor preloaded from a template resource. buildParameters validates the editor text through the
 * owner's job runner and either stores it under "map" or returns a prefixed error. Showing the map
 * input is delegated to the owner's InputDataTab panel, while showing the map output runs a
 * preview through the owner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MapPanel extends MapReduceTab2 implements JobInputOutputActions {

	protected CodeEditor mapText;
	final MapReduceTab owner;
	
	public MapPanel(MapReduceTab owner){
		super(owner);
		this.owner = owner;
		
		// tabItem comes from the superclass constructor, so the tooltip can be set before this
		// panel's own controls exist.
		tabItem.setToolTipText("Set the map() function");
		
		buildUi(this);		
	}

	@Override
	public Image getImage() {
		return ImageLoader2.getImage("/t3/utils/fc/16x16/map_go.png");			
	}

	@Override
	public String getName() {
		return "map()";
	}

	protected void buildUi(Composite parent){
		
		Composite container = new Composite(parent, SWT.NONE);
		
		container.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(4).create());
		container.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());
		
		Label label = new Label(container, SWT.NONE);
		label.setText("map() function:");
		
		SwtUtils.addHelp(container,
				TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/map_function_info.txt"));

		mapText = createEditor(parent);
		mapText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		mapText.setText(TextUtils.readResource(MapReduceTab.class,"/t3/dataman/infotext/map_function_template.txt"));
	}	
	
	@Override
	protected List buildParameters(Map map) {
		List ret = new ArrayList(1);
		
		// The validator returns null for acceptable text and returns an error message otherwise.
		String error = owner.jobRunner.validateMapFunction(mapText.getText());
		
		if (error == null){
			map.put("map", mapText.getText());
		}else{
			// For example, an error "x" becomes "[map()] x".
			ret.add("[" + getName() + "] " + error);
		}
			
		return ret;
	}

	@Override
	public void showInput() {
		TelemetryReporter.INSTANCE.logExecutedInputToStageInMapReduce("MAP", owner.retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
		
		// The input view is delegated to the InputDataTab panel. It shows the sampler's output
		// when the sampler is used, and its input otherwise.
		InputDataTab runner = (InputDataTab) owner.findPanel(InputDataTab.class);
		
		if (runner.isUsed()){
			runner.showOutput();
		}else{
			runner.showInput();
		}
	}

	@Override
	public void showOutput() {
		TelemetryReporter.INSTANCE.logExecutedOutputToStageInMapReduce("MAP", owner.retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
		
		// Output runs as a preview with the flag set to true, unlike the input side, which goes to
		// the input tab.
		owner.runPreview("map() sample output", true);		
	}

	@Override
	public String getShowOutputLabel() {
		return "Sample the output of the map() function per document input.\n\nA custom map-reduce job will be submitted to the server with a limit of " + owner.getLimit();
	}

	@Override
	public String getShowInputLabel() {
		InputDataTab runner = (InputDataTab) owner.findPanel(InputDataTab.class);
		
		// Falls back to the interface's default label when the owner has no InputDataTab panel.
		// showInput does not have this null check.
		if (runner == null)
			return JobInputOutputActions.super.getShowInputLabel();
		
		// When the sampler is used, a fixed label describes the documents fed to map; otherwise
		// the input tab's own label is reused.
		if (runner.isUsed())
			return "Show the documents that will be processed by the map function";
		
		return runner.getShowInputLabel();

	}
	
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		
		// Activating the tab moves keyboard focus into the map editor.
		if (active)
			mapText.getViewer().getControl().setFocus();
	}
}
