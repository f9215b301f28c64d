/*
 * TimerTask for a TextLabel: when the timer fires, run calls TextLabel.resetScroll on the label
 * given at construction.
 */
import java.util.TimerTask;

/**
 * Timer task that resets the label's scroll on the timer thread.
 */
final class ScrollResetTask extends TimerTask
{
  private final TextLabel owner;

  ScrollResetTask(TextLabel owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    TextLabel.resetScroll(this.owner);
  }
}
