/**
 * Flips the owning frame's highlighted flag on each call, ignoring the argument.
 */
final class ToggleFlagListener implements Callback
{
private final Frame owner;

ToggleFlagListener(Frame owner)
{
  this.owner = owner;
}

public final void perform(Object data)
{
  this.owner.highlighted =
  !this.owner.highlighted;
}
}
