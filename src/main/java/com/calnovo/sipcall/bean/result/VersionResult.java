/*
 * Read-only holder of the version list reply: data has one Version per published release, with its
 * code, name, description and link, and neither class defines a setter.
 */
package com.calnovo.sipcall.bean.result;

import java.util.List;

/**
 * Answer of GET /api/xytsipapp/versions: every published version; version_code is an integer as
 * text.
 */
public class VersionResult {

    private List<Version> data;

    public List<Version> getData() {
        return data;
    }

    public static class Version {

        private String version_code;
        private String version_name;
        private String description;
        private String link;

        /**
         * This is text, so parse it before comparing versions: as strings, "10" sorts before "9".
         */
        public String getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }
    }
}
