/*
 * Pairs an edit kind from Const.CONTACT_EDIT_TYPE with the Contact it concerns; both are fixed at
 * construction and only read back through the getters.
 */
package com.calnovo.sipcall.event;

import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;

import javax.annotation.Nullable;

/**
 * 联系人编辑事件
 */
public class ContactEditEvent
{

    private Const.CONTACT_EDIT_TYPE type;
    private Contact contact;

    public ContactEditEvent(Const.CONTACT_EDIT_TYPE type, Contact contact)
    {
        this.type = type;
        this.contact = contact;
    }

    public Const.CONTACT_EDIT_TYPE getType()
    {
        return type;
    }

    /**
     * Marked nullable because the constructor accepts any contact, including null, so receivers
     * must check before use.
     */
    @Nullable
    public Contact getContact()
    {
        return contact;
    }
}
