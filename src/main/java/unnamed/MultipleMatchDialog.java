/*
 * Modal dialog that hosts a MatchPanel for one MatchSummary. The four setters must be called
 * before open, since createDialogArea passes the connections and options to the panel and then
 * loads the summary's documents. refresh later fills the key and value labels and the side headers
 * from the same state. The button bar holds a Legend link, a spacer and a default Close button.
 */
package unnamed;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class MultipleMatchDialog extends BaseDialog {
    private MatchSummary matchInfo;
    private MatchPanel matchPanel;
    private ServerConnection sourceSet;
    private ServerConnection targetSet;
    private ComparisonConfig options;

    public MultipleMatchDialog(Shell shell) {
        super(shell);
        // Blocking on open makes open return only after the dialog closes.
        setBlockOnOpen(true);
        setShellStyle(65648);
        setTitle("Multiple Match - Differences");
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        Link legendLink = new Link(parent, 8);
        legendLink.setText("<a>Legend</a>");
        legendLink.setLayoutData(GridDataBuilder.fillAll().setAlignment(16384, 16777216).create());
        legendLink.addSelectionListener(new LegendLinkListener(this));
        addSpacerRow(parent);
        createButton(parent, 0, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = new Composite(parent, 0);
        // Hints a 900 by 400 starting size while still grabbing any extra space.
        container.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setHints(900, 400).create());
        container.setLayout(PopupHelper.createGridLayout(1));
        this.matchPanel = new MatchPanel(container);
        this.matchPanel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        this.matchPanel.setSourceConnection(this.sourceSet);
        this.matchPanel.setTargetConnection(this.targetSet);
        // Options go in before loadDocuments, because building the comparison entry reads the
        // source and target configs from them.
        this.matchPanel.applyOptions(this.options);
        this.matchPanel.loadDocuments(this.matchInfo);
        return container;
    }

    @Override
    protected void refresh() {
        // First holds the joined match keys, second the joined match values.
        Pair<String, String> keysAndValues = this.matchInfo.joinedKeysAndValues();
        this.matchPanel.setKeyText((String) keysAndValues.getFirst());
        this.matchPanel.setValueText((String) keysAndValues.getSecond());
        this.matchPanel.updateHeaders(this.options.getSourceConfig(), this.options.getTargetConfig());
    }

    @Override
    protected void onDialogCreated() {
        super.onDialogCreated();
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Control c = super.createButtonBar(parent);
        // Lets the button bar fill the dialog's width so the spacer can take the slack.
        c.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setGrab(true, false).create());
        return c;
    }

    /**
     * Sets three columns of unequal width for the link, the spacer and the Close button; the
     * spacer label grabs the spare horizontal space.
     */
    @Override
    protected void addSpacerRow(Composite parent) {
        ((GridLayout)parent.getLayout()).numColumns = 3;
        ((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;
        new Label(parent, 0).setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, false).create());
    }

    public void setMatchInfo(MatchSummary matchInfo) {
        this.matchInfo = matchInfo;
    }

    public void setSourceSet(ServerConnection connection) {
        this.sourceSet = connection;
    }

    public void setTargetSet(ServerConnection connection) {
        this.targetSet = connection;
    }

    public void setOptions(ComparisonConfig options) {
        this.options = options;
    }
}
