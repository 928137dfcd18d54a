/*
 * Map-reduce builder tab holding the reduce(key, values) function. The constructor builds a header
 * with a label and an info icon, then an editor pre-filled from a template resource.
 * buildParameters validates the editor text through the pipeline's job runner and either stores it
 * under "reduce" or returns an error. showInput and showOutput record a telemetry event and then
 * ask the pipeline for a sample preview or an inline job run. The two label texts describe the
 * size of these samples through pipeline.getLimit().
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Map-Reduce builder tab to edit the Reduce function.
 */


public class ReduceFunctionEditor extends MapReduceTab2 implements JobInputOutputActions {

    protected CodeEditor editor;
    final MapReduceTab pipeline;


    public ReduceFunctionEditor(final MapReduceTab pipeline) {
        super(pipeline);
        this.pipeline = pipeline;
        this.tabItem.setToolTipText("Set the reduce(key, values) function");
        // Assigns editor, which buildParameters and setActive read, so it runs in the constructor
        // right after super(pipeline).
        createControls(this);
    }


    @Override
    public Image getImage() {
        return ImageLoader2.getImage("/t3/utils/fc/16x16/table_select_all.png");
    }

    @Override
    public String getName() {
        return "reduce()";
    }


    protected void createControls(final Composite parent) {
        Composite header=new Composite(parent, SWT.NONE);
        header.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(4).create());
        header.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());

        new Label(header, SWT.NONE).setText("reduce(key, values) function:");
        SwtUtils.addInfoIcon(header, TextUtils.readResource(MapReduceTab.class,"/t3/dataman/infotext/reduce_function_info.txt"));

        editor=createEditor(parent);
        editor.setLayoutData(GridDataBuilder.fillAll().setGrab(true,true).create());
        editor.setText(TextUtils.readResource(MapReduceTab.class,"/t3/dataman/infotext/reduce_function_template.txt"));
    }


    @Override
    protected List buildParameters(final Map params) {
        List errors=new ArrayList<>(1);
        // A null result means the function is valid. Otherwise the message is reported with the
        // prefix "[reduce()]" and no "reduce" entry is added.
        String err = pipeline.jobRunner.validateReduceFunction(editor.getText());
        if( err==null )
            params.put("reduce", editor.getText());
        else
            errors.add("[" + getName() + "] " + err);

        return errors;
    }
    @Override
    public void showInput() {
        // Telemetry is sent before the preview starts. It is tagged with the stage name, whether
        // previous tabs are retained and the current result view mode.
        TelemetryReporter.INSTANCE.logExecutedInputToStageInMapReduce("REDUCE", pipeline.retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
        pipeline.runPreview("reduce() sample input", false);
    }

    @Override
    public void showOutput() {
        TelemetryReporter.INSTANCE.logExecutedOutputToStageInMapReduce("REDUCE", pipeline.retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
        // Unlike showInput, this runs the job inline to show what reduce() produces.
        pipeline.runJobInline("reduce() sample output", false);
    }

    @Override
    public String getShowInputLabel() {
        return "Sample the data fed into the reduce() function.\n\n" +
                        "A custom map-reduce job will be submitted to the server with a limit of " + pipeline.getLimit();
    }

    @Override
    public String getShowOutputLabel() {
        return "Sample the output of the reduce() function.\n\n" +
                        "A custom map-reduce job will be submitted to the server with a limit of " + pipeline.getLimit();
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if(active)
            editor.getViewer().getControl().setFocus();
    }
}
