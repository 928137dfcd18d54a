/*
 * A CTabItem that records its dispose handlers, listener factories and move listeners so that
 * moveTo can rebuild an equivalent item in another folder or at another position. moveTo creates
 * the new item and replays the recorded entries on it. It then hands over the control, text,
 * tooltip, close button and background, selects the new item, makes it the owner's active tab and
 * notifies the move listeners. Finally it disposes the old item with ownsControl cleared. Calling
 * dispose also removes the item from the owning TabManager.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

public class CustomTabItem extends CTabItem implements ClosableGuard {
  
  /**
   * The counter is shared by all instances; each item takes the next value as its id, which
   * toString shows as, for example, DTI.3.
   */
  private static int counter = 0;
  
  private final int id = counter++;
  
  protected boolean tracked = true;
  
  protected final TabManager owner;
  
  protected List disposeHandlers = new ArrayList();
  protected List listenerFactories = new ArrayList();
  protected List moveListeners = new ArrayList();
  
  /**
   * Only moveTo clears this flag; once it is false, onDispose skips both the dispose handlers and
   * the control disposal.
   */
  protected boolean ownsControl = true;
  protected Color background = null;
  
  public CustomTabItem(PaintableTabFolder parent, int style, int index) {
    super(parent, style, index);
    this.owner = parent.owner;
    // This goes through super because the override below only records a handler and would never
    // attach onDispose to the widget.
    super.addDisposeListener(this::onDispose);
  }
  
  protected void onDispose(DisposeEvent event) {
    if (!ownsControl)
      return;
    
    // Dispose listeners are executed before the Control is disposed.
    disposeHandlers.forEach((Consumer<DisposeHandlerFactory>) handler ->
        ((DisposeListener) handler.apply(this)).widgetDisposed(event));
    Control control = this.getControl();
    if (control != null && !control.isDisposed())
      control.dispose();
  }
  
  protected CustomTabItem moveToEnd(PaintableTabFolder folder) {
    return moveTo(folder, folder.getItemCount());
  }
  
  protected CustomTabItem moveTo(PaintableTabFolder folder, int index) {
    Control control = this.getControl();
    this.setControl(null); // Disassociate the Control with this Tab so it won't be disposed.
    control.setParent(folder);
    
    // A negative index appends the new item after the last one.
    CustomTabItem newItem = new CustomTabItem(folder, this.getStyle(), (index < 0) ?
        folder.getItemCount() : index);
    
    // addListenerFactory applies each factory to the new item and registers the result with SWT,
    // so the new item gets the same event listeners.
    disposeHandlers.forEach((Consumer<DisposeHandlerFactory>) newItem::addDisposeHandler);
    listenerFactories.forEach((Consumer<ListenerFactory>) newItem::addListenerFactory);
    moveListeners.forEach((Consumer<TabMoveListener>) newItem::addMoveListener);
    newItem.setControl(control);
    newItem.setShowClose(this.getShowClose());
    newItem.setText(this.getText());
    newItem.setToolTipText(this.getToolTipText());
    newItem.setBackground(this.getBackground());
    
    folder.setSelection(newItem);
    folder.getOwner().activeTab = newItem;
    control.setVisible(true);
    
    // Listeners receive the old item first and the new item second, while the old item is still
    // undisposed.
    moveListeners.forEach((Consumer<TabMoveListener>) l -> l.accept(this, newItem));
    
    this.ownsControl = false; // Prevents the Control from being disposed.
    
    this.dispose();
    return newItem;
  }
  
  public CustomTabItem moveToIndex(int index) {
    return moveTo(getFolder(), index);
  }
  
  public void setTracked(boolean tracked) {
    this.tracked = tracked;
  }
  
  public boolean isTracked() {
    return tracked;
  }
  
  @Override
  public void dispose() {
    super.dispose();
    owner.removeTab(this);
  }
  
  @Override
  public boolean canClose() {
    // A control that implements ClosableGuard can veto the close. Otherwise the tab disposes
    // itself here, so a true result means it is already gone.
    Control control = getControl();
    if (control instanceof ClosableGuard) {
      boolean canClose = ((ClosableGuard) control).canClose();
      if (!canClose) {
        return false;
      }
    }
    dispose();
    return true;
  }
  
  /**
   * Returns the parent as a {@link PaintableTabFolder}.
   */
  public PaintableTabFolder getFolder() {
    return (PaintableTabFolder) super.getParent();
  }
  
  @Override
  public void addDisposeListener(DisposeListener listener) {
    // The listener is stored as a factory that ignores its argument. It therefore runs only from
    // onDispose and is carried over on each move.
    this.addDisposeHandler(tabItem -> listener);
  }
  
  public void addDisposeHandler(DisposeHandlerFactory handler) {
    disposeHandlers.add(handler);
  }
  
  @Override
  public void addListener(int eventType, Listener listener) {
    this.addListenerFactory(tabItem -> new Pair(Integer.valueOf(eventType), listener));
  }
  
  public void addListenerFactory(ListenerFactory factory) {
    listenerFactories.add(factory);
    Pair pair = (Pair) factory.apply(this);
    super.addListener((Integer) pair.getFirst(), (Listener) pair.getSecond());
  }
  
  public void addMoveListener(TabMoveListener listener) {
    moveListeners.add(listener);
  }
  
  @Override
  public String toString() {
    return "DTI." + id;
  }
  
  /**
   * Sets the tab's custom color and redraws the folder.
   */
  public void setBackground(Color background) {
    this.background = background;
    this.getFolder().redraw();
  }
  
  public Color getBackground() {
    return background;
  }
  
  /**
   * Overrides CTabItem.getParent().
   */
  @Override
  public CTabFolder getParent() {
    return getFolder();
  }
}
