/*
 * Extends HttpResultDomain with a data payload holding a list of TestCityDomain entries and one
 * current entry, and prints the payload through nested toString calls.
 */
package com.weldara.o2o.domain.http.service.location;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.shop.TestCityDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 切换城市返回结果
 * 
 */
public class HttpResultLocationDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDomain data;

    /**
     * Non-static inner class, so each instance is bound to an enclosing HttpResultLocationDomain.
     */
    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<TestCityDomain> list;
        public TestCityDomain current;

        @Override
        public String toString() {
            return "DataDomain [list=" + list + ", current=" + current + "]";
        }
    }

    @Override
    public String toString() {
        return "HttpResultLocationDomain [data=" + data + "]";
    }

}
