/*
 * Holds one remote name string, set at construction and returned unchanged by getRemoteName.
 */
package com.calnovo.sipcall.event;

/**
 * 短信事件
 */
public class MessageEvent
{

    private String remoteName;

    public MessageEvent(String remoteName)
    {
        this.remoteName = remoteName;
    }

    public String getRemoteName()
    {
        return remoteName;
    }
}
