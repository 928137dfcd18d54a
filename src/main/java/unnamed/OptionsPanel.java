/*
 * Options tab of the map-reduce editor. It lets the user choose the output action, the output
 * collection and database, the sharded and non-atomic flags and the preview limit, and it turns
 * these into job parameters. The chosen OutAction is kept in outAction, which is set by setOutput
 * or by OutputActionListener, and updateEnabledState disables the controls that do not apply to
 * that action. Edits to the combos and text fields mark the owner as modified. buildParameters
 * first writes the action, the input database and the owner's script; for actions other than
 * inline it then validates the collection name and the database.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class OptionsPanel extends MapReduceTab2 {
	
	/**
	 * buildUi applies this action through setOutput, so a new panel starts in inline mode with the
	 * collection controls disabled.
	 */
	public final OutAction defaultOutAction = OutAction.INLINE;
	public final boolean useTempFiles = false;
	public final boolean verboseOutput = false;
	
	final MapReduceTab owner;
	/**
	 * Holds the current action. The combo selection is kept in step with it by setOutput and
	 * OutputActionListener, and it is read by updateEnabledState and buildParameters.
	 */
	protected OutAction outAction;
	
	protected Label outCollectionLabel;
	protected Text outCollectionText;
	
	Text previewLimitText;
	Combo outActionCombo;
	/**
	 * Parallel to the items of outActionCombo: combo index i corresponds to outActions.get(i).
	 * Both lists are filled in the same loop.
	 */
	protected List outActions = new ArrayList();
	protected Label outDbLabel;
	protected Combo outDbCombo;
	/**
	 * Sorted copy of the server's database names, parallel to the items of outDbCombo, so indexOf
	 * converts a name into a combo index.
	 */
	protected List<String> databaseNames;
	protected Button shardedCheck; 
	protected Button nonAtomicCheck;

	

	public OptionsPanel(MapReduceTab owner) {
		super(owner);
		this.owner = owner;
		
		buildUi(this);
		
		tabItem.setToolTipText("Set the various options");
	}

	@Override
	public Image getImage() {
		return ImageLoader2.getImage("/t3/utils/fc/16x16/settings_tools.png");
	}

	@Override
	public String getName() {
		return "Options";
	}

	protected void buildUi(Composite parent){
		ScrolledComposite scroll = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scroll.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		
		Composite scrollContainer = new Composite(scroll, SWT.NONE);
		scrollContainer.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		scrollContainer.setLayout(GridLayoutBuilder.defaultSpacing().create());
		
		buildOutputControls(scrollContainer);
		
		// This must run after buildOutputControls because it uses the combo and text fields. With
		// a null collection it replaces the "<collection_name>" placeholder with an empty string
		// and selects INLINE.
		setOutput(defaultOutAction, null);
		
		scroll.setContent(scrollContainer);
		scroll.setExpandHorizontal(true);
		scroll.setExpandVertical(true);
		// The minimum size is computed after the content is built, so scroll bars appear once the
		// tab is smaller than its controls.
		scroll.setMinSize(scrollContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}


	protected void buildOutputControls(Composite parent){
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(3).create());
		container.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());
		
		Label label = new Label(container, SWT.NONE);
		label.setText("Output action:");
		
		outActionCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		outActionCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());
		
		// The combo items and outActions are appended in the same order, which keeps their indexes
		// aligned.
		for (OutAction v : OutAction.values()){
			outActionCombo.add(v.toString());
			outActions.add(v);
		}
		
		outActionCombo.addSelectionListener(new OutputActionListener(this));
		
		// Builds one help text listing each action as its upper-cased name and help, separated by
		// blank lines; get() requires OutAction to have at least one constant.
		String tooltip = Arrays.asList(OutAction.values())
				.stream()
				.map(v->{return v.toString().toUpperCase() + ": " + v.getHelp();})
				.reduce((x, y) -> x == null ? y : x + "\n\n" + y)
			.get();
		
		outActionCombo.setToolTipText(String.join("\n\n", tooltip));
		SwtUtils.addHelp(container, tooltip);
		outActionCombo.addModifyListener(event -> owner.setModified(true));
		
		outCollectionLabel = new Label(container, SWT.NONE);
		outCollectionLabel.setText("Output collection:");
		
		outCollectionText = new Text(container, SWT.BORDER);
		outCollectionText.setText("<collection_name>");
		outCollectionText.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());
		
		outCollectionText.selectAll();	
		
		SwtUtils.addHelp(container, "The collection to export the results. Will be created if it does not already exist.");
		outCollectionText.addModifyListener(event -> owner.setModified(true));
		
		outDbLabel = new Label(container, SWT.NONE);
		outDbLabel.setText("Output database:");
		
		outDbCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		outDbCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());
		
		SwtUtils.addHelp(container, "The name of the database that you want the map-reduce operation to write its output.\n\nBy default this will be the same database as the input collection.");
		
		outDbCombo.addModifyListener(event -> owner.setModified(true));
		
		// The names are copied so they can be sorted alphabetically without touching the server's
		// list.
		databaseNames = new ArrayList(owner.serverInfo.getDatabaseNames());
		Collections.sort(databaseNames);
		databaseNames.forEach(outDbCombo::add);
		
		// Preselects the input database. If it is not in the list, indexOf gives -1, SWT ignores
		// that index, and no database stays selected until one is picked.
		outDbCombo.select(databaseNames.indexOf(owner.database));

		//shardedCheck
		Composite checkPanel = new Composite(container, SWT.NONE);
		// The row spans all three container columns and holds, in order, the checkboxes, help
		// icons, spacer, filler and preview controls in up to eight columns.
		checkPanel.setLayout(
				GridLayoutBuilder.defaultSpacing()
					.setColumns(8)
					.create());
		
		checkPanel.setLayoutData(
				GridDataBuilder.fillAll()
					.setGrab(true, false)	
					.setSpan(3, 1)
					.create());
		
		
		shardedCheck = new Button(checkPanel, SWT.CHECK);
		shardedCheck.setText("Sharded output");
		shardedCheck.setSelection(false);
		
		SwtUtils.addHelp(checkPanel, "If checked *and* you have enabled sharding on output database, the map-reduce operation will shard the output collection using the _id field as the shard key.");
		
		shardedCheck.addSelectionListener(new ShardedCheckListener(this));
		
		Label spacer = new Label(checkPanel, SWT.NONE);
		spacer.setText("   ");
		
		nonAtomicCheck = new Button(checkPanel, SWT.CHECK);
		nonAtomicCheck.setText("Non-atomic");
		nonAtomicCheck.setSelection(false);
		SwtUtils.addHelp(checkPanel, "By default unchecked. The map-reduce operation locks the database during post-processing. If checked, the post-processing step prevents MongoDB from locking the database: during this time, other clients will be able to read intermediate states of the output collection.\n\nThis applies only to the merge and reduce output modes, which may take minutes to execute.");
		
		nonAtomicCheck.addSelectionListener(new RefreshListener4(this));
	
		Label blank = new Label(checkPanel, SWT.NONE);
		blank.setLayoutData(GridDataBuilder.fillAll().create());

		buildPreviewControls(checkPanel);
	}

	protected void buildPreviewControls(Composite parent){

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
		container.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());	
		
		Label label = new Label(container, SWT.NONE);
		label.setText("Preview limit:");
		label.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.RIGHT, SWT.CENTER).create());
		
		previewLimitText = new Text(container, SWT.BORDER |SWT.LEFT |SWT.SINGLE);
		previewLimitText.setText("50");
		previewLimitText.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());
		previewLimitText.addModifyListener(event -> owner.setModified(true));
		
		// The help is added to the check panel, not to the preview container, so its icon takes
		// the next cell of the check panel's grid after the preview controls.
		SwtUtils.addHelp(parent, "Number of documents to show when viewing intermediate steps of the map-reduce process.\n\nThese are inline results of custom map-reduce jobs which are limited to maximum BSON document size");
	}
	
	
	/**
	 * With no action given, one is inferred: an empty or null collection gives INLINE, and any
	 * other name gives MERGE. For example, setOutput(null, "results") selects MERGE and shows
	 * "results".
	 */
	public void setOutput(OutAction action, String collection){
		
		collection = Strings.nullToEmpty(collection);
		
		if (action == null){
			if (collection.isEmpty()){
				action = OutAction.INLINE;
			}else{
				action = OutAction.MERGE;
			}
		}
		
		// The action's position in the parallel outActions list is the combo index to select.
		outActionCombo.select(outActions.indexOf(action));		
		this.outAction = action;
		
		outCollectionText.setText(collection);
		updateEnabledState();
	}
	
	protected void updateEnabledState(){
		// Replaces the combined tooltip set during construction with the help of the current
		// action only.
		outActionCombo.setToolTipText(outAction != null ? SwtUtils.wrapTooltip(outAction.getHelp()) : "");
		// The collection, database and sharded controls apply to every action except INLINE, while
		// non-atomic applies only to MERGE and REDUCE.
		outCollectionLabel.setEnabled(outAction != OutAction.INLINE);
		outCollectionText.setEnabled(outAction != OutAction.INLINE);
		outDbLabel.setEnabled(outAction != OutAction.INLINE);
		outDbCombo.setEnabled(outAction != OutAction.INLINE);
		shardedCheck.setEnabled(outAction != OutAction.INLINE);
		nonAtomicCheck.setEnabled(outAction == OutAction.MERGE || outAction == OutAction.REDUCE);
	}
	
	/**
	 * An unknown name gives index -1, which SWT's Combo.select ignores, so the previous selection
	 * stays.
	 */
	public void selectDatabase(String database){
		outDbCombo.select(databaseNames.indexOf(database));
	}
	
	public String getSelectedDatabase(){
		// Returns null when no database is selected.
		int index = outDbCombo.getSelectionIndex();
		return index < 0 ? null : outDbCombo.getItem(index);
	}
	
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		
		if (active)
			outActionCombo.setFocus();
	}

	@Override
	protected List buildParameters(Map map) {
		
		// These three entries are written even when errors are returned below.
		map.put("outAction", this.outAction);
		map.put("inputDB", owner.database);
		map.put("mapReduce", owner.script);
		
		List ret = new ArrayList(1);
		
		// A missing script is reported and the script text gets focus, but validation continues so
		// that all errors are collected together.
		if (owner.script.isEmpty()){
			ret.add("[Map-Reduce] Input collection required");
			owner.scriptText.setFocus();
		}
		
		// For inline output, only outAction, inputDB and mapReduce are added to the map.
		if (outAction == OutAction.INLINE)
			return ret;
		
		// Only the first rule that matches is reported. For example, " system.out " trims to
		// "system.out", which produces the 'system.' error and leaves no "out" key.
		String outColl = outCollectionText.getText().trim();
		
		if (outColl.isEmpty()){
			ret.add("[" + getName() + "] Output collection missing");
		}else if (outColl.startsWith("$")){
			ret.add("[" + getName() + "] Collection name cannot start with '$'");
		}else if (outColl.startsWith("system.")){
			ret.add("[" + getName() + "] Collection name cannot start with 'system.'");
		}else if (outColl.startsWith(".")){
			ret.add("[" + getName() + "] Collection name cannot start with '.'");
		}else{	
			map.put("out", outColl);
		}
		
		
		String outDb = getSelectedDatabase();
		if (outDb == null)
			ret.add("[" + getName() + "] Output database missing");
		else
			map.put("db", outDb);	
		
		// The flags follow updateEnabledState, so sharded is sent for actions other than INLINE
		// and nonAtomic only for MERGE and REDUCE.
		if (shardedCheck.isEnabled())
			map.put("sharded", shardedCheck.getSelection());
		
		if (nonAtomicCheck.isEnabled())
			map.put("nonAtomic", nonAtomicCheck.getSelection());
		
		return ret;
	}
}
