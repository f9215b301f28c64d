/**
 * Simple callback that simulates pressing the right-command key.
 */
final class CancelListener2 implements Callback {

  private final TableScreen owner;

  CancelListener2(TableScreen owner) {
    this.owner = owner;
  }

  public final void perform(Object sender) {
    // Ignores sender and always fires the owner's right command.
    this.owner.fireRight();
  }
}
