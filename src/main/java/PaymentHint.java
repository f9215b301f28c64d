/*
 * Describes a payment option as a list entry with a fixed icon and no corner image or tag. The
 * subtitle is built from the mode on first request and then cached.
 */
import javax.microedition.lcdui.Image;

public final class PaymentHint implements ListItem
{
public byte index = -1;
public String title;
public String sender;
public String target;
public byte mode;
private String text;
 public PaymentHint(byte mode)
{
  this.mode = mode;
}

public final Image getIconImage()
{
  return ImageBank.paymentIcon;
}

public final Image getCornerImage()
{
  return null;
}

public final String getTag()
{
  return null;
}

public final String getTitle()
{
  return this.title;
}

public final String getSubtitle()
{
  // Mode 0 joins sender, the player's name and target. Any other mode outside 0–2 leaves the text
  // null, so the switch runs again on every call.
  if (this.text == null)
  {
    switch (this.mode)
    {
      case 0:
        this.text ="Hoặc soạn tin nhắn "+sender+
            MainController.currentPlayer.name+" gửi tới "+target;
        break;
      case 1:
        this.text="Bạn phải có 1 mã số để nạp.";
        break;
      case 2:
        this.text="Bạn phải có thẻ cào có 2 mã số để nạp";
        break;
    }
  }

  return this.text;
}
}
