/*
 * Carries a Contact together with a boolean local flag; both values are set once in the
 * constructor and only returned by the getters.
 */
package com.calnovo.sipcall.event;

import com.calnovo.sipcall.bean.Contact;

/**
 * 联系人事件
 */
public class ContactEvent
{
    private Contact contact;
    private boolean local;

    public ContactEvent(Contact contact, boolean local)
    {
        this.contact = contact;
        this.local = local;
    }

    public Contact getContact()
    {
        return contact;
    }

    public boolean isLocal()
    {
        return local;
    }
}
