/*
 * Holds three job counts (open, closed, overdue) as strings, each read and written through a plain
 * getter and setter pair.
 */
package hello.wobot.ticketing.pojoClasses;

public class DashboardData {
    /**
     * Stored as String rather than int, so nothing here checks that the value is numeric.
     */
    private String openJobs;
    private String closeJobs;
    private String overdueJobs;

    public String getOpenJobs() {
        return openJobs;
    }

    public void setOpenJobs(String openJobs) {
        this.openJobs = openJobs;
    }

    public String getCloseJobs() {
        return closeJobs;
    }

    public void setCloseJobs(String closeJobs) {
        this.closeJobs = closeJobs;
    }

    public String getOverdueJobs() {
        return overdueJobs;
    }

    public void setOverdueJobs(String overdueJobs) {
        this.overdueJobs = overdueJobs;
    }
}
