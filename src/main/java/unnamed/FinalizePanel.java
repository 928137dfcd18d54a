/*
 * Tab for the finalize(key, reducedValue) step of a map-reduce job. It builds a header row with a
 * label, help text and a "Use finalize" checkbox, then a code editor preloaded from a template
 * resource. Before a run, buildParameters validates the editor text through the owner's job runner
 * and either stores it under "finalize" in the parameter map or returns a prefixed error. The
 * sample input and sample output views each log a telemetry event and then run the job inline
 * through the owner, with a different title and flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FinalizePanel extends MapReduceTab2 implements JobInputOutputActions {

	protected CodeEditor scriptEditor;
	final MapReduceTab owner;
	
	public FinalizePanel(MapReduceTab owner){
		super(owner);
		this.owner = owner;
		buildUi(this);
		tabItem.setToolTipText("Set the finalize(key, value) function");
	}

	@Override
	public Image getImage() {
		return ImageLoader2.getImage("/t3/utils/fc/16x16/flag_finish.png");			
	}

	@Override
	public String getName() {
		return "finalize()";
	}


	protected void buildUi(Composite parent){
			
			Composite container = new Composite(parent, SWT.NONE);
			
			container.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(4).create());
			container.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());
			
			Label label = new Label(container, SWT.NONE);
			label.setText("finalize(key, reducedValue) function:");
			
			SwtUtils.addHelp(container,
					TextUtils.readResource(MapReduceTab.class, "/t3/dataman/infotext/finalize_function_info.txt"));
			
			createCheckbox(container, "Use finalize");
			
			// The editor is created on the panel itself rather than on the header container, so it
			// sits below the header row and takes the remaining space.
			scriptEditor = createEditor(parent);
			scriptEditor.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
			
			// The template is loaded before the document listener is attached at the next step, so
			// loading it does not trigger the listener; setSourceText calls normalizeText directly
			// instead.
			setSourceText(TextUtils.readResource(MapReduceTab.class,"/t3/dataman/infotext/finalize_function_template.txt"));
			
			scriptEditor.getDocument().addDocumentListener(new FinalizeDocumentListener(this));
		}
	
	
	public void setSourceText(String text){
		scriptEditor.setText(text);
		normalizeText();
	}
	
	@Override
	protected List buildParameters(Map map) {
		List ret = new ArrayList(1);
		
		// The validator returns null when the text is acceptable and returns an error message
		// otherwise.
		String error = owner.jobRunner.validateFinalizeFunction(scriptEditor.getText());
		
		if (error == null){
			map.put("finalize", scriptEditor.getText());
		}else{
			// For example, an error "x" becomes "[finalize()] x", so the caller can tell which tab
			// reported it.
			ret.add("[" + getName() + "] " + error);
		}
		
		return ret;
	}

	@Override
	public void showInput() {
		TelemetryReporter.INSTANCE.logExecutedInputToStageInMapReduce("FINALIZE", owner.retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
		
		owner.runJobInline("finalize() sample input", false);		
	}

	@Override
	public void showOutput() {
		TelemetryReporter.INSTANCE.logExecutedOutputToStageInMapReduce("FINALIZE", owner.retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
		
		owner.runJobInline("finalize() sample output", true);	
	}


	@Override
	public String getShowInputLabel() {
		return "Sample input to the finalize() function.\n\nA custom map-reduce job will be submitted to the server with a limit of " + owner.getLimit();
	}

	@Override
	public String getShowOutputLabel() {
		return "Sample output of the finalize() function.\n\nA custom map-reduce job will be submitted to the server with a limit of " + owner.getLimit();
	}

	public void normalizeText(){
		StringBuilder sb = new StringBuilder();
		
		String text = scriptEditor.getText().trim();
		if (!text.isEmpty())
			sb.append(text);
	}
	
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		
		if (active){
			// When the tab is disabled, focus goes to the checkbox from createCheckbox so the user
			// can switch the step on, instead of going to an editor they cannot use.
			if (isTabEnabled())
				scriptEditor.getViewer().getControl().setFocus();
			else
				checkbox.setFocus();
		}
	}
}
