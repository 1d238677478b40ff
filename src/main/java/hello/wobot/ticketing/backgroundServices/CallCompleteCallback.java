/*
 * Delivers a finished web call's response text together with the integer code the call was started
 * with, so one receiver can tell its requests apart.
 */
package hello.wobot.ticketing.backgroundServices;

public interface CallCompleteCallback {
    void onCallComplete(String response, int callType);
}
