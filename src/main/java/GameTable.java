/*
 * Runs the client screen for a four-seat, three-card table game. Server updates arrive through the
 * public setters (setTable, startDeal, loadDeal, loadCards, the stake and status setters). These
 * change the shared seats Vector and the flags dealing, revealed and waitingSync. tick reads those
 * flags on every frame to choose the soft-key commands, and perform sends a chosen command to
 * private handlers that make requests through ServerConnector or BaiCaoSender. seatOrder maps
 * screen slots to seat indices with the local player in slot 0, so setTable must run before
 * anything that reads seats or seatOrder; paintContent draws every slot from it and runs the deal
 * animation that startDeal prepares.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own Callback: each MenuItem built with this as target comes back through perform.
 */
public final class GameTable extends BaseScreen implements Callback, ResponseHandler
{


    /**
     * Asks whether to exit. The yes item runs BaiCaoConfirmLeaveAction on this table, and the
     * shared cancelItem closes the message without leaving.
     */
    public final void rebuildBarImage()
    {
        MenuItem leaveCommand = new MenuItem(StringResources.get("yes"), new BaiCaoConfirmLeaveAction(this));

        MainController.showMessage(StringResources.get("doYouWantExit"), leaveCommand, null, MainController.cancelItem);
    }

    /**
     * True from startDeal or loadDeal until clearSeats or clearDealing. While it is set, tick
     * offers the flip commands and paintContent draws hands instead of avatars.
     */
    private boolean dealing;
    /**
     * Set only by loadCards once every hand is shown; tick then offers continue in place of the
     * flip commands.
     */
    private boolean revealed;
    /**
     * Seat records indexed by server seat number, held by reference from setTable. A rank of -1
     * marks an empty seat in every check in this class.
     */
    public Vector seats;
    /**
     * The local player's real cards as passed to startDeal. pickCard and the flip-all branch copy
     * them into face-down slots by index 0 to 2, so the Vector must hold at least three cards.
     */
    private Vector pendingCards;
    /**
     * Sent with every table request, paired with tableIndex.
     */
    public byte tableId;
    public byte tableIndex;
    /**
     * Screen slot to seat index: slot 0 is the bottom (local player), 1 the right edge, 2 the top,
     * 3 the left edge, as paintContent lays them out.
     */
    private byte[] seatOrder = new byte[4];
    /**
     * Seconds left on the deal countdown. tick lowers it once per elapsed second, and paintContent
     * shows it while dealing.
     */
    private int turnSeconds;
    /**
     * Player id that gets the start and kick commands; everyone else gets ready and bet.
     */
    private int turnPlayerId;
    /**
     * Seat index of the local player, found by setTable; stays -1 until then.
     */
    private int mySeatIndex = -1;
    /**
     * Frames left after asking to become ready during which tick hides the ready toggle.
     * readyClicked sets it to 100 and tick lowers it by one per frame.
     */
    private int readyDelay;
    public boolean dirty;
    private MenuItem infoCommand;
    private MenuItem flipAllCommand;
    private MenuItem betCommand;
    private MenuItem flipCommand;
    private MenuItem optionsCommand;
    private MenuItem continueCommand;
    private MenuItem waitCommand;
    private MenuItem startCommand;
    private MenuItem readyCommand;
    private MenuItem menuCommand;
    private static int cardSpacingX;
    private static int cardSpacingY;
    private static int topY;
    private static int bottomY;
    /**
     * Cards per seat in the deal animation; startDeal and the constructor both set it to 3.
     */
    private int dealCount;
    /**
     * Time of the last countdown step; zero stops tick from counting.
     */
    private long lastTickMillis;
    /**
     * Index in animCards of the one card currently moving; the cards before it have arrived.
     */
    private int animIndex;
    private int animTotal;
    private boolean animating;
    /**
     * Set by loadDeal and cleared by startDeal and loadCards. While set, tick shows only the wait
     * command and skips all other command logic.
     */
    private boolean waitingSync;
    private Vector animCards;
    /**
     * Count of cards delivered so far. Taken modulo the number of occupied seats, it picks the
     * slot for the next card.
     */
    private int animStep;
    /**
     * Screen slots of the occupied seats, in slot order, built by initAnim.
     */
    private int[] animSeatOrder;
    /**
     * Pixels a dealt card moves per painted frame.
     */
    private int animSpeed;

    // card row positions and spacing depend on the screen size
    static
    {
        // The 220-pixel height cut is the same one that chooses outlined or small card drawing, so
        // the spacing here matches the card size used.
        if(GameCanvas.screenHeight > 220)
        {
            topY = LayoutConstants.rowHeight >> 1;
            bottomY = GameCanvas.screenHeight - GameColors.titleHeight - 36;
            cardSpacingX = 55;
            cardSpacingY = 36;
        } else
        {
            topY = 16;
            bottomY = GameCanvas.screenHeight - GameColors.titleHeight - 16;
            cardSpacingX = 26;
            cardSpacingY = 32;
        }
    }

    /**
     * Loads the base and button assets that onLeave releases. Every command except optionsCommand
     * targets this, so perform handles it; optionsCommand goes to MessageMenuAction instead.
     */
    public GameTable()
    {
        super(null);
        dealCount = 3;
        animIndex = 0;
        animTotal = 0;
        animating = false;
        waitingSync = false;
        animSpeed = 40;
        GameAssets.loadBase();
        GameAssets.loadButtons();
        flipCommand = new MenuItem("L\u1eadt", this);
        continueCommand = new MenuItem(StringResources.get("continuee"), this);
        menuCommand = new MenuItem(StringResources.get("menu"), this);
        waitCommand = new MenuItem(StringResources.get("pleaseWait"), this);
        optionsCommand = new MenuItem(StringResources.get("menu"), new MessageMenuAction(this));
        infoCommand = new MenuItem("Th\u00f4ng tin", this);
        readyCommand = new MenuItem(StringResources.get("ready"), this);
        startCommand = new MenuItem(StringResources.get("start"), this);
        leftCommand = optionsCommand;
        // Screens narrower than 176 pixels get a shorter label for this command and for the bet
        // command below.
        flipAllCommand = new MenuItem(GameCanvas.screenWidth >= 176 ? "L\u1eadt h\u1ebft" : "H\u1ebft", this);
        betCommand = new MenuItem(GameCanvas.screenWidth >= 176 ? "\u0110\u1eb7t c\u01b0\u1ee3c" : "C\u01b0\u1ee3c", this);
    }

    /**
     * Static, so it uses no table state and only opens the chat screen.
     */
    public static void fireLeft()
    {
        MainController.showChat();
    }

