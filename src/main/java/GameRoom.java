/*
 * Runs a waiting table before a game starts. It draws each seated player's avatar, name, money and
 * level, plus a host or ready mark, and it rebuilds the middle soft key on every tick. The host
 * gets a start command once both seats are filled and the other player is ready. Other players get
 * a ready toggle, which is hidden for a short cooldown after readying. Button presses arrive in
 * perform, which checks money against the bet and sends packets through the server connector. Chat
 * from either side goes through sendMessage, whose gate tick reopens after a second, and a rank of
 * -1 marks an empty seat everywhere.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameRoom extends BaseScreen implements ResponseHandler, Callback
{
    private static GameRoom instance;
    /**
     * Holds Player entries. A seat is matched to the local user by comparing rank with the current
     * player's rank, and rank -1 means the seat is empty.
     */
    public Vector players;
    public byte roomId;
    public byte tableId;
    /**
     * The stake drawn at the centre of the screen, and checked against the player's money before
     * readying or starting.
     */
    int bet;

    /**
     * Rank of the table host, set through setHost and compared against player ranks when drawing
     * and choosing commands.
     */
    private int hostId;

    /**
     * Index of the user's own entry in players, read when the ready button is pressed.
     * elementAt(-1) throws, so it must be set before that button can be used.
     */
    int selfIndex = -1;

    private MenuItem startButton;
    private MenuItem readyButton;
    private MenuItem profileButton;
    private MenuItem viewMessageButton;
    /**
     * Counts down once per tick. It is set to 50 on readying, and while it is positive a ready
     * player has no middle command, so they cannot un-ready at once.
     */
    private int readyCooldown;
    /**
     * Start of the current one-second chat window; 0 means no window is open.
     */
    private long lastUpdateTime = 0;

    /**
     * Closed after a balloon is prepared or a start is requested; tick opens it again.
     */
    boolean messageAllowed = true;


    /**
     * Lazily created single instance. exitBoard clears it, so the next call builds a fresh
     * room.
     */
    public static GameRoom getInstance()
    {
        if (instance == null)
        {
            instance = new GameRoom();
            return instance;
        }
        return instance;
    }

    public GameRoom()
    {
        super(null);
        GameAssets.loadBase();
        // Every button uses this room as its callback, so presses land in perform, which tells the
        // buttons apart by identity.
        readyButton = new MenuItem(StringResources.get("ready"), this);
        startButton = new MenuItem(StringResources.get("start"), this);
        viewMessageButton = new MenuItem(StringResources.get("viewMessage"), this);
        profileButton = new MenuItem(StringResources.get("opponentProfile"), this);
        GameAssets.loadBase();
        GameAssets.loadHeader();

    }

    /**
     * Opens the one-second window on the first message and drops any message while the gate is
     * closed. For example, with two chats 300 ms apart, the second gets no balloon until tick sees
     * 1000 ms pass.
     */
    public final void sendMessage(int index, String text)
    {
        if (lastUpdateTime == 0) lastUpdateTime = System.currentTimeMillis();
        if (!messageAllowed) return;
        Balloon balloon = new Balloon();
        // own messages on one side, the opponent's on the other
        int side = MainMidlet.currentPlayer.rank == index ? 0 : 2;
        balloon.setText(text);
        balloon.setPlacement(30, side);
        // Only one balloon is prepared per window.
        messageAllowed = false;

    }

    /**
     * Shows a wait message and sends two packets: the room and table pair, then the room alone. It
     * then clears the singleton so the next getInstance builds a fresh room.
     */
    protected final void exitBoard()
    {
        MainController.showLoading(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendBytePair(roomId, tableId);
        ServerConnector.getInstance().sendByteValue(roomId);
        instance = null;
    }

    /**
     * The user's own seat is drawn at the bottom just above the title bar, and every other seat at
     * the top. Text starts 20 px right of centre, and the host or ready mark sits 50 px left of
     * centre.
     */
    private void drawPlayers(Graphics g)
    {
        Player pl;

        Image av;
        String mon;

        for (int i = 0; i < this.players.size(); i++)
        {
            pl = (Player) this.players.elementAt(i);
            av = ImageBank.getAvatar(pl.avatarId).image;
            mon = pl.moneyText;
            if (MainMidlet.currentPlayer.rank == pl.rank)

            {

                // An empty seat draws nothing, but its avatar has already been looked up above.
                if (pl.rank != -1)
                {


                    if (av != null)
                    {
                        g.drawImage(av, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    SmileyFont.chatFont.drawText(g, pl.name, GameCanvas.centerX+20, GameCanvas.screenHeight - GameColors.titleHeight -40, Graphics.TOP | Graphics.LEFT);
                    // The money line sits one chat-font line plus 1 px below the name.
                    SmileyFont.nameFont.drawText(g, mon, GameCanvas.centerX+20, (GameCanvas.screenHeight - GameColors.titleHeight - 40+ SmileyFont.chatFont.getHeight()+1), Graphics.TOP | Graphics.LEFT);
                    SmileyFont.chatFont.drawText(g, (GameCanvas.screenWidth >= 240 ? StringResources.get("level") : "Lv:")+pl.levelInfo.x+"+"+pl.levelInfo.z+"%", GameCanvas.centerX+20, GameCanvas.screenHeight - GameColors.titleHeight -SmileyFont.chatFont.getHeight(), Graphics.TOP | Graphics.LEFT);

                    // The host mark takes precedence, so a host never shows the ready mark.
                    if (pl.rank == hostId)
                        g.drawImage(GameAssets.iconImage, GameCanvas.centerX -50, GameCanvas.screenHeight -45, Graphics.HCENTER | Graphics.VCENTER);

                    else if (pl.isReady)
                        g.drawImage(GameAssets.barImage, GameCanvas.centerX -50, GameCanvas.screenHeight -45, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            else
            {

                if (pl.rank != -1)
                {
                    if (av != null)
                    {
                        g.drawImage(av, GameCanvas.centerX, 1, Graphics.TOP | Graphics.HCENTER);
                    }
                    SmileyFont.chatFont.drawText(g, pl.name, GameCanvas.centerX+20, 1, 0);
                    SmileyFont.nameFont.drawText(g, mon, GameCanvas.centerX+20 , SmileyFont.chatFont.getHeight()+1, Graphics.TOP | Graphics.LEFT);
                    // The level goes on the third line at 2 plus twice the chat-font height. For
                    // example, a height of 12 gives y 26.
                    SmileyFont.chatFont.drawText(g, (GameCanvas.screenWidth >= 240 ? StringResources.get("level") : "Lv:")+pl.levelInfo.x+"+"+pl.levelInfo.z+"%", GameCanvas.centerX+20, 2+(SmileyFont.chatFont.getHeight()<<1), Graphics.TOP | Graphics.LEFT);

                    if (pl.rank == hostId)
                        g.drawImage(GameAssets.iconImage, GameCanvas.centerX -50, 20, Graphics.HCENTER | Graphics.VCENTER);
                    else if (pl.isReady)
                        g.drawImage(GameAssets.barImage, GameCanvas.centerX -50, 20, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * Empties a seat by setting its rank to -1 rather than removing the entry, so indexes into
     * players stay valid.
     */
    public final void clearPlayer(int id)
    {
        for (int i = 0; i < this.players.size(); i++)
        {
            Player pl = (Player) this.players.elementAt(i);
            if (pl.rank == id)
            {
                pl.rank = -1;
            }
        }

    }

    /**
     * The host's entry is flagged ready, so it counts as ready in every ready check.
     */
    public final void setHost(int hostId)
    {
        this.hostId = hostId;
        Player pl;
        for (int i = 0; i < this.players.size(); i++)
        {
            pl = (Player) this.players.elementAt(i);
            if (pl.rank == this.hostId)
            {
                pl.isReady = true;
            }
        }
    }

    public final void tick()
    {
        super.tick();
        // The cooldown is decremented before the commands below read it.
        if (readyCooldown > 0)readyCooldown--;

        if (hostId == MainMidlet.currentPlayer.rank)
        {

            boolean canStart = true;
            startButton.label = StringResources.get("start");
            Player player;

            // Only the first two entries are checked, so players must hold at least two.
            for (int i = 0; i < 2; i++)
            {
                player = (Player) players.elementAt(i);
                if (player.rank == -1) canStart = false;
                else
                {
                    // The host's own seat need not be ready. For example, a seated opponent who is
                    // not ready makes canStart false, and the host gets no middle command.
                    if (!(player.rank == MainMidlet.currentPlayer.rank) && !player.isReady)
                        canStart = false;
                }
            }


            middleCommand = canStart ? startButton : null;
        }
        else
        {
            // A non-host always starts with the ready button. It becomes the un-ready label once
            // the player is ready, and is removed while the cooldown runs.
            middleCommand = readyButton;

            Player pl;
            for (int i = 0; i < 2; i++)
            {
                pl = (Player) players.elementAt(i);
                if (pl.rank == MainMidlet.currentPlayer.rank)
                {
                    if (pl.isReady)
                    {
                        readyButton.label = StringResources.get("noReady");
                        if (readyCooldown > 0)middleCommand = null;
                    }
                    else
                        readyButton.label = StringResources.get("ready");


                }
            }
        }
        // The right soft key is cleared on every tick.
        rightCommand = null;

        // The gate stays shut until 1000 ms after the window opened. With lastUpdateTime at 0 the
        // difference is always at least 1000, so a gate closed by the start button reopens on the
        // next tick.
        if (System.currentTimeMillis() - lastUpdateTime < 1000)return;
        lastUpdateTime = 0;
        messageAllowed = true;
    }

    /**
     * Clears every player's ready flag, the host's included.
     */
    public final void fireLeft()
    {
        for (int i = 0; i < players.size(); i++)
        {
            Player p = (Player) players.elementAt(i);
            p.isReady = false;
        }
    }

    public final void sendChat(String text)
    {
        // Blank or whitespace-only text is ignored.
        if (text.trim().equals("")) return;
        this.sendMessage(MainMidlet.currentPlayer.rank, text);
        // The packet goes to the server even when the local balloon was dropped by the gate.
        ServerConnector.getInstance().sendTextCommand(roomId, tableId, text);
    }

    /**
     * Incoming chat from the given rank goes through the same one-per-second gate, and the call
     * always reports false.
     */
    public final boolean handleInput(int rank, String name, String Message)
    {
        sendMessage(rank, Message);

        return false;
    }

    protected final void paintContent(Graphics g)
    {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Wide screens follow the bet with the win label, while narrow ones add only a money sign.
        if (GameCanvas.screenWidth >= 240)
            SmileyFont.chatFont.drawText(g, StringResources.get("cuoc") + Strings.formatMoney((long) bet) + " " + StringResources.get("win"), GameCanvas.centerX, GameCanvas.centerY - 15, Graphics.TOP | Graphics.HCENTER);
        else
            SmileyFont.chatFont.drawText(g, StringResources.get("cuoc") + Strings.formatMoney((long) bet) + StringResources.get("moneySign"), GameCanvas.centerX, GameCanvas.centerY - 15, Graphics.TOP | Graphics.HCENTER);

        this.drawPlayers(g);

        // Undoes any translation and clip left by the drawing above, so the base screen paints
        // from the origin over the whole screen.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        super.paintContent(g);
    }


    public final void perform(Object cmd)
    {
        // The argument is an Object array whose first element is the pressed MenuItem.
        MenuItem item = (MenuItem) ((Object[]) cmd)[0];
        if (item == readyButton)
        {

            // The requested state is the opposite of the user's current ready flag.
            boolean isReady = !((Player) players.elementAt(selfIndex)).isReady;
            // Money is checked only when readying; un-readying is always allowed.
            if (isReady && MainMidlet.currentPlayer.getMoney() < bet)
            {
                MainController.showAlert(StringResources.get("youCantReadyLessMoney"));
                return;
            }
            if(isReady)readyCooldown=50;
            MainController.showLoading(StringResources.get("readyWait"));
            // The flag sent is the requested state, and the local flag is left for the server
            // reply to change.
            ServerConnector.getInstance().sendByteFlag(roomId, tableId, isReady);
        }
        else if (item == startButton)
        {
            // Chat is blocked until the next tick, even if the start is refused below.
            messageAllowed = false;
            for (int i = 0; i < players.size(); i++)
            {
                Player player = (Player) players.elementAt(i);
                // This reads as (another player who is not ready) or (an empty seat); either case
                // returns silently.
                if (player.rank != MainMidlet.currentPlayer.rank && !player.isReady || player.rank == -1)
                {
                    return;
                }
            }
            if (bet > MainMidlet.currentPlayer.getMoney())
            {
                MainController.showAlert(StringResources.get("youCantStartLessMoney"));
                return;
            }
            MainController.showLoading(StringResources.get("StartWait"));
            // The trailing byte is sent as 1.
            ServerConnector.getInstance().sendByteTriple(roomId, tableId, (byte) 1);
        }
        else
        {
            if (item == viewMessageButton)
            {
                MainController.showChat();
            }
            else if (item == profileButton)
            {
                // Requests the profile of each occupied seat that is not the user's own, and
                // stores that player's avatar for the profile screen.
                for (int i = 0; i < players.size(); i++)
                {
                    Player pl = (Player) players.elementAt(i);
                    if (((pl.rank != MainController.currentPlayer.rank) && pl.rank != -1))
                    {
                        MainController.showPleaseWait();
                        ServerConnector.getInstance().sendIntValue(pl.rank);
                        FriendInfoScreen.avatarId = pl.avatarId;
                    }
                }
            }
            else if (item == leftCommand)
            {
                MenuItem option = new MenuItem(StringResources.get("option"), new AccountMenuAction(this));
                MenuItem kick = new MenuItem(StringResources.get("kick"), new GameRoomKickListener(this));
                MenuItem exit = new MenuItem(StringResources.get("exitBoard"), new GameRoomExitListener(this));

                // True only when no seat has rank -1; an empty players vector counts as full.
                boolean isFull = true;
                for (int i = 0; i < players.size(); i++)
                {
                    Player p = (Player) players.elementAt(i);
                    if (p.rank == -1)
                    {
                        isFull = false;
                        break;
                    }
                }
                Vector f = new Vector();

                // The host gets the options item, then kick at a full table or invite otherwise.
                if (hostId == MainMidlet.currentPlayer.rank)
                {
                    f.addElement(option);
                    if (isFull) f.addElement(kick);
                    else
                    {
                        f.addElement(MainController.inviteItem);
                    }
                }

                // For a host at a full table, the menu reads: options, kick, invite, profile, view
                // message, exit. A non-host at a table that is not full sees only view message and
                // exit.
                if (isFull)
                {
                    f.addElement(MainController.inviteItem);
                    f.addElement(profileButton);
                }
                f.addElement(viewMessageButton);

                f.addElement(exit);

                // The list opens with its first entry selected.
                GameCanvas.getScreen().showList(f, 0);
            }
        }

    }

    /**
     * Opens the password prompt. The trailing 3 is passed through to showDialog unchanged.
     */
    static void showSetPassword(GameRoom screen)
    {
        MainController.showDialog(
                StringResources.get("setPass"),
                new MenuItem(StringResources.get("OK"), new SetPasswordCommand(screen)),
                MainController.cancelItem,
                3);


    }

}
