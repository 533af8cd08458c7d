/*
 * Stand-in for kSOAP 2's HttpTransportSE under the package name org2.ksoap2.transport, which no
 * served artifact has: sends a SOAP envelope to a URL by HTTP POST and reads the response envelope
 * back into it (a SOAP fault comes with an error status and is thrown from the envelope; any other
 * error status is thrown as an IOException).
 */
package org2.ksoap2.transport;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org2.ksoap2.HeaderProperty;
import org2.ksoap2.SoapEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String mUrl;

    public HttpTransportSE(String url) {
        mUrl = url;
    }

    /**
     * Returns nothing in this stub; kSOAP 2's call returns the response headers as a list.
     */
    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        KXmlSerializer xml = new KXmlSerializer();
        xml.setOutput(request, "UTF-8");
        envelope.write(xml);

        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            if (headers != null) {
                for (HeaderProperty header : headers) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.setFixedLengthStreamingMode(request.size());
            try (OutputStream out = connection.getOutputStream()) {
                request.writeTo(out);
            }

            int status = connection.getResponseCode();
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            String contentType = connection.getContentType();
            if (in == null || contentType == null || !contentType.contains("xml")) {
                // This stub throws a plain IOException; kSOAP 2 throws HttpResponseException, an
                // IOException subclass that carries the status code.
                throw new IOException("HTTP request failed, HTTP status: " + status + " " + connection.getResponseMessage());
            }
            try (InputStream input = in) {
                KXmlParser parser = new KXmlParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(input, null);
                envelope.parse(parser);
            }
        } finally {
            connection.disconnect();
        }
    }
}
