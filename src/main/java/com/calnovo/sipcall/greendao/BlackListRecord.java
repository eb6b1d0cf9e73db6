/*
 * greenDAO entity that BlackListRecordDao stores in BLACK_LIST_RECORD. All three fields are
 * nullable objects, and nothing here checks or normalises the number.
 */
package com.calnovo.sipcall.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Blacklist entry: a number whose incoming calls are rejected, with an optional name.
 */
@Entity
public class BlackListRecord
{
    /**
     * A null id means the record has not been inserted; SQLite then assigns the id and the DAO
     * writes it back here.
     */
    @Id(autoincrement = true)
    private Long id;

    private String number;

    private String name;

    public BlackListRecord(Long id, String number, String name)
    {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public BlackListRecord()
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

    public String getNumber()
    {
        return this.number;
    }

    public void setNumber(String number)
    {
        this.number = number;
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
