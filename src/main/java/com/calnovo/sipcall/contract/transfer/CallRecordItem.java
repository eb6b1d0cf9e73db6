/*
 * Package-private data holder, visible only inside the transfer package, with getters and setters
 * and no logic. The missed and incoming flags both start false and are set independently; nothing
 * here keeps them consistent with each other.
 */
package com.calnovo.sipcall.contract.transfer;

/**
 * One row of the transfer screen's record list: the latest call record of one number.
 */
class CallRecordItem {
    private long date;
    private String name;
    private String number;
    private boolean missed;
    private boolean incoming;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isMissed() {
        return missed;
    }

    public void setMissed(boolean missed) {
        this.missed = missed;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }
}
