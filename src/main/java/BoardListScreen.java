/*
 * Shows the tables of the selected board in a grid and turns a chosen table into a join request.
 * showBoards removes any earlier grid and builds a new one from the given vector, sizing square
 * cells from the board's icon frames. tryJoinBoard checks seats, the player's money and the lock
 * before it sends a join or asks for a password. The static boardType and selectedBoard are shared
 * with other classes, and selectedBoard must be non-null before showBoards runs, since the cell
 * size reads its imageIndex.
 */
import java.util.Vector;

public final class BoardListScreen extends BaseScreen implements Callback {
    /**
     * A value of 1 sets a seat limit of 4 in tryJoinBoard and picks boardIcons for cell sizing;
     * any other value picks boardIconsAlt.
     */
    public static int boardType = 0;
    public int selectedIndex;
    public static BoardInfo selectedBoard;
    private int cellHeight = 56;
    private WidgetGroup boardGrid;

    public BoardListScreen() {
        super((String) null);
        title = "BOARDLIST";        
        leftCommand = new MenuItem(StringResources.get("menu"), new RoomMenuCommand());
        rightCommand = new MenuItem(StringResources.get("close"), new RefreshBoardCommand(this));
    }

    /**
     * The checks run in order: full slot, then money, then lock. Only an unlocked slot that passes
     * the first two sends the join from here.
     */
    protected final void tryJoinBoard(BoardListEntry slot) {
    	MenuItem okItem;
        // A slot is full at 4 players when boardType is 1 and at 2 when it is 0; any other
        // boardType never counts as full.
        if ((boardType == 1 && slot.playerCount >= 4) || (boardType == 0 && slot.playerCount >= 2)) {
        	MainController.showInfo(StringResources.get("cannotJoinBoard"));
        	return;
        }

        // If the slot's bet exceeds the player's money, a charge offer is shown instead of
        // joining. Both buttons share one listener.
        if (slot.bet > MainController.currentPlayer.getMoney()) {
            RechargeOfferListener listener = new RechargeOfferListener();
            MainController.showMessage(StringResources.get("wantChargeMoney"), new MenuItem(StringResources.get("loading"), listener), new MenuItem("", listener), MainController.cancelItem);
            return;
        }
        
        okItem = new MenuItem(StringResources.get("OK"), new JoinBoardWithPassListener(slot));
        // A locked slot asks for a password first. Otherwise the join is sent at once with an empty
        // string.
        if (slot.locked) {
        	MainController.showDialog(StringResources.get("pw"), okItem, MainController.cancelItem, 0);
        } else {
        	MainController.showLoading(StringResources.get("joinBoard"));
        	// The join carries the selected board's rank, the slot's id and an empty password.
        	ServerConnector.getInstance().sendNamedText(selectedBoard.rank, slot.boardId, "");
        }
    }

    public final void showBoards(Vector vector) {
        // Removing the old grid first keeps repeated calls from stacking grids in the root
        // container.
        this.rootContainer.removeChild(this.boardGrid);
        int i = vector.size();
        
        if (boardType == 1) {
        	// The cell side is the larger of the icon frame's height and width plus a border on
        	// each side; for example, a 40x48 frame with a border of 4 gives 56.
        	cellHeight = Math.max(ImageBank.boardIcons[selectedBoard.imageIndex].frameHeight, ImageBank.boardIcons[selectedBoard.imageIndex].frameWidth) + (GameColors.borderWidth << 1);
        } else {
        	cellHeight = Math.max(ImageBank.boardIconsAlt[selectedBoard.imageIndex].frameHeight, ImageBank.boardIconsAlt[selectedBoard.imageIndex].frameWidth) + (GameColors.borderWidth << 1);
        }
        
        boardGrid = new ItemGrid(this, vector);
        boardGrid.setBounds(0, GameColors.titleHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * GameColors.titleHeight);
        boardGrid.scrollableY = true;
        boardGrid.cyclic = true;
        boardGrid.padding = GameColors.borderWidth;

        if (GameColors.soundEnabled) {
            // Columns are how many whole cells fit across the padded width. With the flag off, the
            // grid is a single column.
            boardGrid.columns = (boardGrid.width - 2 * boardGrid.padding) / cellHeight;
        } else {
            boardGrid.columns = 1;
        }

        // The leftover width is split into columns+1 equal gaps. Width 240, padding 4, cell 56 and
        // 4 columns leave 232-224=8, so the gap is 8/5=1.
        boardGrid.spacing = (boardGrid.width - 2 * boardGrid.padding - cellHeight * boardGrid.columns) / (boardGrid.columns + 1);
        // Rows are the item count divided by the columns, rounded up; 7 items in 3 columns give 3
        // rows.
        int i1 = i / boardGrid.columns;
        if (vector.size() % boardGrid.columns != 0) {
            ++i1;
        }

        boardGrid.contentSize.col = boardGrid.columns * cellHeight;
        boardGrid.contentSize.row = i1 * cellHeight;
        WidgetGroup core = this.rootContainer;
        WidgetGroup inp = boardGrid;        
        core.addChild(inp, true);
        boardGrid.middleCommand = new MenuItem(StringResources.get("join"), new SelectItemCommand(this, vector));
        // The selection starts again at the first item on every refresh.
        selectedIndex = 0;
        GameCanvas.getScreen().setFocus(inp);
    }

    public final void perform(Object source) {}

    /**
     * Shows the loading message before sending the sync request.
     */
    static void loadBoardList() {
        MainController.showLoading(StringResources.get("gettingRoomList"));
        ServerConnector.getInstance().sendSyncRequest();
    }

    static int getCellHeight(BoardListScreen screen) {
        return screen.cellHeight;
    }
}
