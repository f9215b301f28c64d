import java.util.Vector;

/**
 * Callback listener that displays the table options menu.
 * When triggered, presents the table's info command, the shared chat item,
 * a view-message item and an exit item.
 */
final class OptionsMenuListener implements Callback {

  /**
   * The table screen that owns this menu listener.
   */
  private final TableScreen owner;

  /**
   * Creates a new OptionsMenuListener instance.
   *
   * @param owner the table screen
   */
  OptionsMenuListener(TableScreen owner) {
    this.owner = owner;
  }

  /**
   * Displays the table options menu when triggered.
   *
   * @param command the triggering command (not used)
   */
  public final void perform(Object command) {
    // New items are built on every call, each wired back to this listener.
    MenuItem viewMessageItem = new MenuItem(StringResources.get("viewMessage"), new XiZachInGameViewMessagesAction(this));
    MenuItem exitGameItem = new MenuItem(StringResources.get("exit"), new XiZachAskLeaveAction(this));
    Vector menuItems = new Vector();

    // The menu order is fixed: the owner's info command, the shared chat item, view message, then
    // exit.
    menuItems.addElement(TableScreen.getInfoCommand(this.owner));
    menuItems.addElement(MainController.emotionItem);
    menuItems.addElement(viewMessageItem);
    menuItems.addElement(exitGameItem);
    GameCanvas.getScreen().showList(menuItems, 0);
  }

  /**
   * Returns the table screen that owns this menu listener.
   *
   * @return the table screen
   */
  static TableScreen getOwner(OptionsMenuListener listener) {
    // Static accessor to the owning screen, for use with a given listener.
    return listener.owner;
  }
}
