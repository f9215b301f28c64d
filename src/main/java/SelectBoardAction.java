/**
 * Stores the widget's item, cast to BoardInfo, as BoardListScreen.selectedBoard, shows a loading
 * message and sends that board's rank to the server.
 */
final class SelectBoardAction implements Callback {
    private final CardWidget boardInfo;

    SelectBoardAction(CardWidget boardInfo) {
        this.boardInfo = boardInfo;
    }

    public final void perform(Object source) {
        BoardListScreen.selectedBoard = (BoardInfo) boardInfo.item;
        MainController.showLoading(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendByteValue(BoardListScreen.selectedBoard.rank);
    }
}
