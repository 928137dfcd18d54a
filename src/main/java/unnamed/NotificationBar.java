/*
 * Shows notifications in a collapsible SWT strip and serves as a NotificationSink. publish may be
 * called from any thread; it hands the notification to the display thread, where enqueue drops
 * dismissed or duplicate messages and pushes the rest onto a stack. The newest pending
 * notification is shown. Closing pops it, may record it as dismissed, and then shows the next one
 * or collapses the bar.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Bar used for the display of notifications to the user.
 */
public final class NotificationBar extends Composite implements NotificationSink {

    /**
     * Pending notifications, newest on top; every access holds its monitor, and widget updates
     * happen after the lock is released.
     */
    private final Stack<Notification> pending = new Stack<>();

    final Label leftLabel;
    final Label rightLabel;
    final Link messageLink;
    final Link dismissLink;
    final ToolBar toolBar;
    final ToolItem closeItem;

    public NotificationBar(Composite parent, int style) {
        super(parent, style);
        setLayout(
            GridLayoutBuilder.defaultSpacing()
                .setColumns(3)
                .setMarginsAll(4, 0, 0, 0)
                .setSpacing(8, 0)
                .create()
        );

        leftLabel = new Label(this, SWT.NONE);
        leftLabel.setLayoutData(GridDataBuilder.fillAll().setHints(0, 2).setSpan(2, 1).create());

        toolBar = new ToolBar(this, SWT.FLAT);
        toolBar.setLayoutData(
            GridDataBuilder
                .fillAll()
                .setSpan(1, 3)
                .setGrab(false, false)
                .setAlignment(SWT.END, SWT.TOP)
                .create()
        );

        closeItem = new ToolItem(toolBar, SWT.PUSH);
        closeItem.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/cross-circle-frame.png"));
        closeItem.addSelectionListener(new CloseListener(this));

        messageLink = new Link(this, SWT.WRAP);
        messageLink.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setAlignment(SWT.BEGINNING, SWT.CENTER).create());
        messageLink.addSelectionListener(new LinkListener(this));

        dismissLink = new Link(this, SWT.WRAP);
        dismissLink.setText("<a>(don't show again)</a>");
        dismissLink.setLayoutData(GridDataBuilder.fillAll().setGrab(false, true).create());
        dismissLink.addSelectionListener(new DismissForeverListener(this));

        rightLabel = new Label(this, SWT.NONE);
        rightLabel.setLayoutData(GridDataBuilder.fillAll().setHints(0, 2).setSpan(2, 1).create());

        // Starts with the same layout data that hide uses, so the bar stays collapsed until show
        // runs.
        setLayoutData(GridDataBuilder.fillAll().setHints(0, 0).create());
    }

    /**
     * Pops the shown notification, if any. With temporary false, its type is mapped to its action
     * version in the dismissed-notification settings, which are saved at once. The bar is
     * refreshed even when the stack was empty.
     */
    final void closeCurrent(boolean temporary) {
        synchronized (pending) {
            if (!pending.isEmpty()) {
                Notification e = pending.pop();
                if (!temporary) {
                    AppSettings.getInstance().getDismissedNotifications().put(e.getSource(), e.getAction());
                    AppSettings.getInstance().save();
                }
            }
        }

        refresh();
    }

    private void refresh() {
        Notification current = null;
        // Only the peek holds the lock; show and hide touch widgets after it is released.
        synchronized (pending) {
            if (!pending.isEmpty()) {
                current = pending.peek();
            }
        }

        if (current != null) {
            show(current);
        } else {
            hide();
        }
    }

    private void enqueue(Notification e) {

        // A notification is skipped as dismissed only when it is dismissable, not forced, and its
        // action equals the stored version; after a version change the same type shows again.
        if (e.isDismissable() && !e.isForced()) {
            Version dismissedVersion = (Version) AppSettings.getInstance().getDismissedNotifications().get(e.getSource());
            if (dismissedVersion != null) {
                if (e.getAction().equals(dismissedVersion)) {
                    return;
                }
            }
        }

        synchronized (pending) {
            // A message whose text equals any pending one is dropped, whatever its type or
            // severity.
            if (pending.stream().anyMatch(e2 -> e2.getMessage().equals(e.getMessage()))) {
                return;
            }

            pending.push(e);
        }

        refresh();
    }

    private void show(Notification e) {
        // The background follows severity: light blue for WARNING, light red for ERROR, and light
        // green for INFO and anything else.
        switch (e.getSeverity()) {
            case WARNING:
                setBackground(ColorCache.getColor(new RGB(0xc1, 0xe4, 0xff)));
                break;
            case ERROR:
                setBackground(ColorCache.getColor(new RGB(0xff, 0xbf, 0xbf)));
                break;
            case INFO:
            default:
                setBackground(ColorCache.getColor(new RGB(0xbe, 0xf0, 0xbe)));
                break;
        }

        messageLink.setText(e.getMessage());

        // The children get the same background so the strip reads as one color.
        rightLabel.setBackground(getBackground());
        messageLink.setBackground(getBackground());
        dismissLink.setBackground(getBackground());
        leftLabel.setBackground(getBackground());
        toolBar.setBackground(getBackground());

        if (e.isDismissable()) {
            dismissLink.setVisible(true);
        } else {
            dismissLink.setVisible(false);
        }

        // The hint of -1 matches SWT.DEFAULT, unlike the 0 used by hide; the parent is laid out
        // again so the new size takes effect.
        setLayoutData(GridDataBuilder.fillAll().setHints(0, -1).create());
        layout();

        getParent().layout();
    }

    private void hide() {
        messageLink.setText("");
        setLayoutData(GridDataBuilder.fillAll().setHints(0, 0).create());
        getParent().layout();
    }

    @Override
    public void publish(NotificationBuilder d) {
        // takeNotification clears the builder, so it holds nothing after this call.
        Notification e = d.takeNotification();
        if (Strings.isNullOrEmpty(e.getMessage()) || isDisposed()) {
            return;
        }

        // enqueue runs later on the display thread because it reads settings and updates widgets;
        // an empty message or a disposed bar is dropped before that.
        getDisplay().asyncExec(() -> {
            enqueue(e);
        });
    }

}
