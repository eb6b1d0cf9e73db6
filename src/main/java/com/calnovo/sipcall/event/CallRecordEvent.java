/*
 * Wraps a single call record item so it can travel as one event object; the item is set once in
 * the constructor and afterwards only read.
 */
package com.calnovo.sipcall.event;

import com.calnovo.sipcall.contract.callrecord.CallRecordItem;

/**
 * 通话记录的事件
 */
public class CallRecordEvent
{

    private CallRecordItem callRecordItem;

    public CallRecordEvent(CallRecordItem callRecordItem)
    {
        this.callRecordItem = callRecordItem;
    }

    public CallRecordItem getCallRecordItem()
    {
        return callRecordItem;
    }

}
