/*
 * Data holder for a notification listing. The top level carries a status code, message, counts and
 * paging flags, plus a list of NotificationsBean entries. Each entry links to a job in two ways: a
 * small AdditionalParamBean that holds only a job id, and a full JobData.JobsBean. Field names use
 * underscores as they stand, so any mapper that binds by field name depends on them, and renaming
 * a field changes what it binds to. The class only stores values and does no parsing or
 * validation.
 */
package hello.wobot.ticketing.pojoClasses;

import java.util.List;

public class NotificationStructure {

    private int status;
    /**
     * Typed as String, while the other counts such as not_viewed and ticketing_notification are
     * ints, so callers must convert it before comparing it with them.
     */
    private String total_notification;
    private int ticketing_notification;
    private String viewed;
    private String message;
    private int not_viewed;
    /**
     * Kept as a plain int and not a boolean, so any nonzero value has to be interpreted by the
     * caller.
     */
    private int show_more;
    /**
     * Stays null until setNotifications is called, so callers that iterate it must handle null.
     */
    private List<NotificationsBean> notifications;

    public String getTotal_notification() {
        return total_notification;
    }

    public void setTotal_notification(String total_notification) {
        this.total_notification = total_notification;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    public int getTicketing_notification() {
        return ticketing_notification;
    }

    public void setTicketing_notification(int ticketing_notification) {
        this.ticketing_notification = ticketing_notification;
    }

    public int getNot_viewed() {
        return not_viewed;
    }

    public void setNot_viewed(int not_viewed) {
        this.not_viewed = not_viewed;
    }

    public int getShow_more() {
        return show_more;
    }

    public void setShow_more(int show_more) {
        this.show_more = show_more;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to it alter this
     * object's list.
     */
    public List<NotificationsBean> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationsBean> notifications) {
        this.notifications = notifications;
    }

    /**
     * A single notification entry. Its flags and timestamps are all kept as raw strings, so no
     * date or boolean parsing happens here.
     */
    public static class NotificationsBean {

        private String id;
        private String notification_type;
        private String message;
        /**
         * Holds only a job id, unlike additional_param2, which carries a whole job record.
         */
        private AdditionalParamBean additional_param;
        private String is_viewed;
        private String is_hidden;
        private String created_at;
        /**
         * Declares two separate String fields on one line: now and shedule_time.
         */
        private String now,shedule_time;
        /**
         * Declares two separate String fields, diff and time_passed, and stores them as given
         * without computing them from the timestamps.
         */
        private String diff,time_passed;

        /**
         * Reuses the job model's nested bean type, so any change to JobData.JobsBean changes what
         * this field can hold.
         */
        private JobData.JobsBean additional_param2;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNotification_type() {
            return notification_type;
        }

        public void setNotification_type(String notification_type) {
            this.notification_type = notification_type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public AdditionalParamBean getAdditional_param() {
            return additional_param;
        }

        public void setAdditional_param(AdditionalParamBean additional_param) {
            this.additional_param = additional_param;
        }

        public String getIs_viewed() {
            return is_viewed;
        }

        public void setIs_viewed(String is_viewed) {
            this.is_viewed = is_viewed;
        }

        public String getIs_hidden() {
            return is_hidden;
        }

        public void setIs_hidden(String is_hidden) {
            this.is_hidden = is_hidden;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getShedule_time() {
            return shedule_time;
        }

        public void setShedule_time(String shedule_time) {
            this.shedule_time = shedule_time;
        }

        public String getNow() {
            return now;
        }

        public void setNow(String now) {
            this.now = now;
        }
        public String getDiff() {
            return diff;
        }

        public String getTime_passed() {
            return time_passed;
        }

        public void setTime_passed(String time_passed) {
            this.time_passed = time_passed;
        }

        public void setDiff(String diff) {
            this.diff = diff;
        }

        public JobData.JobsBean getAdditional_param2() {
            return additional_param2;
        }

        public void setAdditional_param2(JobData.JobsBean additional_param2) {
            this.additional_param2 = additional_param2;
        }

        /**
         * Wraps only the job_id string, so a notification that refers to a job can be routed by id
         * without loading the full job.
         */
        public static class AdditionalParamBean {

            private String job_id;

            public String getJob_id() {
                return job_id;
            }

            public void setJob_id(String job_id) {
                this.job_id = job_id;
            }
        }
    }
}
