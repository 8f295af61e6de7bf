/*
 * Extends HttpResultDomain with a data payload made of an OrderInfoDomain and a list of track
 * entries, each holding three TextDomain parts and a status string. The toString methods nest
 * three levels deep, so printing the result reaches each track entry's own toString.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.base.TextDomain;
import com.weldara.o2o.domain.order.OrderInfoDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 订单跟踪
 * 
 */
public class HttpResultOrderTrackDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public OrderInfoDomain order_info;

        public List<TrackDomain> tracklist;

        /**
         * Inner class of the inner DataDomain, so creating one needs a DataDomain instance, which
         * in turn needs an enclosing result.
         */
        public class TrackDomain implements Serializable {
            private static final long serialVersionUID = 1L;

            public TextDomain title;

            public TextDomain extended_text;

            public TextDomain descript;

            /**
             * Held as a raw String, and no code here limits its values.
             */
            public String status;

            @Override
            public String toString() {
                return "TrackDomain [title=" + title + ", extended_text=" + extended_text + ", descript=" + descript
                        + ", status=" + status + "]";
            }
        }

        @Override
        public String toString() {
            return "DataDomain [order_info=" + order_info + ", tracklist=" + tracklist + "]";
        }
    }

    @Override
    public String toString() {
        return "HttpResultOrderTrackDomain [data=" + data + "]";
    }

}
