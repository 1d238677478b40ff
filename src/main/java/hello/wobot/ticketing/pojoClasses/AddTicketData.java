/*
 * Each per-job reply item holds a numeric status, the local id the job was sent with, the server
 * job id, employee ids and a message; only status, local id and message have setters.
 */
package hello.wobot.ticketing.pojoClasses;

import java.util.List;

/**
 * Reply of saveTicketingJobs: one item for each job sent.
 */
public class AddTicketData {
    /**
     * No setter and no default, so this stays null when absent.
     */
    private List<JobsBean> jobs;

    public List<JobsBean> getJobs() {
        return jobs;
    }

    public static class JobsBean {
        private int status;
        /**
         * A String here, while JobData's job keeps its local_id as an int.
         */
        private String local_id;
        private String job_id;
        private List<String> employee_ids;
        private String message;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getLocal_id() {
            return local_id;
        }

        public void setLocal_id(String local_id) {
            this.local_id = local_id;
        }

        public String getJob_id() {
            return job_id;
        }

        public List<String> getEmployee_ids() {
            return employee_ids;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
