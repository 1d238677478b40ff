/*
 * Callback contract that passes a clicked item's position and its file name.
 */
package hello.wobot.ticketing.interfaces;

public interface OnClickInterface {
    void onClick(int position, String fileName);
}
