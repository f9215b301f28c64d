/*
 * Builds a fresh vector of seven shared MainController items on every call and shows it. The items
 * themselves are shared objects, so any state they carry persists between openings.
 */
import java.util.Vector;

/**
 * The "other functions" list of the board-list menu: the shared MainController items that sit in
 * no other menu. Each item is handled by MainController.perform.
 */
final class OtherFunctionMenu {

    static void show() {
        Vector items = new Vector();
        items.addElement(MainController.feedbackItem);
        items.addElement(MainController.transferItem);
        items.addElement(MainController.giftItem);
        items.addElement(MainController.supportItem);
        items.addElement(MainController.clearDataItem);
        items.addElement(MainController.aboutItem);
        items.addElement(MainController.legalItem);
        GameCanvas.getScreen().showList(items, 0);
    }
}
