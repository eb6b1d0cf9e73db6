/*
 * Holds the call records that share one number, plus a flag telling whether that number resolved
 * to a contact name. The presenter builds these and keeps the given list itself.
 */
package com.calnovo.sipcall.contract.callrecord;

import com.calnovo.sipcall.greendao.CallRecord;

import java.util.ArrayList;

public class CallRecordItem {
    private ArrayList<CallRecord> callRecords;
    private boolean contact;

    public CallRecordItem(ArrayList<CallRecord> callRecords, boolean contact) {
        this.callRecords = callRecords;
        this.contact = contact;
    }

    public ArrayList<CallRecord> getCallRecords() {
        return callRecords;
    }

    public boolean isContact() {
        return contact;
    }
}
