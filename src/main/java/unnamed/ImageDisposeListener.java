/*
 * When the watched widget is disposed, disposes each image in the window's image list and skips
 * null entries, since SWT images must be disposed explicitly.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

class ImageDisposeListener implements DisposeListener {
  final AppWindow owner;

  ImageDisposeListener(AppWindow app) {
    this.owner = app;
  }

  @Override
  public void widgetDisposed(DisposeEvent event) {
    ((List<Image>) owner.windowImages).forEach(image -> {
      if (image != null) {
        image.dispose();
      }
    });
  }
}
