package com.calnovo.sipcall.bean.result;

/**
 * Answer of POST /api/xytsipapp/call_transfer: "success" or "fail".
 */
public class CallTransferResult {

    private String result;

    public String getResult() {
        return result;
    }
}
