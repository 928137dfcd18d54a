package unnamed;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * An SWT composite that hosts a JavaFX scene. JavaFX runs embedded on the SWT UI thread (the same
 * thread is the JavaFX application thread), the scene is sized to the composite and drawn from
 * snapshots that are refreshed while the composite is visible; mouse clicks are passed on to the
 * node under the pointer. The composite is the theme parent of the scene's root.
 */
public class OffscreenComposite extends Composite {

  private static final int REFRESH_MILLIS = 100;
  private static boolean fxStarted;

  private Scene scene;
  private Image image;
  private boolean refreshing;

  public OffscreenComposite(final Composite parent, final int style) {
    super(parent, style | SWT.DOUBLE_BUFFERED);
    startFx();
    addPaintListener(event -> {
      if (image != null && !image.isDisposed()) {
        event.gc.drawImage(image, 0, 0);
      }
    });
    addListener(SWT.Resize, event -> render());
    addListener(SWT.MouseUp, event -> forwardClick(event.x, event.y, event.button, event.count));
    addListener(SWT.Dispose, event -> {
      scene = null;
      disposeImage();
    });
  }

  /** Starts JavaFX on the calling (SWT UI) thread once per run. */
  static synchronized void startFx() {
    if (fxStarted) {
      return;
    }
    fxStarted = true;
    System.setProperty("javafx.embed.isEventThread", "true");
    try {
      Platform.startup(() -> {
      });
    } catch (final IllegalStateException alreadyStarted) {
      // JavaFX was started elsewhere: it is used as it is.
    }
    Platform.setImplicitExit(false);
  }

  public Scene getScene() {
    return scene;
  }

  /** Null unloads the scene and clears the composite. */
  public void setScene(final Scene scene) {
    this.scene = scene;
    if (scene != null) {
      FxThemeBindings.setStyleable(scene.getRoot(), this);
    }
    render();
    startRefresh();
  }

  @Override
  public void setVisible(final boolean visible) {
    super.setVisible(visible);
    if (visible) {
      render();
      startRefresh();
    }
  }

  @Override
  public Point computeSize(final int widthHint, final int heightHint, final boolean changed) {
    if (scene == null || scene.getRoot() == null) {
      return super.computeSize(widthHint, heightHint, changed);
    }
    final Parent root = scene.getRoot();
    final int width = widthHint != SWT.DEFAULT ? widthHint : (int)Math.ceil(root.prefWidth(-1));
    final int height = heightHint != SWT.DEFAULT ? heightHint : (int)Math.ceil(root.prefHeight(width));
    return new Point(width, height);
  }

  private void startRefresh() {
    if (refreshing || isDisposed()) {
      return;
    }
    refreshing = true;
    getDisplay().timerExec(REFRESH_MILLIS, this::refreshTick);
  }

  private void refreshTick() {
    refreshing = false;
    if (isDisposed() || scene == null || !isVisible()) {
      return;
    }
    render();
    startRefresh();
  }

  /** Lays the scene out at the composite's size and draws a fresh snapshot of it. */
  private void render() {
    if (isDisposed()) {
      return;
    }
    final Point size = getSize();
    if (scene == null || scene.getRoot() == null || size.x <= 0 || size.y <= 0) {
      disposeImage();
      redraw();
      return;
    }
    final Parent root = scene.getRoot();
    root.resize(size.x, size.y);
    root.applyCss();
    root.layout();
    final WritableImage snapshot = scene.snapshot(new WritableImage(size.x, size.y));
    final Image newImage = new Image(getDisplay(), toImageData(snapshot));
    disposeImage();
    image = newImage;
    redraw();
  }

  private static ImageData toImageData(final WritableImage snapshot) {
    final int width = (int)snapshot.getWidth();
    final int height = (int)snapshot.getHeight();
    final ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
    final PixelReader reader = snapshot.getPixelReader();
    final int[] row = new int[width];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        row[x] = reader.getArgb(x, y) & 0xFFFFFF;
      }
      data.setPixels(0, y, width, row, 0);
    }
    return data;
  }

  private void forwardClick(final int x, final int y, final int button, final int count) {
    if (scene == null || scene.getRoot() == null) {
      return;
    }
    final Node target = pick(scene.getRoot(), x, y);
    if (target == null) {
      return;
    }
    final MouseButton mouseButton = button == 1 ? MouseButton.PRIMARY : button == 3 ? MouseButton.SECONDARY : MouseButton.MIDDLE;
    final Point display = toDisplay(x, y);
    final Point2D local = target.sceneToLocal(x, y);
    final MouseEvent event = new MouseEvent(target, target, MouseEvent.MOUSE_CLICKED, local.getX(), local.getY(), display.x, display.y,
                                            mouseButton, count, false, false, false, false, button == 1, button == 2, button == 3,
                                            false, false, true, null);
    Event.fireEvent(target, event);
    render();
  }

  /** The deepest visible node that contains the scene point, searching the top-most child first. */
  private static Node pick(final Node node, final double x, final double y) {
    if (!node.isVisible() || node.isMouseTransparent()) {
      return null;
    }
    final Point2D local = node.sceneToLocal(x, y);
    if (local == null || !node.contains(local)) {
      if (!(node instanceof Parent)) {
        return null;
      }
    }
    if (node instanceof Parent) {
      final java.util.List<Node> children = ((Parent)node).getChildrenUnmodifiable();
      for (int i = children.size() - 1; i >= 0; i--) {
        final Node hit = pick(children.get(i), x, y);
        if (hit != null) {
          return hit;
        }
      }
    }
    return local != null && node.contains(local) ? node : null;
  }

  private void disposeImage() {
    if (image != null) {
      image.dispose();
      image = null;
    }
  }
}
