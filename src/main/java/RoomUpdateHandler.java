/*
 * Applies server updates about a card table to the TableScreen held in MainMidlet.currentGame.
 * loadRoom creates and sets up that screen, and the other methods cast currentGame to TableScreen,
 * so loadRoom must run first. Most updates first compare their room and table ids with the
 * screen's ids and drop the update if either differs. updateMember, updateScore, setMemberFlag and
 * setMemberName apply without that check. The updates change seat readiness, bets, cards, money
 * and messages, and copy the local player's money into MainController.currentPlayer.
 */
import java.util.Vector;

public final class RoomUpdateHandler
    implements Callback
{
    /**
     * Does nothing; this handler is driven through its other methods.
     */
    public final void perform(Object obj)
    {
    }

    /**
     * Replaces the current game with a new TableScreen set up for the given room, table, local
     * seat, mode and players, then slides it in.
     */
    public final void loadRoom(byte roomId, byte tableId, int localSeat, int mode, Vector players)
    {
        MainMidlet.currentGame = new TableScreen();
        ((TableScreen)MainMidlet.currentGame).setup(roomId, tableId, localSeat, mode, players);
        MainMidlet.currentGame.slide(1);
        ChatInputField.autoHide = true;
        ((TableScreen)MainMidlet.currentGame).flag = false;
        // Marks the player whose rank equals localSeat as ready, and copies money from the entry
        // whose rank matches the current player.
        for (int i = 0; i < players.size(); i++)
        {
            LayoutConstants player = (LayoutConstants)players.elementAt(i);
            if (player.rank == localSeat) {
                player.isReady = true;
            }
            if (player.rank == MainController.currentPlayer.rank) {
                MainController.currentPlayer.setMoney(player.getMoney());
            }
        }

        ((TableScreen)MainMidlet.currentGame).endRound(false);
    }

    public final void updateMember(int roomId, LayoutConstants player)
    {
        // The ready flag is cleared before the player is placed in the seat given by roomId.
        player.isReady = false;
        ((TableScreen)MainMidlet.currentGame).setSeat(roomId, player);
    }

    /**
     * Removes the player whose rank is roomId, clears the ready marks and moves the turn to index.
     */
    public final void updateScore(int roomId, int index)
    {
        ((TableScreen)MainMidlet.currentGame).removePlayer(roomId);
        ((TableScreen)MainMidlet.currentGame).clearReady();
        ((TableScreen)MainMidlet.currentGame).setCurrentTurn(index);
        // Any seat still holding a player of rank roomId after the removal gets status 3.
        for (int i = 0; i < ((TableScreen)MainMidlet.currentGame).seats.size(); i++)
        {
            LayoutConstants player = (LayoutConstants)((TableScreen)MainMidlet.currentGame).seats.elementAt(i);
            if (player.rank == roomId) {
                player.status = 3;
            }
        }

    }

    public final void setMemberFlag(int flaggedId, boolean ready)
    {
        // The screen is refreshed only when the flag is for the local player, and this happens
        // before setReady.
        if (flaggedId == MainController.currentPlayer.rank) {
            GameCanvas.refreshScreen();
        }
        ((TableScreen)MainMidlet.currentGame).setReady(flaggedId, ready);
    }

    /**
     * Passes betAmount to setBetById for the slot, but only when both ids match the open table.
     */
    public final void applyStat(byte roomId, byte tableId, int slot, int betAmount)
    {
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).tableId != tableId) {
            return;
        }
        ((TableScreen)MainMidlet.currentGame).setBetById(slot, betAmount);
    }

    /**
     * Same id checks as applyStat, but the value goes to setBet as betDelta.
     */
    public final void applyStatChange(byte roomId, byte tableId, int slot, int betDelta)
    {
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).tableId != tableId) {
            return;
        }
        ((TableScreen)MainMidlet.currentGame).setBet(slot, betDelta);
    }

    public final void showMessage(byte roomId, byte cellIndex, String message, int duration)
    {
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        // The cell index is compared with the screen's tableId, and the message is then shown with
        // duration as the first argument to handleInput.
        if (((TableScreen)MainMidlet.currentGame).tableId != cellIndex) {
            return;
        }
        ((TableScreen)MainMidlet.currentGame).handleInput(duration, null, message);
    }

    public final void removeMember(byte roomId, byte tableId, int memberId)
    {
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).tableId != tableId) {
            return;
        }
        ((TableScreen)MainMidlet.currentGame).removePlayer(memberId);
        // If the removed member is the local player, a kicked notice appears whose OK item runs a
        // BoardListListener built on this handler.
        if (memberId == MainController.currentPlayer.rank) {
            MainMidlet.showMessage(StringResources.get("youAreKicked"), null, new MenuItem(StringResources.get("OK"), new BoardListListener(this)), null);
        }
    }

    public final void applyMemberList(byte roomId, byte tableId, byte cardCount, Vector members, int dealerId)
    {
        // The refresh runs before the id checks, so an update for another table still repaints the
        // screen.
        GameCanvas.refreshScreen();
        if (((TableScreen)MainMidlet.currentGame).tableId != tableId) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        // Clears every seat's ready flag before the round starts with the members, card count and
        // dealer.
        for (int i = 0; i < ((TableScreen)MainMidlet.currentGame).seats.size(); i++)
        {
            LayoutConstants player = (LayoutConstants)((TableScreen)MainMidlet.currentGame).seats.elementAt(i);
            player.isReady = false;
        }

        ((TableScreen)MainMidlet.currentGame).startRound(members, cardCount, dealerId);
    }

    public final void applyMemberValue(byte roomId, byte tableId, int playerId, byte value)
    {
        if (((TableScreen)MainMidlet.currentGame).tableId != tableId) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        ((TableScreen)MainMidlet.currentGame).startFlyCard(playerId, value);
    }

    public final void applyMemberDelta(byte roomId, byte tableId, int playerId, byte deltaValue)
    {
        if (((TableScreen)MainMidlet.currentGame).tableId != tableId) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        ((TableScreen)MainMidlet.currentGame).setLastTurn(playerId, deltaValue);
    }

    public final void applyMembers(byte roomId, byte tableId, int playerId, Vector cards)
    {
        if (((TableScreen)MainMidlet.currentGame).tableId != tableId) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        ((TableScreen)MainMidlet.currentGame).updateSeatCards(playerId, cards);
    }

    public final void applyGrid(byte roomId, byte tableId, int rows[][], byte count)
    {
        // Refreshes first, as applyMemberList does, then passes the count and card rows to
        // revealCards.
        GameCanvas.refreshScreen();
        if (((TableScreen)MainMidlet.currentGame).tableId != tableId) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        ((TableScreen)MainMidlet.currentGame).revealCards(count, rows);
    }

    /**
     * scoreDelta is matched against player ranks and duration is the money added; for example,
     * rank 3 with duration 50 adds 50 to the seat of rank 3, and also to currentPlayer if the
     * local player's rank is 3.
     */
    public final void applyScoreMessage(byte roomId, byte cellIndex, int scoreDelta, int duration, String message)
    {
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).tableId != cellIndex) {
            return;
        }
        // Stays empty when no seat has that rank, which skips the message and floating text below.
        String name = "";
        if (MainController.currentPlayer.rank == scoreDelta) {
            MainController.currentPlayer.addMoney(duration);
        }
        for (int i = 0; i < ((TableScreen)MainMidlet.currentGame).seats.size(); i++)
        {
            LayoutConstants player = (LayoutConstants)((TableScreen)MainMidlet.currentGame).seats.elementAt(i);
            if (player.rank == scoreDelta)
            {
                player.addMoney(duration);
                name = player.name;
                // Only the first seat with that rank is credited.
                break;
            }
        }

        if (!name.equals(""))
        {
            ((TableScreen)MainMidlet.currentGame).handleInput(scoreDelta, null, message);
            // Positive amounts get a plus sign: 50 shows as +50, while -20 and 0 show as -20 and
            // 0.
            String costText = duration > 0 ? ("+" + duration) : ("" + duration);
            ((TableScreen)MainMidlet.currentGame).showFloatingText(scoreDelta, costText);
        }
    }

    public final void applyTable(byte roomId, byte cellIndex, int betType, byte count, int rows[][])
    {
        if (((TableScreen)MainMidlet.currentGame).tableId != cellIndex) {
            return;
        }
        if (((TableScreen)MainMidlet.currentGame).roomId != roomId) {
            return;
        }
        ((TableScreen)MainMidlet.currentGame).restoreCards(betType, count, rows);
    }

    public final void setMemberName(int playerId, String name)
    {
        ((TableScreen)MainMidlet.currentGame).setSeatText(playerId, name);
    }

    /**
     * Returns currentGame cast to TableScreen.
     */
    static TableScreen getTable(RoomUpdateHandler handler)
    {
        return (TableScreen)MainMidlet.currentGame;
    }
}
