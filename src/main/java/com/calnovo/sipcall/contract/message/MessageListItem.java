/*
 * Plain data holder for a conversation-list row, with getters and setters and no logic. draft says
 * whether message and date belong to a draft, and displayName is kept separate from the remoteName
 * used as the key.
 */
package com.calnovo.sipcall.contract.message;

/**
 * One row of the conversation list: the latest message, or the draft, of one remote.
 */
public class MessageListItem {
    private long date;
    private String message;
    private String remoteName;
    private String displayName;
    /**
     * False for a new item unless a setter changes it; when true, message holds unsent draft text.
     */
    private boolean draft;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }
}
