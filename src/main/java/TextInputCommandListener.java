/*
 * Handles commands from a native text box. A command labelled with the localized OK text passes
 * the box's string to the text field, and every command then returns to the game canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextInputCommandListener
  implements CommandListener
{
private final TextBox inputBox;
private final TextInputField screen;

TextInputCommandListener(
    TextInputField screen,
    TextBox inputBox)
{
  super();
  this.screen = screen;
  this.inputBox = inputBox;
}

public final void commandAction(Command cmd,
                                Displayable displayable)
{
  // Commands are matched by label, so any other command discards the typed text.
  if (cmd.getLabel()
    .equals(StringResources.get("OK")))
  {
    this.screen.acceptInput(this.inputBox
        .getString());
  }

  MainController.showCanvas();
}
}
