/*
 * Wraps a list of chat entries, each a flat record of strings plus an int localId, with a getter
 * and setter for every field so entries can be built or edited on the device as well as read.
 * Flags such as this_user and upload_status are held as text, not as booleans or enums.
 */
package hello.wobot.ticketing.pojoClasses;

import java.util.List;

/**
 * Company chat reply of fetchCompanyChat. localId is local only.
 */
public class CompanyChatData {
    /**
     * Stays null until set; no empty list is created by default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Holds the same fields as JobData's chat entries up to title, but has no room_id or location,
     * names its local id localId, and spells upload_status in snake_case.
     */
    public static class DataBean {
        private String id;
        private String type;
        private String message;
        private String file_name;
        /**
         * file and image are string fields separate from file_name; none of them is checked here.
         */
        private String file;
        private String image;
        private String user_id;
        /**
         * timestamp, time, date and show_date are separate strings; setting one leaves the others
         * unchanged, so a caller editing a date must update each form it relies on.
         */
        private String timestamp;
        private String time;
        private String name;
        private String user_name;
        /**
         * this_user is text, so testing it means a string comparison.
         */
        private String this_user;
        private String date;
        private String show_date;
        private String color;
        private String title;
        /**
         * upload_status is text with no default, so it reads null until set.
         */
        private String upload_status;
        /**
         * An int, so an entry whose localId was never set reads 0, the same as one set to 0.
         */
        private int localId;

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

        public String getUpload_status() {
            return upload_status;
        }

        public void setUpload_status(String upload_status) {
            this.upload_status = upload_status;
        }

        public int getLocalId() {
            return localId;
        }

        public void setLocalId(int localId) {
            this.localId = localId;
        }
    }
}
