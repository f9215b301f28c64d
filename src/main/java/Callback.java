/**
 * A command handler: menu items, soft keys, lists, taps and network replies all call it.
 */
public interface Callback {
    /**
     * param may be any object; the implementations here mostly ignore it.
     */
    void perform(Object param);
}
