package com.calnovo.sipcall.bean.result;

/**
 * Answer of POST /api/xytsipapp/record: "success" or "fail", and the recording's file.
 */
public class RecordResult {

    private String result;
    private String file;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFile() {
        return file;
    }
}
