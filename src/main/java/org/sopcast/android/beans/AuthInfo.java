/*
 * Gson-mapped account data from the sign-in answer: the service's details and the user's name,
 * status and end time; field names must match the JSON keys.
 */
package org.sopcast.android.beans;

public class AuthInfo {
    public Service service;
    public User user;

    public static class Service {
        public String name;
        public String reseller;
        public String telephone;
        public String website;
        public int type;
    }

    public static class User {
        public String user_name;
        public int user_status;
        // Milliseconds since the epoch; 0 means no limit.
        public long EndTime;
    }
}
