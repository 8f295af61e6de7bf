/*
 * Extends HttpJSBaseDomain, not HttpResultDomain, with a data payload of ImageDomain pics and an
 * int show_index, printed through nested toString calls.
 */
package com.weldara.o2o.domain.http.service.photo;

import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.o2o.domain.http.service.web.HttpJSBaseDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultPhotoDomain extends HttpJSBaseDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<ImageDomain> pics;

        /**
         * A primitive int, so it reads 0 when never assigned.
         */
        public int show_index;

        @Override
        public String toString() {
            // The pics list is printed under the label list.
            return "DataDomain [list=" + pics + ", show_index=" + show_index + "]";
        }
    }

    @Override
    public String toString() {
        return "HttpResultPhotoDomain [data=" + data + "]";
    }
}