    /**
     * Builds the table menu from how many seats are occupied. For example, with two of four seats
     * taken, count is 2: the turn player sees options and kick, and everyone sees info and
     * emotions. Alone at the table, only the options item is added for the turn player, and no one
     * gets kick, info or emotions. Messages, invite, about and leave are always present.
     */
    private void showTableMenu()
    {
        MenuItem showMessageCommand = new MenuItem(StringResources.get("viewMessage"), new BaiCaoViewMessagesAction(this));
        MenuItem optionsCmd = new MenuItem(StringResources.get("option"), new GameSettingsMenuAction(this));
        MenuItem exitCommand = new MenuItem(StringResources.get("exitBoard"), new BaiCaoLeaveTableAction(this));
        MenuItem kickCommand = new MenuItem(StringResources.get("kick"), new BaiCaoKickMenuAction(this));
        Vector vector = new Vector();
        int count = 0;
        for(int i = 0; i < seats.size(); i++)
            if(((LayoutConstants)seats.elementAt(i)).rank != -1)
                count++;

        if(turnPlayerId == MainController.currentPlayer.rank)
        {
            vector.addElement(optionsCmd);
            if(count > 1)
                vector.addElement(kickCommand);
        }
        if(count > 1)
        {
            vector.addElement(infoCommand);
            vector.addElement(MainController.emotionItem);
        }
        vector.addElement(showMessageCommand);
        vector.addElement(MainController.inviteItem);
        vector.addElement(MainController.aboutItem);
        vector.addElement(exitCommand);
        GameCanvas.getScreen().showList(vector, 0);
    }

