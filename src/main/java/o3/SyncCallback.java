/*
 * Listener with two calls, each taking an item and an integer status; the second also takes a
 * boolean flag.
 */
package o3;

public interface SyncCallback {
    void onItemSynced(g3.p_2 item, int status);

    void onItemUpdated(g3.p_2 item, int status, boolean flag);
}
