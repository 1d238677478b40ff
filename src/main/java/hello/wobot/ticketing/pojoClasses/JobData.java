/*
 * Models a list of jobs, each a flat record of string fields plus an executives pair of lists, a
 * list of chat entries and two fields that live only on the device. The job and both nested types
 * implement Serializable so a whole job, chats included, can be written out; the outer wrapper
 * does not. None declares a serialVersionUID, so the default one is computed from the class shape
 * and changing any field breaks reading copies written before.
 */
package hello.wobot.ticketing.pojoClasses;

import java.io.Serializable;
import java.util.List;

/**
 * Jobs reply of fetchTicketingJobsData; fields keep the JSON's snake_case names.
 */
public class JobData {
    /**
     * No setter and no default: this is null when absent, and getJobs returns the stored list
     * itself rather than a copy.
     */
    private List<JobsBean> jobs;

    public List<JobsBean> getJobs() {
        return jobs;
    }

    /**
     * One job. Serializable because it travels as the DATA extra; local_id and executiveNames are
     * local only.
     */
    public static class JobsBean implements Serializable {
        /**
         * Serializing a job also serializes executives and chats, so their types must stay
         * Serializable and the List instances held must be serializable too, or writing the job
         * throws NotSerializableException.
         */
        private String id;
        private String title;
        private String remarks;
        /**
         * start_date is text, so comparing dates needs parsing first; plain string order matches
         * date order only for fixed-width formats.
         */
        private String start_date;
        /**
         * time_status_text and time_status are independent strings; setting one does not update
         * the other.
         */
        private String time_status_text;
        private String time_status;
        /**
         * is_editable, like is_starred, is_assigned, assignee_add_executive and
         * creater_change_status, is a string flag, so its value is compared as text rather than
         * read as a boolean.
         */
        private String is_editable;
        /**
         * Region, city, issue and sub-issue each come as a name and an id; their setters are
         * separate, so changing one without the other leaves the pair inconsistent.
         */
        private String region;
        private String region_id;
        private String city;
        private String city_id;
        private String issue;
        private String issue_id;
        private String sub_issue;
        private String sub_issue_id;
        /**
         * Only the names of tat and tag are kept here, whereas MasterData's sub-issue records
         * carry tat_id and tag_id as well.
         */
        private String tat;
        private String tag;
        private String created_by;
        /**
         * color is kept as plain text; nothing here checks its format.
         */
        private String color;
        private String is_starred;
        /**
         * status, status_type and status_id are set separately, like the name and id pairs above,
         * while MasterData's status records hold a name, type and id.
         */
        private String status;
        private String status_type;
        private String status_id;
        private String assignee_add_executive;
        private String creater_change_status;
        private String is_assigned;
        /**
         * image_url and video_url are plain strings with no checking here; either may be null.
         */
        private String image_url;
        private String video_url;
        /**
         * executives and chats have getters only, so once a job is built they change only through
         * the objects those getters return.
         */
        private ExecutivesBean executives;
        private List<ChatsBean> chats;
        /**
         * local_id is an int, so a job whose local_id was never set reads 0, the same as one set
         * to 0.
         */
        private int local_id;
        /**
         * executiveNames is a free string beside executives and is not derived from executives'
         * names here; whoever sets them must keep the two in step.
         */
        private String executiveNames;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getTime_status_text() {
            return time_status_text;
        }

        public void setTime_status_text(String time_status_text) {
            this.time_status_text = time_status_text;
        }

        public String getTime_status() {
            return time_status;
        }

        public void setTime_status(String time_status) {
            this.time_status = time_status;
        }

        public String getIs_editable() {
            return is_editable;
        }

