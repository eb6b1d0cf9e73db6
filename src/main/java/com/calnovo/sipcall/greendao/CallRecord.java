/*
 * greenDAO entity for one call, which CallRecordDao stores in CALL_RECORD with one column per
 * field. Only id, number, local and name can be null. date, period and the three flags are
 * primitives, so an unset value reads as 0 or false rather than as missing. The boolean accessors
 * are named getIncoming, getMissed and getVideo, not isX, and the DAO calls them by those names.
 */
package com.calnovo.sipcall.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One finished call: when, how long, direction, missed, number, video, the local account and the name.
 */
@Entity
public class CallRecord
{
    /**
     * Null until insert; the DAO then sets it from the new row id.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * Stored in a NOT NULL INTEGER column; the DAO does no conversion on it.
     */
    private long date;

    /**
     * int in Java, bound through bindLong and read back with getInt.
     */
    private int period;

    /**
     * incoming and missed are separate columns; this class stops no combination of them.
     */
    private boolean incoming;

    private boolean missed;

    private String number;

    /**
     * Stored as 1 or 0 in the VIDEO column.
     */
    private boolean video;

    /**
     * Nullable text in the LOCAL column, written only when non-null.
     */
    private String local;

    private String name;

    public CallRecord(Long id, long date, int period, boolean incoming, boolean missed, String number, boolean video, String local, String name)
    {
        this.id = id;
        this.date = date;
        this.period = period;
        this.incoming = incoming;
        this.missed = missed;
        this.number = number;
        this.video = video;
        this.local = local;
        this.name = name;
    }

    public CallRecord()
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

    public long getDate()
    {
        return this.date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public int getPeriod()
    {
        return this.period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    public boolean getIncoming()
    {
        return this.incoming;
    }

    public void setIncoming(boolean incoming)
    {
        this.incoming = incoming;
    }

    public boolean getMissed()
    {
        return this.missed;
    }

    public void setMissed(boolean missed)
    {
        this.missed = missed;
    }

    public String getNumber()
    {
        return this.number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public boolean getVideo()
    {
        return this.video;
    }

    public void setVideo(boolean video)
    {
        this.video = video;
    }

    public String getLocal()
    {
        return this.local;
    }

    public void setLocal(String local)
    {
        this.local = local;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
