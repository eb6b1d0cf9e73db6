/*
 * Read-only holder of the company directory reply, whose data lists users with id, name, extension
 * and email. Neither class has setters, so nothing here assigns the fields.
 */
package com.calnovo.sipcall.bean.result;

import java.util.List;

/**
 * Answer of GET /api/users/app: the company's users with their extensions.
 */
public class CompanyContacts {

    /**
     * Has no initializer, so it stays null unless the reply fills it; check it before iterating.
     */
    private List<User> data;

    public List<User> getData() {
        return data;
    }

    public static class User {

        private String id;
        private String name;
        private String extn;
        private String email;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExtn() {
            return extn;
        }

        public String getEmail() {
            return email;
        }
    }
}
