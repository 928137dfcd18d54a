/*
 * Shows a clock icon beside a right-aligned text label in a two-column composite that hides itself
 * whenever its text is null or empty. setDuration formats a Duration into text and hands it to
 * setText, which also lays out the parent again.
 */
package unnamed;

import java.time.Duration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ElapsedTimer extends Composite {

	protected Label iconLabel;
	protected Label textLabel;

	public ElapsedTimer(Composite parent, int style, String text) {
		super(parent, style);
		setLayout(GridLayoutBuilder.defaultSpacing().numColumns(2).create());
		iconLabel = new Label(this, SWT.NONE);
		iconLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.RIGHT, SWT.END).setSpan(1, 1).grab(true, false).create());
		iconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/clock-select.png"));
		textLabel = new Label(this, SWT.NONE);
		textLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.RIGHT, SWT.END).setSpan(1, 1).grab(true, false).create());

		// Null and empty text are treated alike: the label is cleared and the widget starts
		// hidden.
		if (text != null && !text.isEmpty()) {
			textLabel.setText(text);
		} else {
			textLabel.setText("");
			setVisible(false);
		}
	}

	public ElapsedTimer(Composite parent, int style) {
		this(parent, style, null);
	}

	public void setText(String text) {
		if (text != null && !text.isEmpty()) {
			setVisible(true);
			textLabel.setText(text);
		} else {
			setVisible(false);
			textLabel.setText("");
		}
		// The parent is laid out again after every call so that the new text size and the
		// visibility change take effect.
		getParent().layout();
	}

	public void setDuration(Duration duration) {
		setText(TextUtils.formatDuration(duration));
	}

	/**
	 * Replaces the composite's own layout data with centred, non-grabbing data and returns this,
	 * so it can be chained after the constructor.
	 */
	public ElapsedTimer withCompactLayout() {
		setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.CENTER, SWT.CENTER).grab(false, false).setSpan(1, 1).create());
		return this;
	}
}
