/*
 * Pairs an Account with a create flag, read through isCreate or the package-visible field.
 */
package com.calnovo.sipcall.contract.setting;

import com.calnovo.sipcall.bean.Account;

class AccountEvent {
    private Account account;
    boolean create;

    public AccountEvent(Account account, boolean create) {
        this.account = account;
        this.create = create;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isCreate() {
        return create;
    }
}
