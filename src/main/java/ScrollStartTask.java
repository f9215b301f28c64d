/*
 * TimerTask for a TextLabel: when the timer fires, run calls TextLabel.enableScroll on the label
 * given at construction.
 */
import java.util.TimerTask;

/**
 * Timer task that re-enables the label's scrolling on the timer thread.
 */
final class ScrollStartTask extends TimerTask
{
private final TextLabel owner;

    ScrollStartTask(TextLabel owner)
{
  this.owner = owner;
}

public final void run()
{
  TextLabel.enableScroll(this.owner);
}
}