    /**
     * Offers a list with the keys player_4, player_3 and solo, each bound to its own BaiCao action
     * on this table.
     */
    protected final void fireMiddle()
    {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(StringResources.get("player_4"), new BaiCaoFourPlayersAction(this)));
        vector.addElement(new MenuItem(StringResources.get("player_3"), new BaiCaoThreePlayersAction(this)));
        vector.addElement(new MenuItem(StringResources.get("solo"), new BaiCaoTwoPlayersAction(this)));
        GameCanvas.getScreen().showList(vector, 0);
    }

    /**
     * Stores the table identity and the seats Vector, then marks the turn player. The local
     * player's stake is set to j, and mySeatIndex is recorded at the first match. rebuildSeatOrder
     * has to run last because it reads the seats just stored. If the local player is not found,
     * both stake and mySeatIndex are left as they were.
     */
    public final void setTable(byte b, byte b1, int i, int j, Vector vector)
    {
        tableId = b;
        tableIndex = b1;
        seats = vector;
        setTurnPlayer(i);
        for(int k = 0; k < seats.size(); k++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(k);
            if(layoutconstants.rank == MainController.currentPlayer.rank)
            {
                layoutconstants.stake = j;
                mySeatIndex = k;
                break;
            }
        }

        rebuildSeatOrder();
    }

    /**
     * Ends a round on this client: it leaves both dealing and revealed false, so tick returns to
     * the ready or start commands. Cards and status labels are cleared for every slot; a seat that
     * appears in two slots is simply cleared twice.
     */
    private void clearSeats()
    {
        dealing = false;
        revealed = false;
        for(int i = 0; i < seatOrder.length; i++)
        {
            ((LayoutConstants)seats.elementAt(seatOrder[i])).cards = null;
            ((LayoutConstants)seats.elementAt(seatOrder[i])).playerName = "";
        }

        // Also drops any chat bubbles that showBubble added.
        GameCanvas.overlays.removeAllElements();
    }

    // seatOrder[0] is the local player's seat, the others follow around the table
    private void rebuildSeatOrder()
    {
        // If the local player has no seat, seatOrder[0] keeps its previous value, which is 0 at
        // first.
        for(int i = 0; i < seats.size(); i++)
            if(((LayoutConstants)seats.elementAt(i)).rank == MainController.currentPlayer.rank)
                seatOrder[0] = (byte)i;

        // The remaining slots follow seat numbers after the local seat, wrapping at seats.size().
        // For example, with four seats and the local player at seat 2 the order is {2, 3, 0, 1};
        // with three seats and the local player at seat 1 it is {1, 2, 0, 1}.
        int j = seatOrder[0] + 1;
        for(int i = 1; i < seatOrder.length; i++)
        {
            if(j >= seats.size())
                j = 0;
            seatOrder[i] = (byte)j++;
        }

    }

    /**
     * Stores the id and marks that player's seat ready, stopping at the first match. An id with no
     * seat is stored without touching any flag.
     */
    public final void setTurnPlayer(int i)
    {
        turnPlayerId = i;
        for(int j = 0; j < seats.size(); j++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(j);
            if(layoutconstants.rank == turnPlayerId)
            {
                layoutconstants.isReady = true;
                return;
            }
        }

    }

    /**
     * Clears the table view first, shows a loading message until the server answers, then sends a
     * byte pair followed by a single byte for this table.
     */
    protected final void fireRight()
    {
        clearSeats();
        MainController.showLoading(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendBytePair(tableId, tableIndex);
        ServerConnector.getInstance().sendByteValue(tableId);
    }

    /**
     * Empties the seat of player id i so that all the rank != -1 checks treat it as vacant. Only
     * the first matching seat is changed; an unknown id changes nothing.
     */
    public final void resetSeat(int i)
    {
        LayoutConstants layoutconstants;
        for(int j = 0; j < seats.size(); j++)
        {
            layoutconstants = (LayoutConstants)seats.elementAt(j);
            if(layoutconstants.rank == i)
            {
                layoutconstants.rank = -1;
                layoutconstants.setName("");
                layoutconstants.stake = 0;
                layoutconstants.isReady = false;
                return;
            }
        }

    }

    public final void clearSeatFlags()
    {
        for(int i = 0; i < seats.size(); i++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(i);
            layoutconstants.isReady = false;
        }

    }

    /**
     * Sets the ready flag of the first seat held by player id i; does nothing if no seat matches.
     */
    public final void setSeatFlag(int i, boolean flag)
    {
        for(int j = 0; j < seats.size(); j++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(j);
            if(layoutconstants.rank == i)
            {
                layoutconstants.isReady = flag;
                return;
            }
        }

    }

    /**
     * Searches the four screen slots rather than the raw seat list and updates the first slot
     * whose rank equals player id i.
     */
    public final void setSeatStake(int i, int j)
    {
        for(int k = 0; k < 4; k++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[k]);
            if(layoutconstants != null && layoutconstants.rank == i)
            {
                layoutconstants.stake = j;
                return;
            }
        }

    }

    /**
     * Puts a new record at seat index i and recomputes the slot order, since the local player's
     * seat may have been the one replaced.
     */
    public final void replaceSeat(int i, LayoutConstants layoutconstants)
    {
        seats.setElementAt(layoutconstants, i);
        rebuildSeatOrder();
    }

    /**
     * Only clears dealing, so tick drops the flip commands and paintContent stops laying out
     * hands; revealed and the cards stay as they are.
     */
    public final void clearDealing(boolean flag)
    {
        dealing = false;
    }

    public final void sendChat(String s)
    {
        // Blank or whitespace-only text is dropped without sending.
        if(s.trim().equals(""))
        {
            return;
        } else
        {
            // The message is sent, then passed to handleInput under the local player's rank and
            // name so the local view handles it the same way as incoming chat.
            ServerConnector.getInstance().sendTextCommand(tableId, tableIndex, s);
            handleInput(MainController.currentPlayer.rank, MainController.currentPlayer.name, s);
            return;
        }
    }

    /**
     * Finds the sender's screen slot, checking slots 3 down to 0. When the sender is seated, a
     * Balloon gets the text and is placed at that slot with the value 80, and the result is true;
     * otherwise the result is false.
     */
    public final boolean handleInput(int playerId, String playerName, String message)
    {
        boolean flag = false;
        int slot = -1;
        for(int i = 4; --i >= 0;)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[i]);
            if(layoutconstants.rank == playerId)
            {
                slot = i;
                break;
            }
        }

        Balloon balloon = new Balloon();
        if(slot != -1)
        {
            balloon.setText(message);
            balloon.setPlacement(80, slot);
            flag = true;
        } else
        if(playerName != null)
        {
            playerName = (new StringBuffer()).append(playerName).append(":").append(message).toString();
        }
        return flag;
    }

    /**
     * With a single seat nothing is shown. Otherwise it lists every occupied seat except the local
     * player's, each bound to BaiCaoKickAction for that seat.
     */
    protected final void showSeatOptions()
    {
        Vector vector = new Vector();
        if(seats.size() == 1)
            return;
        for(int i = 0; i < seats.size(); i++)
            if(((LayoutConstants)seats.elementAt(i)).rank != MainController.currentPlayer.rank && ((LayoutConstants)seats.elementAt(i)).rank != -1)
            {
                LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(i);
                vector.addElement(new MenuItem(layoutconstants.name, new BaiCaoKickAction(this, layoutconstants)));
            }

        GameCanvas.getScreen().showList(vector, 0);
    }

    private void readyClicked()
    {
        // flag is the requested new ready state. The money check only applies when becoming ready,
        // against the seat's stake. This relies on setTable having found the local
        // player; otherwise mySeatIndex stays -1.
        boolean flag = !((LayoutConstants)seats.elementAt(mySeatIndex)).isReady;
        if(flag)
            if(MainController.currentPlayer.getMoney() < ((LayoutConstants)seats.elementAt(mySeatIndex)).stake)
            {
                MainController.showAlert(StringResources.get("koDuTienCuoc"));
                return;
            } else
            {
                // Hides the toggle for 100 frames so the player can't send the opposite request
                // while this one is pending; tick counts it down.
                readyDelay = 100;
            }
        // Local cards and labels are cleared before the request goes out, and the loading message
        // stays until the server replies.
        clearSeats();
        MainController.showLoading(StringResources.get("readyWait"));
        ServerConnector.getInstance().sendByteFlag(tableId, tableIndex, flag);
    }

    /**
     * Starts only when at least one other player is seated and all others are ready; otherwise it
     * returns silently. i counts ready players and j counts players who are not ready.
     */
    private void startClicked()
    {
        int i = 0;
        int j = 0;
        for(int k = 0; k < seats.size(); k++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(k);
            if(layoutconstants.rank != MainController.currentPlayer.rank && layoutconstants.rank != -1)
                if(layoutconstants.isReady)
                    i++;
                else
                    j++;
        }

        if(i == 0 || j > 0)
            return;
        // Sums the other slots' stakes into a long so large stakes can't overflow. For example,
        // stakes of 500 and 1000 against 1200 money give 1500 > 1200, so the alert is shown and
        // nothing is sent.
        long totalBet = 0L;
        for(int k = 0; k < 4; k++)
        {
            LayoutConstants layoutconstants_1 = (LayoutConstants)seats.elementAt(seatOrder[k]);
            if(layoutconstants_1 != null && layoutconstants_1.rank != MainController.currentPlayer.rank)
                totalBet += layoutconstants_1.stake;
        }

        if(totalBet > MainController.currentPlayer.getMoney())
        {
            MainController.showAlert(StringResources.get("koDuTienCuoc"));
            return;
        }
        MainController.showLoading(StringResources.get("StartWait"));
        ServerConnector.getInstance().sendByteCommand(tableId, tableIndex);
    }

    /**
     * vector holds the local player's real cards, which are kept for later flips, and byte0 sets
     * the countdown in seconds. Every seat gets three face-down placeholders (type -1) at the
     * screen centre.
     */
    public final void startDeal(Vector vector, byte byte0)
    {
        waitingSync = false;
        dealCount = 3;
        int seatCount = 0;
        // A table may have fewer than four seats, so this runs over the seats, not the slots.
        for(int i = 0; i < seats.size(); i++)
        {
            Vector vector1 = new Vector();
            for(int k = 0; k < 3; k++)
            {
                Avatar avatar = new Avatar((byte)-1, true);
                avatar.posX = GameCanvas.centerX;
                avatar.posY = GameCanvas.centerY - GameColors.titleHeight;
                vector1.addElement(avatar);
            }

            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(i);
            layoutconstants.cards = vector1;
            if(layoutconstants.rank != -1)
                seatCount++;
        }

        // Three occupied seats give 9 animated cards. animTotal has to be set before initAnim,
        // which sizes animCards from it.
        animTotal = seatCount * dealCount;
        dealing = true;
        revealed = false;
        animating = true;
        initAnim(seatCount);
        pendingCards = vector;
        turnSeconds = byte0;
        // Starts the countdown clock; tick only counts while lastTickMillis is non-zero.
        lastTickMillis = System.currentTimeMillis();
    }

    /**
     * Flips the local card at position i (0 to 2) by putting the matching pending card in its
     * place. A card that is already face up is left alone. The placeholder's position is copied
     * onto the new card so it appears where the face-down card was. The whole hand is sent after
     * each flip.
     */
    private void pickCard(int i)
    {
        LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[0]);
        Avatar avatar = (Avatar)pendingCards.elementAt(i);
        Avatar slotCard = (Avatar)layoutconstants.cards.elementAt(i);
        if(slotCard.type != -1)
            return;
        int x = slotCard.posX;
        int y = slotCard.posY;
        layoutconstants.cards.setElementAt(avatar, i);
        Avatar avatar1 = (Avatar)layoutconstants.cards.elementAt(i);
        avatar1.posX = x;
        avatar1.posY = y;
        BaiCaoSender.getInstance().sendTeam(tableId, tableIndex, layoutconstants.cards);
        // Once every card is face up, the flip-all and flip keys are removed until tick sets new
        // ones.
        if(allCardsOpen())
        {
            rightCommand = null;
            middleCommand = null;
        }
    }

    /**
     * Sets the status text that paintContent draws in a boxed label at that player's slot;
     * clearSeats empties it again.
     */
    public final void setSeatStatus(int i, String s)
    {
        for(int j = 0; j < 4; j++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[j]);
            if(layoutconstants != null && layoutconstants.rank == i)
            {
                layoutconstants.playerName = s;
                return;
            }
        }

    }

    /**
     * i is the countdown in seconds and j the number of rows used from ai. Each row is [playerId,
     * card, card, card], and the cards become that player's hand. No animation runs, and
     * waitingSync makes tick show only wait until startDeal or loadCards clears it.
     */
    public final void loadDeal(int i, int j, int ai[][])
    {
        turnSeconds = i;
        // Starts the turn countdown from now, as startDeal does.
        lastTickMillis = System.currentTimeMillis();
        dealing = true;
        for(int k = 0; k < j; k++)
        {
            Vector vector = new Vector();
            for(int col = 1; col < 4; col++)
            {
                Avatar avatar = new Avatar((byte)ai[k][col], true);
                vector.addElement(avatar);
            }

            int playerId = ai[k][0];
            setSeatCards(playerId, vector);
        }

        waitingSync = true;
    }

    /**
     * Same search as setSeatStake: the first of the four slots held by player id i gets stake j.
     */
    public final void setSeatStakeById(int i, int j)
    {
        for(int k = 0; k < 4; k++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[k]);
            if(layoutconstants != null && layoutconstants.rank == i)
            {
                layoutconstants.stake = j;
                return;
            }
        }

    }

    /**
     * Shows the final hands: the countdown is zeroed and revealed is set so tick offers continue.
     * Rows of ai use the same [playerId, three cards] layout as loadDeal, read for the first i
     * rows.
     */
    public final void loadCards(int i, int ai[][])
    {
        turnSeconds = 0;
        revealed = true;
        waitingSync = false;
        for(int j = 0; j < i; j++)
        {
            Vector vector = new Vector();
            for(int col = 1; col < 4; col++)
            {
                Avatar avatar = new Avatar((byte)ai[j][col], true);
                vector.addElement(avatar);
            }

            int k = ai[j][0];
            setSeatCards(k, vector);
        }

    }

    /**
     * Does not stop at the first match, so every slot that maps to this player's seat gets the new
     * Vector.
     */
    private void setSeatCards(int i, Vector vector)
    {
        for(int j = 0; j < 4; j++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[j]);
            if(layoutconstants != null && layoutconstants.rank == i)
            {
                layoutconstants.cards = null;
                layoutconstants.cards = vector;
            }
        }

    }

    /**
     * True when none of the local player's three cards is face down (type -1). It is also true
     * when the local hand is null, so pickCard and tick treat a missing hand as fully open.
     */
    private boolean allCardsOpen()
    {
        LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[0]);
        if(layoutconstants.cards != null)
        {
            for(int i = 0; i < 3; i++)
            {
                Avatar avatar = (Avatar)layoutconstants.cards.elementAt(i);
                if(avatar.type == -1)
                    return false;
            }

        }
        return true;
    }

    /**
     * Touches go first to the base class when a modal, popup or list is open, or when they land on
     * the bottom bar. The band 80 pixels above the title row is for picking cards, and a tap in
     * the middle third of the screen toggles the default modal.
     */
    public final void pointerPressed(int i, int j)
    {
        if(isModalShowing() || popup != null || listMenu != null || j > GameCanvas.screenHeight - barImage.getHeight())
        {
            super.pointerPressed(i, j);
            return;
        }
        if(j > (GameCanvas.screenHeight - GameColors.titleHeight) - 80)
        {
            if(isModalShowing())
            {
                if(ChatInputField.containsPoint(modalState, i, j))
                    modalState.onTap(i, j);
                return;
            }
            if(dealing)
            {
                Vector vector = ((LayoutConstants)seats.elementAt(seatOrder[0])).cards;
                if(vector != null)
                {
                    // Scans from the last card down because paintContent draws slot 0 cards in
                    // index order, so a higher index is on top where cards overlap.
                    int k = vector.size();
                    while(--k >= 0)
                    {
                        Avatar avatar = (Avatar)vector.elementAt(k);
                        // The hit box is 55 by 73 pixels around the card's position. For a card at
                        // (120, 250) it covers x 93 to 147 and y 215 to 286.
                        if(i >= avatar.posX - 27 && i < (avatar.posX - 27) + 55 && j > avatar.posY - 36 && j < (avatar.posY - 36) + 73)
                        {
                            pickCard(k);
                            return;
                        }
                    }
                }
            }
            return;
        }
        if(j > GameCanvas.oneThirdHeight && j < GameCanvas.twoThirdsHeight && i > GameCanvas.oneThirdWidth && i < GameCanvas.twoThirdsWidth)
            if(isModalShowing())
                dismissModal();
            else
                showDefaultModal();
    }

    /**
     * Runs on every frame and chooses the three soft-key commands from state. waitingSync comes
     * first, then dealing (with revealed inside it), then the lobby state where the turn player
     * gets start and the others get ready and bet.
     */
    public final void tick()
    {
        super.tick();
        if(turnSeconds > 0)
        {
            // Counts down only after more than a full second has passed. Resetting lastTickMillis
            // each step means one decrement per second at most, however often tick runs.
            if(System.currentTimeMillis() - lastTickMillis > 1000L && lastTickMillis != 0L)
            {
                lastTickMillis = System.currentTimeMillis();
                turnSeconds--;
            }
        } else
        {
            turnSeconds = 0;
        }
        if(readyDelay > 0)
            readyDelay--;
        if(waitingSync)
        {
            middleCommand = waitCommand;
            return;
        }
        if(dealing)
        {
            leftCommand = optionsCommand;
            if(revealed)
            {
                middleCommand = continueCommand;
                rightCommand = null;
                return;
            }
            if(!allCardsOpen())
            {
                rightCommand = flipAllCommand;
                middleCommand = flipCommand;
            } else
            {
                rightCommand = null;
                middleCommand = waitCommand;
            }
            return;
        }
        leftCommand = menuCommand;
        rightCommand = null;
        if(turnPlayerId == MainController.currentPlayer.rank)
        {
            middleCommand = startCommand;
            startCommand.label = StringResources.get("start");
            // flag stays true only if every seat is taken and every other player is ready, so the
            // start label blinks only at a full, ready table.
            boolean flag = true;
            for(int i = 0; i < seats.size(); i++)
            {
                LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(i);
                if(layoutconstants.rank == -1)
                    flag = false;
                else
                if(layoutconstants.rank != MainController.currentPlayer.rank && !layoutconstants.isReady)
                    flag = false;
            }

            // blink the start label once everyone is ready
            if(flag && GameCanvas.frameCount % 10 > 7)
                startCommand.label = "";
        } else
        {
            middleCommand = readyCommand;
            readyCommand.label = StringResources.get("ready");
            for(int j = 0; j < seats.size(); j++)
            {
                LayoutConstants layoutconstants_1 = (LayoutConstants)seats.elementAt(j);
                if(layoutconstants_1.rank == MainController.currentPlayer.rank)
                    if(!layoutconstants_1.isReady)
                    {
                        rightCommand = betCommand;
                        // Blanks the ready label on frames 8 and 9 of every 10 so it blinks while
                        // the local player is not ready.
                        if(GameCanvas.frameCount % 10 > 7)
                            readyCommand.label = "";
                    } else
                    {
                        rightCommand = null;
                        // Once ready, the key shows the noReady label and stays hidden until
                        // readyDelay reaches zero.
                        readyCommand.label = StringResources.get("noReady");
                        if(readyDelay == 0)
                            middleCommand = readyCommand;
                        else
                            middleCommand = null;
                    }
            }

        }
    }

    /**
     * Ignores the local player's own id, so its hand is only set through startDeal, pickCard and
     * the load methods. Unlike the other setters it walks seat indices 0 to 3 directly, not
     * seatOrder.
     */
    public final void setSeatCardsById(int i, Vector vector)
    {
        if(i != MainController.currentPlayer.rank)
            for(int j = 0; j < 4; j++)
            {
                LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(j);
                if(layoutconstants != null && layoutconstants.rank == i)
                {
                    layoutconstants.cards = vector;
                    return;
                }
            }

    }

    /**
     * Chooses a screen slot for the sender's bubble. The local player is always slot 0; anyone
     * else is looked up in the slots, and an unseated sender gets slot 4 and the default case.
     */
    public final void showBubble(int playerId, String message)
    {
        int slot = 0;
        if(playerId != MainController.currentPlayer.rank)
        {
            // slot ends at 4 when the player is not seated
            for(; slot < 4; slot++)
            {
                LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[slot]);
                if(layoutconstants.rank == playerId)
                    break;
            }

        }
        byte align = 0;
        int y = 0;
        int x = 0;
        // The variable named x holds the vertical value and y the horizontal one; they are passed
        // to addOverlay as (y, x). frameCount jitters the bubble by up to 15 pixels on one axis,
        // and for slot 0 by up to 50 on the other. Slot 2 uses align 1, slots 0, 1 and 3 use -1,
        // and the default uses 0.
        switch(slot)
        {
        default:
            x = GameCanvas.centerY - 60;
            y = GameCanvas.centerX;
            break;

        case 0:
            x = (GameCanvas.screenHeight - 100) + 5 * (GameCanvas.frameCount % 4);
            y = (GameCanvas.centerX - 30) + 10 * (GameCanvas.frameCount % 6);
            align = -1;
            break;

        case 1:
            x = (GameCanvas.centerY - 50) + 5 * (GameCanvas.frameCount % 4);
            y = GameCanvas.screenWidth - 30;
            align = -1;
            break;

        case 2:
            x = 20 + 5 * (GameCanvas.frameCount % 4);
            y = GameCanvas.centerX;
            align = 1;
            break;

        case 3:
            x = (GameCanvas.centerY - 50) + 5 * (GameCanvas.frameCount % 4);
            y = 30;
            align = -1;
            break;
        }
        GameCanvas.getScreen().addOverlay(message, y, x, align);
    }

    /**
     * Draws text inside a filled box with an outline, centred on (x, y). The box is 4 pixels wider
     * and 2 taller than the menu font text, and the text is drawn 6 pixels below the box's
     * vertical centre line minus the font height.
     */
    private static void drawLabel(Graphics graphics, String text, int x, int y)
    {
        int height = SmileyFont.menuFont.getHeight();
        int width = SmileyFont.menuFont.getTextWidth(text);
        graphics.setColor(16776365);
        graphics.fillRect((x - (width >> 1)) - 2, (y - (height >> 1)) - 2, width + 4, height + 2);
        graphics.setColor(332544);
        graphics.drawRect((x - (width >> 1)) - 2, (y - (height >> 1)) - 2, width + 4, height + 2);
        SmileyFont.menuFont.drawText(graphics, text, x, (y - height) + 6, 17);
    }

    /**
     * Resets the animation and records which slots are occupied. For example, with slots 0, 2 and
     * 3 occupied animSeatOrder is {0, 2, 3}, so cards go to bottom, top, left, bottom, top, left,
     * and so on. All animTotal cards start face down at the screen centre.
     */
    private void initAnim(int i)
    {
        animIndex = 0;
        animStep = 0;
        animCards = new Vector();
        animSeatOrder = new int[i];
        int j = 0;
        for(int k = 0; k < seats.size(); k++)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[k]);
            if(layoutconstants.rank != -1)
            {
                animSeatOrder[j] = k;
                j++;
            }
        }

        for(int k = 0; k < animTotal; k++)
        {
            Avatar avatar = new Avatar((byte)-1, true);
            avatar.posX = GameCanvas.centerX;
            avatar.posY = GameCanvas.centerY;
            animCards.addElement(avatar);
        }

    }

    // moves the current card from the centre towards its seat, one card at a time
    private void drawAnim(Graphics graphics)
    {
        // When the last card arrives the animation ends, and from the next paint paintContent lays
        // out the real hands.
        if(animIndex >= animTotal)
        {
            animating = false;
            return;
        }
        // Every animation card is drawn each frame, but only the one at animIndex moves; cards
        // before it stay where they stopped and later ones wait at the centre.
        for(int i = 0; i < animTotal; i++)
        {
            Avatar avatar = (Avatar)animCards.elementAt(i);
            if(i == animIndex)
                switch(animSeatOrder[animStep % animSeatOrder.length])
                {
                case 0:
                    // Moves by animSpeed until the card passes the target, then clamps it there
                    // and moves on. For example, from y 160 towards bottomY 250 the card goes 200,
                    // 240, 280, and 280 is not below 250, so the next frame clamps it to 250 and
                    // advances to the next card.
                    if(avatar.posY < bottomY)
                        avatar.posY += animSpeed;
                    else
                    {
                        animIndex++;
                        animStep++;
                        avatar.posY = bottomY;
                    }
                    break;

                case 1:
                    if(avatar.posX < GameCanvas.screenWidth - (LayoutConstants.cardWidth >> 1))
                        avatar.posX += animSpeed;
                    else
                    {
                        animIndex++;
                        animStep++;
                        avatar.posX = GameCanvas.screenWidth - (LayoutConstants.cardWidth >> 1);
                    }
                    break;

                case 2:
                    if(avatar.posY > topY)
                        avatar.posY -= animSpeed;
                    else
                    {
                        animIndex++;
                        animStep++;
                        avatar.posY = topY;
                    }
                    break;

                case 3:

                    if(avatar.posX > LayoutConstants.cardWidth >> 1)
                        avatar.posX -= animSpeed;
                    else
                    {
                        animIndex++;
                        animStep++;
                        avatar.posX = LayoutConstants.cardWidth >> 1;
                    }
                    break;
                }
            if(GameCanvas.screenHeight > 220)
                avatar.drawOutlined(graphics, false);
            else
                avatar.drawSmall(graphics, false);
        }

    }

    /**
     * Draws slots 3 down to 0 so the local player's slot is painted last and appears on top. Hands
     * are laid out only after the deal animation has finished, and card positions are rewritten
     * every frame. That is why pickCard copies a placeholder's position onto the card replacing
     * it.
     */
    protected final void paintContent(Graphics graphics)
    {
        for(int i = seatOrder.length - 1; i >= 0; i--)
        {
            LayoutConstants layoutconstants = (LayoutConstants)seats.elementAt(seatOrder[i]);
            if(layoutconstants == null)
                continue;
            if(dealing && !animating)
            {
                Vector vector = layoutconstants.cards;
                if(i == 3 && layoutconstants != null && layoutconstants.rank != -1 && vector != null && !vector.isEmpty())
                {
                    for(int j = vector.size() - 1; j >= 0; j--)
                    {
                        Avatar avatar = (Avatar)vector.elementAt(j);
                        avatar.posX = LayoutConstants.cardWidth >> 1;
                        // Side columns are centred on the screen middle, half a title row up. With
                        // cardSpacingY 36 the three cards sit 36 above, at, and 36 below that
                        // point.
                        avatar.posY = (GameCanvas.centerY - ((j - 1) * cardSpacingY)) - (GameColors.titleHeight >> 1);
                        if(GameCanvas.screenHeight > 220)
                            avatar.drawOutlined(graphics, false);
                        else
                            avatar.drawSmall(graphics, false);
                    }

                }
                if(i == 0 && vector != null && !vector.isEmpty())
                {
                    for(int j = 0; j < vector.size(); j++)
                    {
                        Avatar avatar = (Avatar)vector.elementAt(j);
                        // Rows are centred on centerX. For example, with centerX 120 and spacing
                        // 55 the cards are at x 65, 120 and 175.
                        avatar.posX = GameCanvas.centerX + (j - 1) * cardSpacingX;
                        avatar.posY = bottomY;
                        if(GameCanvas.screenHeight > 220)
                            avatar.drawOutlined(graphics, false);
                        else
                            avatar.drawSmall(graphics, false);
                    }

                }
                if(i == 1 && layoutconstants != null && layoutconstants.rank != -1 && vector != null && !vector.isEmpty())
                {
                    for(int j = vector.size() - 1; j >= 0; j--)
                    {
                        Avatar avatar = (Avatar)vector.elementAt(j);
                        avatar.posX = GameCanvas.screenWidth - (LayoutConstants.cardWidth >> 1);
                        avatar.posY = (GameCanvas.centerY - ((j - 1) * cardSpacingY)) - (GameColors.titleHeight >> 1);
                        if(GameCanvas.screenHeight > 220)
                            avatar.drawOutlined(graphics, false);
                        else
                            avatar.drawSmall(graphics, false);
                    }

                }
                if(i == 2 && layoutconstants != null && layoutconstants.rank != -1 && vector != null && !vector.isEmpty())
                {
                    for(int j = vector.size() - 1; j >= 0; j--)
                    {
                        Avatar avatar = (Avatar)vector.elementAt(j);
                        avatar.posX = GameCanvas.centerX + (j - 1) * cardSpacingX;
                        avatar.posY = topY;
                        if(GameCanvas.screenHeight > 220)
                            avatar.drawOutlined(graphics, false);
                        else
                            avatar.drawSmall(graphics, false);
                    }

                }
            }
            // Local aliases used by the slot drawing below; they refer to the same seat, Graphics
            // and table.
            LayoutConstants seat = layoutconstants;
            Graphics g = graphics;
            int slot = i;
            GameTable table = this;
            if(dealing)
            {
                // The countdown is drawn only while dealing and while seconds remain, and sits
                // higher on screens at least 240 pixels wide.
                String seconds = (new StringBuffer()).append("").append(table.turnSeconds).toString();
                if(table.turnSeconds > 0 && GameCanvas.frameCount % 4 <= 3)
                    if(GameCanvas.screenWidth >= 240)
                        SmileyFont.titleFont.drawText(g, (new StringBuffer()).append(seconds).append("").toString(), GameCanvas.centerX, GameCanvas.centerY - 30, 17);
                    else
                        SmileyFont.titleFont.drawText(g, (new StringBuffer()).append(seconds).append("").toString(), GameCanvas.centerX, GameCanvas.centerY - 12, 17);
            }
            // This is the local player's label; the other slots draw theirs at their own seats.
            if(slot == 0 && !seat.playerName.equals(""))
                drawLabel(g, seat.playerName, GameCanvas.centerX, (GameCanvas.screenHeight - GameColors.titleHeight) - SmileyFont.menuFont.getHeight() + 4);
            // Outside a deal, slot 0 shows avatar, money, short name, and either the turn icon or,
            // for a ready player, the bar image. Other players' stakes show as a dollar amount in
            // chatFont on wide screens or for stakes over 100000, and in labelFont otherwise.
            // During a deal the turn player gets the icon where the stake would be.
            if(slot == 0)
            {
                Image image;
                if(!table.dealing)
                {
                    // Anchor 33 is Graphics BOTTOM|HCENTER, so the avatar stands on the title row,
                    // centred.
                    if((image = (GameAssets.getAvatar(seat.avatarId)).image) != null)
                        g.drawImage(image, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight, 33);
                    if(GameCanvas.screenWidth >= 240)
                        SmileyFont.nameFont.drawText(g, seat.moneyText, GameCanvas.centerX + 20, (GameCanvas.screenHeight - GameColors.titleHeight) - SmileyFont.chatFont.getHeight() - 12, 20);
                    else
                        SmileyFont.labelFont.drawText(g, seat.moneyText, GameCanvas.centerX + 20, (GameCanvas.screenHeight - GameColors.titleHeight) - SmileyFont.chatFont.getHeight() - 1, 20);
                    SmileyFont.chatFont.drawText(g, seat.shortName, GameCanvas.centerX + 20, GameCanvas.screenHeight - GameColors.titleHeight - 40, 20);
                    if(seat.rank == table.turnPlayerId)
                        g.drawImage(GameAssets.iconImage, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.padding - 40, 33);
                    else
                    if(seat.isReady)
                        g.drawImage(GameAssets.barImage, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.padding - 40, 33);
                }
                if(seat.rank != table.turnPlayerId)
                {
                    if(GameCanvas.screenWidth >= 240)
                        SmileyFont.chatFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), GameCanvas.centerX, GameCanvas.screenHeight - LayoutConstants.rowHeight - (GameColors.titleHeight << 1), 17);
                    else
                    if(seat.stake > 100000L)
                        SmileyFont.chatFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), GameCanvas.centerX, GameCanvas.screenHeight - LayoutConstants.rowHeight - (GameColors.titleHeight << 1), 17);
                    else
                        SmileyFont.labelFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), GameCanvas.centerX, GameCanvas.screenHeight - LayoutConstants.rowHeight - (GameColors.titleHeight << 1), 17);
                } else
                if(table.dealing)
                    g.drawImage(GameAssets.iconImage, GameCanvas.centerX, GameCanvas.screenHeight - LayoutConstants.rowHeight - (GameColors.titleHeight << 1), 33);
            }
            // The left slot is drawn with top-left anchors (20) along x 0 to 1, and only when the
            // seat is occupied.
            if(slot == 3 && seat != null && seat.rank != -1)
            {
                Image image;
                if(!seat.playerName.equals(""))
                    drawLabel(g, seat.playerName, 27, GameCanvas.centerY - GameColors.titleHeight);
                if(!table.dealing)
                {
                    if((image = (GameAssets.getAvatar(seat.avatarId)).image) != null)
                        g.drawImage(image, 0, GameCanvas.oneThirdHeight, 20);
                    SmileyFont.chatFont.drawText(g, seat.shortName, 0, GameCanvas.oneThirdHeight + 40, 20);
                    if(seat.rank == table.turnPlayerId)
                        g.drawImage(GameAssets.iconImage, 1, (GameCanvas.oneThirdHeight + 40) + (SmileyFont.chatFont.getHeight() << 1), 20);
                    else
                    if(seat.isReady)
                        g.drawImage(GameAssets.barImage, 1, (GameCanvas.oneThirdHeight + 40) + (SmileyFont.chatFont.getHeight() << 1), 20);
                    if(GameCanvas.screenWidth >= 240)
                        SmileyFont.nameFont.drawText(g, seat.moneyText, 1, (GameCanvas.oneThirdHeight + 40) + SmileyFont.chatFont.getHeight(), 20);
                    else
                        SmileyFont.labelFont.drawText(g, seat.moneyText, 1, (GameCanvas.oneThirdHeight + 40) + SmileyFont.chatFont.getHeight(), 20);
                }
                if(seat.rank != table.turnPlayerId)
                {
                    if(GameCanvas.screenWidth >= 240)
                        SmileyFont.chatFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), LayoutConstants.cardWidth, GameCanvas.centerY, 20);
                    else
                    if(seat.stake > 100000L)
                        SmileyFont.chatFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), LayoutConstants.cardWidth, GameCanvas.centerY, 20);
                    else
                        SmileyFont.labelFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), LayoutConstants.cardWidth, GameCanvas.centerY, 20);
                } else
                if(table.dealing)
                    g.drawImage(GameAssets.iconImage, LayoutConstants.cardWidth, GameCanvas.centerY, 20);
            }
            // The top slot centres its avatar and icons with anchor 17 (TOP|HCENTER) and places
            // the stake at rowHeight.
            if(slot == 2 && seat != null && seat.rank != -1)
            {
                Image image;
                if(!seat.playerName.equals(""))
                    drawLabel(g, seat.playerName, GameCanvas.centerX, 27);
                if(!table.dealing)
                {
                    if((image = (GameAssets.getAvatar(seat.avatarId)).image) != null)
                        g.drawImage(image, GameCanvas.centerX, 1, 17);
                    SmileyFont.chatFont.drawText(g, seat.shortName, GameCanvas.centerX + 20 + 1, GameColors.borderWidth, 20);
                    if(seat.rank == table.turnPlayerId)
                        g.drawImage(GameAssets.iconImage, GameCanvas.centerX, 40, 17);
                    else
                    if(seat.isReady)
                        g.drawImage(GameAssets.barImage, GameCanvas.centerX, 40, 17);
                    if(GameCanvas.screenWidth >= 240)
                        SmileyFont.nameFont.drawText(g, seat.moneyText, GameCanvas.centerX + 20, GameColors.borderWidth + SmileyFont.chatFont.getHeight() + 1, 20);
                    else
                        SmileyFont.labelFont.drawText(g, seat.moneyText, GameCanvas.centerX + 20, GameColors.borderWidth + SmileyFont.chatFont.getHeight() + 1, 20);
                }
                if(seat.rank != table.turnPlayerId)
                {
                    if(GameCanvas.screenWidth >= 240)
                        SmileyFont.chatFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), GameCanvas.centerX, LayoutConstants.rowHeight, 17);
                    else
                    if(seat.stake > 100000L)
                        SmileyFont.chatFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), GameCanvas.centerX, LayoutConstants.rowHeight, 17);
                    else
                        SmileyFont.labelFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), GameCanvas.centerX, LayoutConstants.rowHeight, 17);
                } else
                if(table.dealing)
                    g.drawImage(GameAssets.iconImage, GameCanvas.centerX, LayoutConstants.rowHeight, 17);
            }

            // The right slot uses anchor 24 (TOP|RIGHT), so x values near screenWidth keep images
            // and text against the right edge.
            if(slot == 1 && seat != null && seat.rank != -1)
            {
                Image image;
                if(!seat.playerName.equals(""))
                    drawLabel(g, seat.playerName, GameCanvas.screenWidth - (LayoutConstants.cardWidth >> 1), GameCanvas.centerY - GameColors.titleHeight);
                if(!table.dealing)
                {
                    if((image = (GameAssets.getAvatar(seat.avatarId)).image) != null)
                        g.drawImage(image, GameCanvas.screenWidth + 1, GameCanvas.oneThirdHeight, 24);
                    SmileyFont.chatFont.drawText(g, seat.shortName, GameCanvas.screenWidth - 1, GameCanvas.oneThirdHeight + 40, 24);
                    if(seat.rank == table.turnPlayerId)
                        g.drawImage(GameAssets.iconImage, GameCanvas.screenWidth, (GameCanvas.oneThirdHeight + 40) + (SmileyFont.chatFont.getHeight() << 1), 24);
                    else
                    if(seat.isReady)
                        g.drawImage(GameAssets.barImage, GameCanvas.screenWidth, (GameCanvas.oneThirdHeight + 40) + (SmileyFont.chatFont.getHeight() << 1), 24);
                    if(GameCanvas.screenWidth >= 240)
                        SmileyFont.nameFont.drawText(g, seat.moneyText, GameCanvas.screenWidth - 1, (GameCanvas.oneThirdHeight + 40) + SmileyFont.chatFont.getHeight(), 24);
                    else
                        SmileyFont.labelFont.drawText(g, seat.moneyText, GameCanvas.screenWidth - 1, (GameCanvas.oneThirdHeight + 40) + SmileyFont.chatFont.getHeight(), 24);
                }
                if(seat.rank != table.turnPlayerId)
                {
                    if(GameCanvas.screenWidth >= 240)
                        SmileyFont.chatFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), GameCanvas.screenWidth - LayoutConstants.cardWidth, GameCanvas.centerY, 24);
                    else
                    if(seat.stake > 100000L)
                        SmileyFont.chatFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), GameCanvas.screenWidth - LayoutConstants.cardWidth, GameCanvas.centerY, 24);
                    else
                        SmileyFont.labelFont.drawText(g, (new StringBuffer()).append("$").append(Strings.formatMoney(seat.stake)).toString(), GameCanvas.screenWidth - LayoutConstants.cardWidth, GameCanvas.centerY, 24);
                } else
                if(table.dealing)
                    g.drawImage(GameAssets.iconImage, GameCanvas.screenWidth - LayoutConstants.cardWidth, GameCanvas.centerY, 24);
            }
        }

        // The moving cards are drawn after the seats so they appear over them, and the base class
        // draws last, on top of the table.
        if(animating)
            drawAnim(graphics);
        super.paintContent(graphics);
    }

    /**
     * Releases the two asset groups loaded in the constructor.
     */
    public final void onLeave()
    {
        super.onLeave();
        GameAssets.releaseBase();
        GameAssets.releaseButtons();
    }

    public final void perform(Object obj)
    {
        // obj is an Object[] with the chosen MenuItem at index 0.
        Object aobj[] = (Object[])obj;
        MenuItem menuItem = (MenuItem)aobj[0];
        // Flips one card, searching positions 2 down to 0 for the first face-down one. With
        // nothing flipped yet, the first press opens position 2, then 1, then 0; once all are open
        // it does nothing.
        if(menuItem == flipCommand)
        {
            GameTable table = this;
            LayoutConstants layoutconstants = (LayoutConstants)table.seats.elementAt(table.seatOrder[0]);
            int k = -1;
            for(int i = 2; i >= 0; i--)
            {
                Avatar avatar = (Avatar)layoutconstants.cards.elementAt(i);
                if(avatar.type != -1)
                    continue;
                k = i;
                break;
            }

            if(k != -1)
                table.pickCard(k);
        } else
        if(menuItem == continueCommand)
            clearSeats();
        else
        if(menuItem == menuCommand)
            showTableMenu();
        else
        if(menuItem == waitCommand)
            return;
        else
        if(menuItem == menuCommand)
            showTableMenu();
        else
        if(menuItem == flipAllCommand)
        {
            // Same swap as pickCard, done for every face-down position, with one sendTeam for the
            // whole hand after the loop instead of one per card.
            GameTable table = this;
            LayoutConstants layoutconstants = (LayoutConstants)table.seats.elementAt(table.seatOrder[0]);
            for(int i = 0; i < 3; i++)
            {
                Avatar avatar = (Avatar)table.pendingCards.elementAt(i);
                Avatar slotCard = (Avatar)layoutconstants.cards.elementAt(i);
                if(slotCard.type != -1)
                    continue;
                int x = slotCard.posX;
                int y = slotCard.posY;
                layoutconstants.cards.setElementAt(avatar, i);
                Avatar placed = (Avatar)layoutconstants.cards.elementAt(i);
                placed.posX = x;
                placed.posY = y;
            }

            BaiCaoSender.getInstance().sendTeam(table.tableId, table.tableIndex, layoutconstants.cards);
            if(table.allCardsOpen())
            {
                table.rightCommand = null;
                table.middleCommand = null;
            }
        } else
        if(menuItem == infoCommand)
        {
            // Lists each other occupied seat by name, bound to SelectAction for that seat.
            GameTable table = this;
            Vector vector = new Vector();
            for(int j = 0; j < table.seats.size(); j++)
            {
                LayoutConstants other = (LayoutConstants)table.seats.elementAt(j);
                if(other.rank != MainController.currentPlayer.rank && other.rank != -1)
                {
                    vector.addElement(new MenuItem(other.name, new SelectAction(table, other)));
                }
            }

            GameCanvas.getScreen().showList(vector, 0);
        } else
        if(menuItem == readyCommand)
        {
            readyClicked();
        } else
        if(menuItem == startCommand)
        {
            startClicked();
        } else
        if(menuItem == betCommand)
        {
            // Asks for a stake amount; OK passes it to BaiCaoStakeAction, and cancel uses the
            // shared cancelItem.
            MenuItem menuItem1 = new MenuItem(StringResources.get("OK"), new BaiCaoStakeAction(this));
            MainController.showDialog(StringResources.get("numTienCuoc"), menuItem1, MainController.cancelItem, 1);
        }
    }

    /**
     * Gives other classes in the package the info command so they can build the same menu entry.
     */
    static MenuItem getInfoCommand(GameTable table)
    {
        return table.infoCommand;
    }

    /**
     * Opens a dialog for a table password whose OK runs BaiCaoSendPasswordAction on this table,
     * and whose cancel is the shared cancelItem.
     */
    static void promptPass(GameTable table)
    {
        MenuItem menuItem = new MenuItem(StringResources.get("OK"), new BaiCaoSendPasswordAction(table));
        MainController.showDialog(StringResources.get("setPass"), menuItem, MainController.cancelItem, 3);
    }

}
