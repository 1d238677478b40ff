/*
 * Callback the upload listener fires when a dialog-tracked upload completes.
 */
package hello.wobot.ticketing.utils;

public interface UploadNotify {
    public void uploadSuccessful();
}
