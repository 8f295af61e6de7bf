/*
 * Holds a single token string. The no-argument constructor leaves it null, the other sets it, and
 * toString prints it.
 */
package com.weldara.o2o.domain.logo;

import java.io.Serializable;

public class AccountDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String             token;

    public AccountDomain() {

    }

    public AccountDomain(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "AccountDomain [token=" + token + "]";
    }



}
