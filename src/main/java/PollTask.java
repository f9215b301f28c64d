import java.util.TimerTask;

/**
 * Timer task that resets the label's scroll on the timer thread.
 */
final class PollTask extends TimerTask
{
  private final TextLabel owner;

  PollTask(TextLabel owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    TextLabel.resetScroll(this.owner);
  }
}
