/*
 * Holds six reference lists of regions, cities, issues, sub-issues, statuses and executives, each
 * made of small records keyed by a string id. Child records point at parents by id string, such as
 * a city's region_id or a sub-issue's issue_id, with the parent's name copied alongside. The six
 * lists have getters only, while every record field has both a getter and a setter.
 */
package hello.wobot.ticketing.pojoClasses;

import java.util.List;

/**
 * Master lists of fetchTicketingMasterData; fields keep the JSON's snake_case names.
 */
public class MasterData {
    /**
     * Each list has no setter and no default, so it is null when absent, and its getter returns
     * the stored list itself rather than a copy.
     */
    private List<TicketingRegionsBean> ticketing_regions;
    private List<TicketingCitiesBean> ticketing_cities;
    private List<TicketingIssuesBean> ticketing_issues;
    private List<TicketingSubIssuesBean> ticketing_sub_issues;
    private List<TicketingStatusBean> ticketing_status;
    private List<ExecutivesBean> executives;

    public List<TicketingRegionsBean> getTicketing_regions() {
        return ticketing_regions;
    }

    public List<TicketingCitiesBean> getTicketing_cities() {
        return ticketing_cities;
    }

    public List<TicketingIssuesBean> getTicketing_issues() {
        return ticketing_issues;
    }

    /**
     * Sub-issues are not nested under issues; grouping them by parent means filtering this flat
     * list on issue_id.
     */
    public List<TicketingSubIssuesBean> getTicketing_sub_issues() {
        return ticketing_sub_issues;
    }

    public List<TicketingStatusBean> getTicketing_status() {
        return ticketing_status;
    }

    /**
     * These executive records are a separate list from the executives inside each JobData job,
     * which hold only parallel id and name lists.
     */
    public List<ExecutivesBean> getExecutives() {
        return executives;
    }

    /**
     * Region ids are strings, so matching them against a city's or a job's region_id needs equals,
     * not ==, and values that differ only in form, such as "7" and "07", do not match.
     */
    public static class TicketingRegionsBean {
        private String id;
        private String name;
        /**
         * is_active is a string in every record type here, so checking for an active record means
         * a text comparison.
         */
        private String is_active;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }
    }

    public static class TicketingCitiesBean {
        private String id;
        private String name;
        private String is_active;
        /**
         * company_id and parent_id are kept as text; nothing in these classes links them to other
         * records.
         */
        private String company_id;
        private String parent_id;
        /**
         * region_id and region pair a parent id with its name; their setters are independent, so
         * editing one alone leaves them out of step.
         */
        private String region_id;
        private String region;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }
    }

    /**
     * Issue records have the same three fields as regions; sub-issues refer to them through
     * issue_id.
     */
    public static class TicketingIssuesBean {
        private String id;
        private String name;
        private String is_active;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }
    }

    /**
     * Sub-issue records carry their parent issue plus tag and tat, each as a name with its own id.
     */
    public static class TicketingSubIssuesBean {
        private String id;
        private String name;
        private String is_active;
        private String company_id;
        /**
         * color is plain text; nothing here checks its format.
         */
        private String color;
        /**
         * issue_id and issue pair the parent issue's id with its name and are set separately.
         */
        private String issue_id;
        private String issue;
        /**
         * tag with tag_id and tat with tat_id each pair a name with an id; JobData's job keeps
         * only the names tag and tat, so the ids stay here.
         */
        private String tag;
        private String tag_id;
        private String tat;
        private String tat_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIssue_id() {
            return issue_id;
        }

        public void setIssue_id(String issue_id) {
            this.issue_id = issue_id;
        }

        public String getIssue() {
            return issue;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }

        public String getTat() {
            return tat;
        }

        public void setTat(String tat) {
            this.tat = tat;
        }

        public String getTat_id() {
            return tat_id;
        }

        public void setTat_id(String tat_id) {
            this.tat_id = tat_id;
        }
    }

    /**
     * Status records add a type string beside name; JobData's job has matching status, status_type
     * and status_id fields.
     */
    public static class TicketingStatusBean {
        private String id;
        private String name;
        /**
         * type is text, distinct from name, and no set of allowed values is enforced here.
         */
        private String type;
        private String is_active;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }
    }

    /**
     * Tag records have the regions' three fields plus a color string.
     */
    public static class TicketingTagsBean {
        private String id;
        private String name;
        private String is_active;
        private String color;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * Executive records are keyed by employee_id instead of id, unlike every other record type
     * here.
     */
    public static class ExecutivesBean {
        private String employee_id;
        /**
         * login_id, username and name are three separate strings with no link between them in this
         * class.
         */
        private String login_id;
        private String username;
        private String name;
        /**
         * mobile is text, so leading zeros and a leading plus sign are kept as given.
         */
        private String mobile;
        private String is_active;
        /**
         * app_availablity is a string flag, spelled as it stands in its field, getter and setter.
         */
        private String app_availablity;

        public String getEmployee_id() {
            return employee_id;
        }

        public void setEmployee_id(String employee_id) {
            this.employee_id = employee_id;
        }

        public String getLogin_id() {
            return login_id;
        }

        public void setLogin_id(String login_id) {
            this.login_id = login_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }

        public String getApp_availablity() {
            return app_availablity;
        }

        public void setApp_availablity(String app_availablity) {
            this.app_availablity = app_availablity;
        }
    }
}
