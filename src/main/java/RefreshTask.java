import java.util.TimerTask;

/**
 * Timer task that re-enables the label's scrolling on the timer thread.
 */
final class RefreshTask extends TimerTask
{
private final TextLabel owner;

    RefreshTask(TextLabel owner)
{
  this.owner = owner;
}

public final void run()
{
  TextLabel.enableScroll(this.owner);
}
}
