/*
 * Builds a request line of the form "GET /device/<devId>/transfer-stream", plus an extra segment
 * when optional is set, along with an XML body. The body holds an XML declaration and a <body>
 * element wrapping HSxml_inside's rendering of data.body. Both are handed to buildDmsApi. The
 * Response overrides parse to map the reply XML onto a Resource string.
 */
package com.lorreno.common.rest.client.api;

import com.lorreno.common.rest.client.DmsApiRequest_inside;
import com.lorreno.common.rest.client.DmsApiResponse_inside;
import com.lorreno.common.rest.client.HsviewResponse_inside;
import com.lorreno.common.rest.utils.HSxml_inside;
import com.lorreno.common.rest.utils.Utils_inside;

public class GetTransferStream_inside extends DmsApiRequest_inside {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        final String METHOD = "GET";
        // Plain concatenation, so a null devId appears as the text "null". Example: devId "abc"
        // with no optional segment gives "GET /device/abc/transfer-stream".
        String url = METHOD + " /device/" + data.devId;

        final String CMD = "transfer-stream";
        url += "/" + CMD;

        // optional is appended as one more path segment: "x" turns the example into "GET
        // /device/abc/transfer-stream/x".
        if(data.optional != null)
        {
            url += "/" + data.optional;
        }

        String body = "";
        {
            body += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            body += "<body>";
            HSxml_inside hsx1 = new HSxml_inside();
            body += hsx1.toXml(data.body);
            body += "</body>";
        }

        return buildDmsApi(url, body);
    }

    @Override
    public HsviewResponse_inside createResponse() { return new GetTransferStream_inside.Response(); }

    public static class Response extends DmsApiResponse_inside {

        public ResponseData data;

        @Override
        public void parse() {
            HSxml_inside hsx = new HSxml_inside();
            String body = Utils_inside.getSubString(getBody(), "<body>", "</body>");
            // The extracted text is only used to check that a <body> element exists. fromXml
            // receives the whole response body. When the tags are absent, data stays null.
            if (body != null) {
                data = hsx.fromXml(getBody(), ResponseData.class);
            }
        }
    }

    public static class ResponseData {
        public String Resource;
    }

    public static class RequestData {
        public String devId;

        //可选
        public String optional;

        /**
         * HTTP请求方法
         */
        public final String METHOD = "GET";

        /**
         * dms命令
         */
        public final String CMD = "transfer-stream";

        public Body body = new Body();

        public static class Body {
            public int _nouse;
        }
    }

}
