/*
 * A greenDAO entity for one stored text message. MessageRecordDao writes its four fields to a row
 * and builds it back from a cursor, using the full constructor or the setters.
 */
package com.calnovo.sipcall.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One text message exchanged with a remote number.
 */
@Entity
public class MessageRecord
{
    /**
     * This is null until the record is first inserted. The DAO then writes the generated row id
     * back through setId.
     */
    @Id(autoincrement = true)
    private Long id;

    private String remote;

    private String message;

    /**
     * This is a primitive long, so it can never be null, and its column is declared NOT NULL.
     */
    private long date;

    public MessageRecord(Long id, String remote, String message, long date)
    {
        this.id = id;
        this.remote = remote;
        this.message = message;
        this.date = date;
    }

    public MessageRecord()
    {
    }

    public Long getId()
    {
        return this.id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getRemote()
    {
        return this.remote;
    }

    public void setRemote(String remote)
    {
        this.remote = remote;
    }

    public String getMessage()
    {
        return this.message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public long getDate()
    {
        return this.date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }
}
