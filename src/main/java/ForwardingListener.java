/**
 * Callback adapter that passes command events on to a wrapped callback.
 */
final class ForwardingListener implements Callback {

  /** The callback that receives the forwarded events. */
  private final Callback target;

  /**
   * Constructs a new ForwardingListener wrapping the given callback.
   * @param owner the table screen (not used)
   * @param target the callback to wrap
   */
  ForwardingListener(TableScreen owner, Callback target) {
    // owner is not kept; only target receives events.
    this.target = target;
  }

  /**
   * Passes the command through unchanged. A null target makes each call throw.
   */
  public final void perform(Object command) {
    this.target.perform(command);
  }
}
