/*
 * Carries a login reply: a numeric status, a message and a list of user records, each with an app
 * id, an auth key, names, a role id and a list of template strings.
 */
package hello.wobot.ticketing.pojoClasses;

import java.util.List;

/**
 * Reply of appLogin.
 */
public class LoginData {
    private int status;
    private String message;
    /**
     * user is a list rather than one object, has no setter and stays null when absent.
     */
    private List<UserBean> user;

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

    public List<UserBean> getUser() {
        return user;
    }

    public static class UserBean {
        private String appId;
        /**
         * appId, authKey and role_id have getters only, so once filled they cannot be replaced
         * through this class.
         */
        private String authKey;
        private String username;
        private String name;
        private String role_id;
        private List<String> templates;

        public String getAppId() {
            return appId;
        }

        public String getAuthKey() {
            return authKey;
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

        public String getRole_id() {
            return role_id;
        }

        public List<String> getTemplates() {
            return templates;
        }
    }
}
