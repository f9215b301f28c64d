/**
 * Simple callback that opens the seat action menu on the table.
 */
final class XiZachKickMenuAction implements Callback {

  /**
   * Screen whose showSeatActionMenu runs on every perform; it is fixed at construction, so the
   * action stays tied to that table.
   */
  private final TableScreen owner;

  XiZachKickMenuAction(TableScreen owner) {
    this.owner = owner;
  }

  public final void perform(Object sender) {
    // Ignores sender; each call reopens the owner's seat action menu.
    this.owner.showSeatActionMenu();
  }
}
