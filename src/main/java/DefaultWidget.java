/**
 * TextLabel subclass whose no-argument constructor passes null to the TextLabel constructor.
 */
public class DefaultWidget extends TextLabel
{
  public DefaultWidget()
  {
    super(null);
  }
}
