/*
 * Runs one board-game table screen: a single instance kept in MainMidlet.currentGame holds the
 * seat list, the player on turn and the turn deadline, and hands drawing and cursor handling to a
 * static BoardCanvas. boardView is created only in startGame, so keyPressed, the pointer handlers
 * and paintContent need startGame to have run at least once. Local moves leave through fireMiddle
 * to CoTuongSender, and moves from the server arrive through onRemoteMove, which restarts the turn
 * timer. tick keeps the middle soft key in step with whose turn it is and clears the deadline once
 * it passes, and reset returns the screen to an idle state that shows only a close command.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CoTuongGame extends BaseScreen
    implements ResponseHandler, Callback
{

    /**
     * Reuses the current game if it is already a CoTuongGame; otherwise it builds a new one and
     * stores it as MainMidlet.currentGame, replacing the previous game.
     */
    public static CoTuongGame getInstance()
    {
        if(MainMidlet.currentGame instanceof CoTuongGame)
            return (CoTuongGame)MainMidlet.currentGame;
        else
            return (CoTuongGame)(MainMidlet.currentGame = new CoTuongGame());
    }

    public CoTuongGame()
    {
        super(null);
        // startGame fills every cell with -1 before each game.
        board = new int[20][20];
        // -1 means no player is on turn; fireMiddle and reset also set it back to -1.
        currentPlayerId = -1;
        title = "COTUONG_GAME";
        GameAssets.loadBase();
        GameAssets.loadPanels();
        // Centres a 260-pixel span (240 plus 20) across the screen: a 320-wide screen gives
        // (320-20-240)/2 = 30, and screens narrower than 260 are clamped to 0.
        offsetX = (GameCanvas.screenWidth - 20 - 240) / 2;
        if(offsetX < 0)
            offsetX = 0;
        closeCommand = new MenuItem(StringResources.get("close"), this);
        fireCommand = new MenuItem(StringResources.get("fire"), this);
        menuCommand = new MenuItem(StringResources.get("menu"), this);
        viewMessageCommand = new MenuItem(StringResources.get("viewMessage"), this);
        opponentProfileCommand = new MenuItem(StringResources.get("opponentProfile"), this);
        pleaseWaitCommand = new MenuItem(StringResources.get("pleaseWait"), this);
        rightCommand = null;
        idle = false;
    }

    private void fireLeft()
    {
        // Requests the profile of each seated player other than the local one, skipping empty
        // seats (rank -1); with several opponents one request is sent per opponent and avatarId
        // ends up as the last one's.
        for(int i = 0; i < players.size(); i++)
        {
            SeatPlayer player;
            if((player = (SeatPlayer)players.elementAt(i)).rank != MainController.currentPlayer.rank && player.rank != -1)
            {
                MainController.showPleaseWait();
                ServerConnector.getInstance().sendIntValue(player.rank);
                FriendInfoScreen.avatarId = player.avatarId;
            }
        }

    }

    public final void reset()
    {
        leftCommand = null;
        middleCommand = closeCommand;
        active = false;
        currentPlayerId = -1;
        timeLimit = 0;
        idle = true;
    }

    public final void startGame(int firstPlayerId, int turnTimeMillis)
    {
        active = true;
        middleCommand = fireCommand;
        leftCommand = menuCommand;
        currentPlayerId = firstPlayerId;
        timeLimit = turnTimeMillis;
        idle = false;
        // Every cell of the 20x20 grid is cleared to -1.
        for(int row = 0; row < 20; row++)
        {
            for(int col = 0; col < 20; col++)
                board[row][col] = -1;

        }

        deadline = System.currentTimeMillis() + (long)turnTimeMillis;
        boardView = new BoardCanvas();
        // The board view is flipped only when the opponent moves first; flipped is a static field
        // of BoardCanvas.
        if(firstPlayerId == MainMidlet.currentPlayer.rank)
            WaitingRoomScreen.getInstance().showNotice(StringResources.get("youFirstFire"));
        else
        {
            BoardCanvas.flipped = true;
            WaitingRoomScreen.getInstance().showNotice(StringResources.get("enemyFirstFire"));
        }
    }

    public final void keyPressed(int keyCode, int keyType)
    {
        super.keyPressed(keyCode, keyType);
        // The base class sees the key first, and the board ignores it while a list menu or popup
        // is open.
        if(listMenu == null && popup == null)
            boardView.handleKey(keyCode, keyType);
    }

    private void fireMiddle()
    {
        // A move is sent only if the board view holds one; the turn owner is then cleared to -1,
        // so tick shows please-wait until onRemoteMove names the next player. With no move, the
        // press goes to the board view's update instead.
        if(boardView.lastMove != null)
        {
            currentPlayerId = -1;
            CoTuongSender.getInstance().sendFourBytes(tableId, seatId, boardView.lastMove[0], boardView.lastMove[1]);
            boardView.lastMove = null;
        } else
        {
            boardView.update();
        }
    }

    public final void tick()
    {
        super.tick();
        // Idle takes priority: after reset only the close item is shown, whatever currentPlayerId
        // holds.
        if(idle)
        {
            leftCommand = null;
            middleCommand = closeCommand;
        } else
        if(currentPlayerId == MainController.currentPlayer.rank)
            middleCommand = fireCommand;
        else
            middleCommand = pleaseWaitCommand;
        // currentTime is sampled here and read by paintContent, so the countdown changes only when
        // tick runs; a deadline of 0 means none or expired and hides the countdown.
        if(deadline != 0L)
        {
            currentTime = System.currentTimeMillis();
            if(currentTime > deadline)
                deadline = 0L;
        }
    }

    public final void onRemoteMove(int srcPlayerId, byte targetCol, byte targetRow, int nextPlayerId)
    {
        // Each move restarts the timer from timeLimit for the next player.
        deadline = System.currentTimeMillis() + (long)timeLimit;
        currentPlayerId = nextPlayerId;
        // When the move is the local player's own, only smoothMove is set; an opponent's move is
        // started on the board view toward the target cell.
        if(srcPlayerId == MainMidlet.currentPlayer.rank)
            BoardCanvas.smoothMove = true;
        else
            boardView.startMove(targetCol, targetRow);
    }

    public final String getPlayerName(int playerId)
    {
        for(int i = 0; i < players.size(); i++)
        {
            SeatPlayer player;
            if((player = (SeatPlayer)players.elementAt(i)).rank == playerId)
                return player.name;
        }

        // Returns an empty string when no seat has that rank.
        return "";
    }

    public final void sendChat(String message)
    {
        // Blank or whitespace-only messages are dropped; other messages are sent and also shown
        // locally through handleInput.
        if(message.trim().equals(""))
        {
            return;
        } else
        {
            ServerConnector.getInstance().sendTextCommand(tableId, seatId, message);
            handleInput(MainMidlet.currentPlayer.rank, MainMidlet.currentPlayer.name, message);
            return;
        }
    }

    public final void pointerPressed(int x, int y)
    {
        // Taps above the bottom bar move the board cursor only when no modal, list menu or popup
        // is showing; all other taps go to the base screen.
        if(!isModalShowing() && listMenu == null && popup == null && y <= GameCanvas.screenHeight - barImage.getHeight())
            boardView.setCursor(x, y);
        else
            super.pointerPressed(x, y);
    }

    public final void pointerReleased(int x, int y)
    {
        if(!isModalShowing() && listMenu == null && popup == null && y <= GameCanvas.screenHeight - barImage.getHeight())
        {
            // A release on the board updates the selection and then fires, so one tap can send a
            // move.
            boardView.handlePointer(x, y);
            fireMiddle();
        } else
        {
            super.pointerReleased(x, y);
        }
    }

    public final boolean handleInput(int playerId, String playerName, String text)
    {
        // Always reports the input as handled.
        WaitingRoomScreen.getInstance().showMessage(playerId, text);
        return true;
    }

    protected final void paintContent(Graphics g)
    {
        boardView.paint(g);
        Graphics graphics = g;
        CoTuongGame game = this;
        for(int i = 0; i < game.players.size(); i++)
        {
            SeatPlayer player;
            if((player = (SeatPlayer)game.players.elementAt(i)).rank != -1)
            {
                String text = player.name;
                StringBuffer timeText = new StringBuffer();
                timeText.append("(");
                // The countdown appears only for the player on turn while a deadline is set. Above
                // 60 seconds it shows minutes:seconds, so 125 s gives "2:5/" (no zero padding);
                // otherwise "00:" plus seconds, so 45 gives "00:45/" and 60 gives "00:60/".
                if(player.rank == game.currentPlayerId && game.deadline != 0L)
                {
                    long seconds;
                    if((seconds = (game.deadline - game.currentTime) / 1000L) > 60L)
                        timeText.append(seconds / 60L).append(":").append(seconds % 60L).append("/");
                    else
                        timeText.append("00:").append(seconds).append("/");
                }
                // seatStatus is divided by 60000 and truncated, so a value of 900000 shows as 15.
                timeText.append(player.seatStatus / 60000).append(")");
                // The local player's line is drawn just above the bottom bar, and every other
                // seated player's line at the top edge.
                if(MainMidlet.currentPlayer.rank == player.rank)
                    SmileyFont.chatFont.drawText(graphics, text + timeText, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight - SmileyFont.nameFont.getHeight() - 1, 17);
                else
                    SmileyFont.chatFont.drawText(graphics, text + timeText, GameCanvas.centerX, 2, 17);
            }
        }

        // The base content is painted last, so it lies over the board and the names.
        super.paintContent(g);
    }

    public final void onLeave()
    {
        // Releases the panels loaded in the constructor.
        GameAssets.releasePanels();
    }

    public final void perform(Object o)
    {
        // The argument must be an Object array whose first element is the chosen MenuItem; any
        // other argument throws ClassCastException.
        if((o = ((Object[])o)[0]) == closeCommand)
        {
            WaitingRoomScreen.getInstance().fireRight();
            return;
        }
        if(o == fireCommand)
        {
            fireMiddle();
            return;
        }
        if(o == menuCommand)
        {
            CoTuongGame game = this;
            MenuItem pleaseLoseCommand = new MenuItem(StringResources.get("pleaseLose"), new CoTuongResignAction(game));
            MenuItem exitCommand = new MenuItem(StringResources.get("exitHorizontal"), new LeaveBoardAction(game));
            // profile and surrender entries are offered only when no seat is empty
            boolean allSeated = true;
            // The scan stops at the first seat with rank -1.
            for(int j = 0; j < game.players.size(); j++)
            {
                SeatPlayer player;
                if((player = (SeatPlayer)game.players.elementAt(j)).rank == -1)
                {
                    allSeated = false;
                    break;
                }
            }

            Vector menuItems = new Vector();
            // A draw offer is listed only when it is the local player's turn.
            if(MainController.currentPlayer.rank == game.currentPlayerId)
                menuItems.addElement(new MenuItem(StringResources.get("pleaseDraw"), new CoTuongDrawOfferAction(game)));
            menuItems.addElement(pleaseLoseCommand);
            if(allSeated)
            {
                menuItems.addElement(game.opponentProfileCommand);
                menuItems.addElement(MainController.inviteItem);
            }
            menuItems.addElement(game.viewMessageCommand);
            menuItems.addElement(exitCommand);
            // Order: optional draw, resign, then profile and invite only when every seat is
            // filled, then messages and exit.
            GameCanvas.getScreen().showList(menuItems, 0);
            return;
        }
        if(o == viewMessageCommand)
            MainController.showChat();
        else
        if(o == opponentProfileCommand)
            fireLeft();
    }

    public boolean active;
    private int board[][];
    public Vector players;
    /**
     * Absolute time in milliseconds at which the current turn ends; 0 means none.
     */
    private long deadline;
    private long currentTime;
    /**
     * Turn length in milliseconds, set by startGame and reset to 0 by reset.
     */
    private int timeLimit;
    private int currentPlayerId;
    public byte tableId;
    public byte seatId;
    private int offsetX;
    private MenuItem fireCommand;
    private MenuItem closeCommand;
    private MenuItem menuCommand;
    private MenuItem viewMessageCommand;
    private MenuItem opponentProfileCommand;
    private MenuItem pleaseWaitCommand;
    private boolean idle;
    /**
     * Static, so a new instance from getInstance keeps drawing the previous board until its own
     * startGame runs.
     */
    private static BoardCanvas boardView;
}
