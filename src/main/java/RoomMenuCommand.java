import java.util.Vector;

/**
 * Builds a three-entry room menu. The autoJoin entry runs AutoJoinCommand, which asks the server for
 * a refresh.
 */
final class RoomMenuCommand implements Callback {
	
	public final void perform(Object arg) {
		Vector items;
		(items = new Vector()).addElement(
		        new MenuItem(StringResources.get("autoJoin"), new AutoJoinCommand()));
		items.addElement(new MenuItem(StringResources.get("updateList"),
		        new RequestRoomListCommand()));
		items.addElement(new MenuItem(
		        StringResources.get("otherFunction"), new OtherFunctionCommand()));
		GameCanvas.getScreen().showList(items, 0);
	}
}
