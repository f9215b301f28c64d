/**
 * Simple callback that simulates pressing the right-command key.
 */
final class XiZachLeaveTableAction implements Callback {

  /**
   * Screen that receives the right command; the behaviour matches XiZachConfirmLeaveAction, which
   * also calls fireRight.
   */
  private final TableScreen owner;

  XiZachLeaveTableAction(TableScreen owner) {
    this.owner = owner;
  }

  public final void perform(Object sender) {
    // Ignores sender and always fires the owner's right command.
    this.owner.fireRight();
  }
}
