/**
 * Simple callback that fires the table screen's right command.
 */
final class XiZachConfirmLeaveAction implements Callback {

  /**
   * Screen whose right command runs; it is set once in the constructor and never replaced.
   */
  private final TableScreen owner;

  XiZachConfirmLeaveAction(TableScreen owner) {
    this.owner = owner;
  }

  public final void perform(Object sender) {
    // Ignores sender and always fires the owner's right command.
    this.owner.fireRight();
  }
}
