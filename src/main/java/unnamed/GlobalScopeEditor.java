/*
 * Map-reduce builder tab with a code editor for the job's global scope. The constructor builds a
 * header with a label, an info icon and a "Use scope" checkbox, then an editor pre-filled from a
 * template resource. buildParameters adds the scope to the job parameters, or returns error
 * messages instead when the pipeline's syntax check fails. setActive moves keyboard focus to the
 * editor or to the checkbox.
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
 * Map-Reduce builder tab to edit global scope
 */


public class GlobalScopeEditor extends MapReduceTab2 {

    final MapReduceTab pipeline;
    protected CodeEditor scopeEditor;

    public GlobalScopeEditor(final MapReduceTab pipeline ) {
        super(pipeline);
        this.pipeline = pipeline;
        // Runs after super(pipeline) because it builds on this composite and assigns scopeEditor,
        // which setScopeText, buildParameters and setActive read.
        createControls(this);
        this.tabItem.setToolTipText("Set a global scope for all functions");
    }

    @Override
    public Image getImage() {
        return ImageLoader2.getImage("/t3/utils/fc/16x16/globe_place.png");
    }

    @Override
    public String getName() {
        return "Global scope";
    }

    protected void createControls(final Composite parent) {
        Composite container=new Composite(parent,SWT.NONE);
        container.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(4).create());
        container.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());

        new Label(container,SWT.NONE).setText("Set scope parameter:");
        SwtUtils.addInfoIcon(container,
                        TextUtils.readResource(MapReduceTab.class,"/t3/dataman/infotext/scope_info.txt"));

        createCheckbox(container,"Use scope");
        scopeEditor=createEditor(parent);
        scopeEditor.setLayoutData(GridDataBuilder.fillAll().setGrab(true,true).create());

        String scope = TextUtils.readResource(MapReduceTab.class,"/t3/dataman/infotext/scope_template.txt");
        setScopeText(scope);

        // The listener is registered after the template text is set, so loading the template does
        // not trigger it.
        scopeEditor.getDocument().addDocumentListener(new ScopeDocumentListener(this));

    }

    @Override
    protected List buildParameters(final Map params) {
        List errors=new ArrayList<>(1);
        // checkSyntax returns null when the text is valid; any other value is the message reported
        // to the user.
        String err = pipeline.jobRunner.checkSyntax(scopeEditor.getText());
        // "scope" is put only on success. On failure params is left untouched and the error gets
        // the tab name as a prefix, e.g. "[Global scope] ...".
        if( err==null )
            params.put("scope", scopeEditor.getText());
        else
            errors.add("[" + getName() + "] " + err);

        return errors;
    }

    public void normalizeScope() {
        StringBuilder doc = new StringBuilder();
        String scopeText = scopeEditor.getText().trim();
        if (!scopeText.isEmpty())
            doc.append(scopeText);
    }

    public void setScopeText(String text) {
        scopeEditor.setText(text);
        normalizeScope();
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if(active) {
            // When the scope is disabled, the checkbox gets focus instead of the editor.
            if (isTabEnabled())
                scopeEditor.getViewer().getControl().setFocus();
            else
                checkbox.setFocus();
        }
    }

}
