package com.calnovo.sipcall.bean.param;

/**
 * Body of POST /api/xytsipapp/record: the channel uuid, "on" or "off", and the file name.
 */
public class RecordParam {

    private String uuid;
    private String record;
    private String filename;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
