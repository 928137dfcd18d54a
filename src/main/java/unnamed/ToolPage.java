/*
 * Holds one external tool's executable settings and builds a tab to edit them. The constructor
 * reads the user-specified path and the per-mode versions from stored settings, then takes the
 * resolved tool's location as the selected mode. createTab builds radios, version combos and a
 * path field whose listeners write straight into locationSource, sourceVersions and
 * executablePath. updateStatus needs createTab to have run first, because it writes to the path
 * field and status label. saveSelections turns the fields back into tool entries.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ToolPage {
	private final String label;
	private final String toolName;
	private final String hint;
	private TabItem tab;
	private Label hintLabel;

	/**
	 * Selected mode.
	 */
	ConnectionMode2 locationSource;

	/**
	 * MongoDB versions for all modes.
	 */
	EnumMap sourceVersions = new EnumMap<>(ConnectionMode2.class);

	/**
	 * Path specified by user or located on PATH environment variable.
	 */
	String executablePath = "";

	protected Text pathText;

	protected Label statusLabel;

	ToolPage(String label, String toolName, String hint) {
		if (Strings.isNullOrEmpty(toolName)) {
			throw new RuntimeException("toolName cannot be null or empty");
		}
		this.toolName = toolName;
		// A null or empty label falls back to the tool name; the hint is trimmed and never null.
		this.label = Strings.isNullOrEmpty(label) ? toolName : label;
		this.hint = Strings.nullToEmpty(hint).trim();

		try {
			// getPath() throws ToolException without declaring it; this lets the catch below compile
			if (false) {
				throw (ToolException) null;
			}
			ExternalTool tool = AppSettings.getInstance().getTool(toolName, ConnectionMode2.USER_SPECIFIED);
			if (tool != null) {
				sourceVersions.put(ConnectionMode2.USER_SPECIFIED, tool.getVersion());
				executablePath = tool.getPath();
			}
		} catch (ToolException e) {
			// On a ToolException, its detail text is used as the path instead.
			executablePath = e.getDetail();
		}
		// Only reached when the lookup or exception gave a null path; a missing tool leaves the
		// initial empty string.
		if (executablePath == null) {
			executablePath = Strings.nullToEmpty(ExecutableFinder.get(toolName));
		}

		ExternalTool tool = AppSettings.getInstance().getTool(toolName, ConnectionMode2.ON_PATH);
		if (tool != null) {
			sourceVersions.put(ConnectionMode2.ON_PATH, tool.getVersion());
		}
		// The resolved tool decides the selected mode, and its version replaces any value stored
		// for that mode above.
		tool = ExternalTool.resolve(toolName);
		locationSource = tool.getLocation();
		sourceVersions.put(locationSource, tool.getVersion());
	}

	public ToolPage(String label, String hint) {
		this(label, label, hint);
	}

	public TabItem getTab() {
		return tab;
	}

	private String resolveDefaultPath() {
		return ExecutableFinder.get(toolName);
	}

	protected void addExtraControls(Composite composite) {
		// to be implemented in subclasses
	}

	public void updateStatus() {
		String defaultPath = resolveDefaultPath();
		// This also fires the path field's modify listener, which writes the same text back to
		// executablePath.
		pathText.setText(executablePath);
		// A blank or null result from ExecutableFinder gives the not-found message, whatever path
		// the user typed.
		statusLabel.setText(
				Strings.nullToEmpty(defaultPath).trim().isEmpty() ? "The '" + toolName + "' executable cannot be found."
						: "Found '" + defaultPath + "'");
		// hintLabel only exists when the hint is non-empty.
		if (!SwtUtils.isDisposed(hintLabel)) {
			hintLabel.setText(hint);
		}
	}

	public TabItem createTab(TabFolder folder) {
		tab = new TabItem(folder, SWT.NONE);
		tab.setText(label);

		Composite composite = new Composite(folder, SWT.NONE);
		// Three columns: the radios and the hint span all three. The status label spans two with
		// the PATH version combo beside it, and the path field, browse toolbar and user version
		// combo fill one each.
		composite.setLayout(GridLayoutBuilder.empty().setColumns(3).setMargins(10, 10).setSpacing(5, 10).create());
		tab.setControl(composite);

		Button bundledButton = null;
		// The bundled option appears only when the tool is installed; if BUNDLED is the selected
		// mode but the tool is absent, no radio starts selected.
		if (ExternalTool.isInstalled(toolName)) {
			bundledButton = new Button(composite, SWT.RADIO);
			bundledButton.setLayoutData(GridDataBuilder.fillAll().setSpan(3, 1).create());
			bundledButton.setText("Use the '" + toolName + "' executable bundled with Studio 3T");
			bundledButton.setSelection(ConnectionMode2.BUNDLED.equals(locationSource));
			bundledButton.addSelectionListener(new BundledSelectionListener(this));
		}

		// Radios in the same composite form one SWT group, so picking one clears the others.
		final Button onPathButton = new Button(composite, SWT.RADIO);
		onPathButton.setLayoutData(GridDataBuilder.fillAll().setSpan(3, 1).create());
		onPathButton.setText("Use the '" + toolName + "' executable found on the 'PATH' environment variable");
		onPathButton.setSelection(ConnectionMode2.ON_PATH.equals(locationSource));
		onPathButton.addSelectionListener(new OnPathSelectionListener(this));

		statusLabel = new Label(composite, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).setIndent(36, 0).create());

		createSourceCombo(composite, ConnectionMode2.ON_PATH);

		final Button userPathButton = new Button(composite, SWT.RADIO);
		userPathButton.setLayoutData(GridDataBuilder.fillAll().setSpan(3, 1).create());
		userPathButton.setText("Use the following '" + toolName + "' executable:");
		userPathButton.setSelection(ConnectionMode2.USER_SPECIFIED.equals(locationSource));
		userPathButton.addSelectionListener(new UserPathSelectionListener(this));

		pathText = new Text(composite, SWT.BORDER);
		pathText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(36, 0).create());
		// Keeps executablePath in step with every edit, programmatic setText calls included.
		pathText.addModifyListener(
				event -> executablePath = pathText.getText());

		ToolBar bar = new ToolBar(composite, SWT.FLAT);
		bar.setLayoutData(GridDataBuilder.fillAll().create());
		ToolItem item = new ToolItem(bar, SWT.PUSH);
		item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/folder_explore.png"));
		item.addSelectionListener(
				new BrowseExecutableListener(this, folder, onPathButton, userPathButton));

		createSourceCombo(composite, ConnectionMode2.USER_SPECIFIED);

		if (!hint.isEmpty()) {
			hintLabel = new Label(composite, SWT.WRAP);
			GridDataBuilder builder = GridDataBuilder.fillAll().setSpan(3, 1).setIndent(0, 5);
			if (Platform2.isLinux()) {
				builder.setGrab(true, true);
			}
			hintLabel.setLayoutData(builder.create());
		}

		addExtraControls(composite);
		return tab;
	}

	private Combo createSourceCombo(Composite composite, ConnectionMode2 mode) {
		Combo combo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		// Items follow the order of MongoVersion.values(), and the listener maps an index back to
		// a label through the captured items array.
		Stream.of(MongoVersion.values()).forEach(e -> combo.add(e.getLabel()));
		String[] items = combo.getItems();
		combo.addSelectionListener(
				new SourceComboListener2(this, mode, items, combo));
		// sourceVersions is a raw map, hence the cast; an absent mode reads as AUTO, and if no
		// label matches, nothing is selected.
		MongoVersion ver = (MongoVersion) sourceVersions.getOrDefault(mode, MongoVersion.AUTO);
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(ver.getLabel())) {
				combo.select(i);
				break;
			}
		}
		return combo;
	}

	void saveSelections() {
		for (ConnectionMode2 mode : ConnectionMode2.values()) {
			MongoVersion ver = (MongoVersion) sourceVersions.getOrDefault(mode, MongoVersion.AUTO);
			// Each mode is written on every save, except a bundled tool that isn't available; only
			// the selected mode gets the default flag.
			boolean selected = this.locationSource == mode;

			switch (mode) {
			case BUNDLED:
				ExternalTool bundled = ExternalTool.getBundled(toolName);
				if (bundled.isAvailable()) {
					bundled.setDefault(selected);
				}
				break;
			case USER_SPECIFIED:
				// Built from the current path text and the version chosen for this mode.
				ExternalTool user = ExternalTool.createUserSpecified(toolName, executablePath, ver);
				user.setDefault(selected);
				break;
			// Covers ON_PATH and any mode not listed above.
			default:
				ExternalTool onPath = ExternalTool.create(toolName, ver);
				onPath.setDefault(selected);

			}
		}
	}

}
