/**
 * Builds a dialog box at the given y with two text input fields, 4/5 of the screen wide and
 * starting 1/10 in. Its height is five title heights plus the padding and the font size. A title,
 * when given, adds a centred label row and moves the inputs and labels 10 pixels down. The second
 * input starts one title height below the first. The field labels and the title are added but
 * hidden, so only the inputs show, and callers reach them through the public fields. The right
 * command runs the callback under OK, and the left is the shared cancel item.
 */
public final class TwoFieldDialog extends PanelBox {
   public TextInputField firstInput;
   public TextInputField secondInput;
   public TextLabel firstLabel;
   public TextLabel secondLabel;
   public TextLabel titleLabel;
   private int titleOffset = 0;

   public TwoFieldDialog(int y, Callback callback, String title) {
      super(GameCanvas.screenWidth / 10, y, 4 * GameCanvas.screenWidth / 5, GameColors.titleHeight * 5 + GameColors.padding + GameColors.fontSize);
      if(title != null) {
         this.titleOffset = 10;
         this.titleLabel = new TextLabel(title, SmileyFont.nameFont);
         this.titleLabel.setBounds(0, 0, this.width, GameColors.titleHeight);
         this.titleLabel.alignment = 17;
         this.addChild(this.titleLabel, true);
      }

      this.firstInput = new TextInputField(0, GameColors.titleHeight + this.padding + this.titleOffset, this.width - (this.padding << 1), GameColors.titleHeight);
      this.secondInput = new TextInputField(0, this.firstInput.y + this.firstInput.height + GameColors.titleHeight, this.width - (this.padding << 1), GameColors.titleHeight);
      this.firstLabel = new TextLabel("Trường 1:");
      this.firstLabel.setBounds(0, (this.padding << 1) + this.titleOffset, this.width - (this.padding << 1), GameColors.titleHeight);
      this.secondLabel = new TextLabel("Trường 2:");
      this.secondLabel.setBounds(0, (this.padding << 1) + (GameColors.titleHeight << 1) + this.titleOffset, this.width - (this.padding << 1), GameColors.titleHeight);
      this.rightCommand = new MenuItem(StringResources.get("OK"), callback);
      this.leftCommand = MainController.cancelItem;
      this.addChild(this.firstLabel, false);
      this.addChild(this.firstInput, false);
      this.addChild(this.secondLabel, false);
      this.addChild(this.secondInput, false);
      this.secondLabel.visible = false;
      this.firstLabel.visible = false;
      if(this.titleLabel != null) {
         this.titleLabel.visible = false;
      }
      // The first input holds the focus as soon as the dialog is built.
      GameCanvas.getScreen().setFocus(this.firstInput);
   }
}
