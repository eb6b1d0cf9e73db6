package com.calnovo.sipcall.bean.result;

import java.util.List;

/**
 * Answer of GET /api/tickets: the work orders (tickets) of the logged-in user.
 */
public class WorkOrderListResult {

    private List<WorkOrder> data;

    public List<WorkOrder> getData() {
        return data;
    }

    /**
     * One ticket. type, emergency and status are the server's value strings, which the screen
     * compares with its work_order_value resources.
     */
    public static class WorkOrder {

        private String subject;
        private String content;
        private String type;
        private String emergency;
        private String status;

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }

        public String getEmergency() {
            return emergency;
        }

        public String getStatus() {
            return status;
        }
    }
}