        public void setIs_editable(String is_editable) {
            this.is_editable = is_editable;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getIssue() {
            return issue;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public String getIssue_id() {
            return issue_id;
        }

        public void setIssue_id(String issue_id) {
            this.issue_id = issue_id;
        }

        public String getSub_issue() {
            return sub_issue;
        }

        public void setSub_issue(String sub_issue) {
            this.sub_issue = sub_issue;
        }

        public String getSub_issue_id() {
            return sub_issue_id;
        }

        public void setSub_issue_id(String sub_issue_id) {
            this.sub_issue_id = sub_issue_id;
        }

        public String getTat() {
            return tat;
        }

        public void setTat(String tat) {
            this.tat = tat;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getCreated_by() {
            return created_by;
        }

        public void setCreated_by(String created_by) {
            this.created_by = created_by;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIs_starred() {
            return is_starred;
        }

        public void setIs_starred(String is_starred) {
            this.is_starred = is_starred;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_type() {
            return status_type;
        }

        public void setStatus_type(String status_type) {
            this.status_type = status_type;
        }

        public String getStatus_id() {
            return status_id;
        }

        public void setStatus_id(String status_id) {
            this.status_id = status_id;
        }

        public String getAssignee_add_executive() {
            return assignee_add_executive;
        }

        public void setAssignee_add_executive(String assignee_add_executive) {
            this.assignee_add_executive = assignee_add_executive;
        }

        public String getCreater_change_status() {
            return creater_change_status;
        }

        public void setCreater_change_status(String creater_change_status) {
            this.creater_change_status = creater_change_status;
        }

        public String getIs_assigned() {
            return is_assigned;
        }

        public void setIs_assigned(String is_assigned) {
            this.is_assigned = is_assigned;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        /**
         * Returns the stored object itself, or null when the job has none.
         */
        public ExecutivesBean getExecutives() {
            return executives;
        }

        /**
         * Returns the stored list itself, or null; no empty list is substituted.
         */
        public List<ChatsBean> getChats() {
            return chats;
        }

        public int getLocal_id() {
            return local_id;
        }

        public void setLocal_id(int local_id) {
            this.local_id = local_id;
        }

        public String getExecutiveNames() {
            return executiveNames;
        }

        public void setExecutiveNames(String executiveNames) {
            this.executiveNames = executiveNames;
        }

        /**
         * Employee ids and display names of the job's executives.
         */
        public static class ExecutivesBean implements Serializable {
            /**
             * ids and names have no setters and are separate lists; nothing here makes their
             * lengths equal, so pairing them by position is up to the caller.
             */
            private List<String> ids;
            private List<String> names;

            public List<String> getIds() {
                return ids;
            }

            /**
             * May be null independently of getIds.
             */
            public List<String> getNames() {
                return names;
            }
        }

        /**
         * One comment of a job's thread. local_id, localJobID, jobID, uploadStatus and downloading
         * are local only.
         */
        public static class ChatsBean implements Serializable {
            /**
             * Every server field of a comment is text, including user_id and timestamp, so numeric
             * ordering needs parsing first.
             */
            private String id;
            private String type;
            private String message;
            private String file_name;
            private String file;
            private String image;
            private String user_id;
            /**
             * timestamp, time, date and show_date are independent strings; setting one does not
             * update the rest.
             */
            private String timestamp;
            private String time;
            private String name;
            private String user_name;
            /**
             * this_user is a string, so its value is compared as text rather than read as a
             * boolean.
             */
            private String this_user;
            private String date;
            private String show_date;
            private String color;
            private String title;
            /**
             * room_id can be read but has no setter, while location can be set but has no getter.
             */
            private String room_id;
            private String location;
            /**
             * local_id is a primitive that reads 0 when unset, while localJobID is an Integer that
             * can stay null.
             */
            private int local_id;
            /**
             * localJobID and jobID have setters but no getters, so this class itself never reads
             * them back.
             */
            private Integer localJobID;
            private String jobID;
            /**
             * uploadStatus is camelCase text, unlike CompanyChatData's upload_status, and reads
             * null until set.
             */
            private String uploadStatus;
            /**
             * downloading defaults to false, so a newly built entry reports not downloading until
             * setDownloading(true) is called.
             */
            private boolean downloading;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getFile_name() {
                return file_name;
            }

            public void setFile_name(String file_name) {
                this.file_name = file_name;
            }

            public String getFile() {
                return file;
            }

            public void setFile(String file) {
                this.file = file;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getThis_user() {
                return this_user;
            }

            public void setThis_user(String this_user) {
                this.this_user = this_user;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getShow_date() {
                return show_date;
            }

            public void setShow_date(String show_date) {
                this.show_date = show_date;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getRoom_id() {
                return room_id;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public int getLocal_id() {
                return local_id;
            }

            public void setLocal_id(int local_id) {
                this.local_id = local_id;
            }

            public void setLocalJobID(Integer localJobID) {
                this.localJobID = localJobID;
            }

            public void setJobID(String jobID) {
                this.jobID = jobID;
            }

            public String getUploadStatus() {
                return uploadStatus;
            }

            public void setUploadStatus(String uploadStatus) {
                this.uploadStatus = uploadStatus;
            }

            /**
             * Named get rather than is; returns whatever the last setDownloading stored.
             */
            public boolean getDownloading() {
                return downloading;
            }

            public void setDownloading(boolean downloading) {
                this.downloading = downloading;
            }
        }
    }
}
