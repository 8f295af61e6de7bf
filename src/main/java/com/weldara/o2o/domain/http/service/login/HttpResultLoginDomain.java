/*
 * Extends HttpResultDomain with a data payload that pairs a token string with a UserDomain, and
 * prints both through nested toString calls.
 */
package com.weldara.o2o.domain.http.service.login;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.logo.UserDomain;

import java.io.Serializable;

public class HttpResultLoginDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;
        public String token;
        public UserDomain user;

        @Override
        public String toString() {
            // The token is printed under the label tokenid, and a missing token or user prints as
            // null.
            return "DataDomain [tokenid=" + token + ", user=" + user + "]";
        }
    }

    @Override
    public String toString() {
        return "HttpResultLoginDomain [data=" + data + "]";
    }
}
