/**
 * Whether invitations to a table are still shown; blocking lasts for the rest of the session.
 */
final class InviteSettings {
    static boolean blocked;

    /**
     * Nothing in this class sets blocked back to false.
     */
    static void blockInvites() {
        blocked = true;
    }
}
