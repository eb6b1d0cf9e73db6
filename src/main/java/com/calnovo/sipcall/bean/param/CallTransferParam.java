/*
 * Mutable holder pairing a transfer target number with a uuid; both Strings start null and are
 * stored and returned as given, with no checks or trimming.
 */
package com.calnovo.sipcall.bean.param;

public class CallTransferParam {

    private String transfer_number;
    private String uuid;


    public String getTransfer_number() {
        return transfer_number;
    }

    public void setTransfer_number(String transfer_number) {
        this.transfer_number = transfer_number;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
