/*
 * Utilities for form query strings, stream text, and HTTP Basic or Digest authentication on a
 * CpcHttpConnection. handleHttpAuthentication first sends the request without credentials. It then
 * asks getAuthorizationRequest to answer the WWW-Authenticate challenge, and if an answer was
 * built it repeats the request once on a new connection with that Authorization header.
 * getAuthorizationRequest parses the challenge with identifyAuthentication. For Digest it computes
 * the response through getDigestResponseParam, the hashing helpers and toHexString, with a client
 * nonce drawn from the shared SecureRandom.
 */
package com.lanvino.common.util.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

public class HttpBasicUtility {
    private static final String TAG = "HttpBasicUtility";

    private static final String PARAM_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";
    private static final String AUTHENTICATE_RESPONSE_HEADER = "WWW-Authenticate";
    private static final String HTTP_AUTHENTICATION_DIGEST = "Digest";
    private static final String HTTP_AUTHENTICATION_BASIC = "Basic";
    /**
     * Lowercase hex digits indexed by nibble value, used by toHexString.
     */
    private static final char[] toHex = {  '0', '1', '2', '3','4', '5', '6', '7', '8', '9',  'a', 'b', 'c', 'd', 'e', 'f'  };
    /**
     * Single shared SecureRandom that generateCnonce draws its hex digits from.
     */
    private static final Random RANDOM = new SecureRandom();

    public static String getQuery(Map<String, String> params) throws java.io.UnsupportedEncodingException {
        return getQuery(params, "UTF-8");
    }

    /**
     * Joins the entries as key=value pairs separated by '&', each side URL-encoded, in the map's
     * iteration order. For example, {q: "a b"} gives "q=a+b", and an empty map gives "". A null
     * key or value makes URLEncoder throw NullPointerException, so a map from getParams that holds
     * a valueless key can't be passed back unchanged.
     */
    public static String getQuery(Map<String, String> params, String encoding) throws java.io.UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        boolean first = true;

        for(HashMap.Entry<String, String> entry: params.entrySet()){
            if (first)
                first = false;
            else
                query.append(PARAM_SEPARATOR);

            query.append(java.net.URLEncoder.encode(entry.getKey(), encoding));
            query.append(NAME_VALUE_SEPARATOR);
            query.append(java.net.URLEncoder.encode(entry.getValue(), encoding));
        }

        return query.toString();
    }

    public static HashMap<String, String> getParams(String query) throws java.io.UnsupportedEncodingException {
        return getParams(query, "UTF-8");
    }

    /**
     * Keys and values are URL-decoded, so "%20" and "+" both become a space.
     */
    public static HashMap<String, String> getParams(String query, String encoding) throws java.io.UnsupportedEncodingException {
        HashMap<String, String> params = new HashMap<String, String>();

        // A null or empty query returns an empty map.
        if(!TextUtils.isEmpty(query)) {
            Scanner pairScanner = new Scanner(query);
            pairScanner.useDelimiter(PARAM_SEPARATOR);

            while(pairScanner.hasNext()) {
                // String.split drops trailing empty strings, so "a=" and "a" both give one part
                // and a null value, while "a=b=c" gives three parts and is rejected.
                String[] nameValue = pairScanner.next().split(NAME_VALUE_SEPARATOR);

                // Zero parts happen when the pair is made only of '=', such as "=", because every
                // split piece is empty and dropped.
                if(nameValue.length == 0 || nameValue.length > 2) {
                    throw new IllegalArgumentException("bad parameter");
                }

                String key = URLDecoder.decode(nameValue[0], encoding);

                String value = null;
                if (nameValue.length == 2) {
                    value = URLDecoder.decode(nameValue[1], encoding);
                }

                // A repeated key keeps the value of its last occurrence.
                params.put(key, value);
            }
        }

        return params;
    }

    /**
     * Returns the connection after at most two passes. The first pass sends no credentials; the
     * second uses a new connection carrying the Authorization value that answers the first
     * response's challenge.
     */
    public static CpcHttpConnection handleHttpAuthentication(CpcHttpConnection connection,
                                                   String user, String password,
                                                   String httpMethod, int timeout,
                                                   String userAgent,
                                                   boolean doInput, boolean doOutput, String outputData) {

        // false until the first, unauthenticated attempt has been made
        boolean authorized = false;
        // Empty on the first pass, so no authorization header is sent until a challenge has been
        // answered.
        String authorizationRequest = "";
        URL url;

        try {
            url = connection.getURL();

            do {
                // On the second pass a new connection is opened for the same URL, because the
                // first was disconnected at the end of the first pass.
                if (authorized) {
                    // Creating new http connection
                    connection = Factories.getHttpClientFactory().newHttpConnection(url);
                }

                // Every setting is applied again on each pass, since the second pass starts from a
                // fresh connection.
                connection.setRequestMethod(httpMethod);
                if (timeout > 0) {
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                }
                if (!TextUtils.isEmpty(userAgent)) {
                    connection.setRequestProperty("user-agent", userAgent);
                }
                if (!TextUtils.isEmpty(authorizationRequest)) {
                    connection.setRequestProperty("authorization", authorizationRequest);
                }

                connection.setDoInput(doInput);
                // On the second pass outputData is written again, so a POST body is sent on both
                // attempts; it is always written before connect().
                if (doOutput) {
                    connection.addRequestProperty("content-type", "application/x-www-form-urlencoded");
                    connection.setDoOutput(true);

                    // Writing data to outputStream
                    OutputStream outputStream = connection.getOutputStream();
                    writeToOutputStream(outputStream, outputData);
                }

                connection.connect();

                // The second pass returns whatever response arrived, even another challenge, so
                // there is never a third attempt.
                if (authorized) {
                    return connection;
                }

                // A null result means no challenge, an unsupported scheme, or a failure while
                // building the answer; the first response is then returned as is.
                authorizationRequest = getAuthorizationRequest(connection, user, password);

                if (authorizationRequest == null) {
                    return connection;
                }

                // The first connection is released before the loop opens the second.
                connection.disconnect();
                authorized = true;

            } while (true);

        } catch (Exception e) {
           // Any exception is logged and the last assigned connection is returned, which is the
           // disconnected first one if opening the second failed.
           Log.e(TAG, "", e);
        }

        return connection;
    }

    /**
     * The PrintWriter encodes with the platform default charset, and closing it also closes
     * outputStream, so nothing more can be written to that stream afterwards.
     */
    public static void writeToOutputStream(OutputStream outputStream, String output) {
        PrintWriter writer = new PrintWriter(outputStream);
        writer.print(output);
        writer.flush();
        writer.close();
    }

    @Nullable
    public static String readFromInputStream(InputStream inputStream) {
        // Decodes with the platform default charset; readLine drops line terminators and lines are
        // appended without a separator, so "a\nb" comes back as "ab".
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder result = new StringBuilder();

        try {
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "Error reading InputStream");
            // A read failure makes the whole result null rather than returning the text read so
            // far.
            result = null;
        } finally {
            try {
                // Closing the reader also closes inputStream, whether or not reading failed.
                reader.close();
            } catch (IOException e) {
                Log.w(TAG, "Error closing InputStream");
            }
        }

        return result != null ? result.toString() : null;
    }

    @Nullable
    public static String getAuthorizationRequest(CpcHttpConnection connection, String user, String password) {
        // Stays null when the header is missing, the scheme is neither Basic nor Digest, or any
        // step throws; the catch below logs and swallows the exception.
        String result = null;

        try {
            String headerField = connection.getHeaderField(AUTHENTICATE_RESPONSE_HEADER);

            if (headerField != null) {
                Log.d(TAG, headerField);

                Map<String, String> authParams = identifyAuthentication(headerField);

                URL url = connection.getURL();

                String authentication = authParams.get("challenge");

                // identifyAuthentication always stores a challenge entry, "" for an unknown
                // scheme, so this comparison never sees null.
                if (authentication.equals(HTTP_AUTHENTICATION_BASIC)) {
                    // Basic answer: "Basic " followed by the Base64 of "user:password", encoded
                    // with the platform default charset.
                    String hash64 = Base64.encodeToString((user+":" + password).getBytes(), Base64.NO_WRAP);
                    result = authentication + " " + hash64;

                } else if (authentication.equals(HTTP_AUTHENTICATION_DIGEST)) {
                    // A methodname parameter in the challenge overrides the method of the request
                    // that was sent.
                    String methodName = authParams.get("methodname");
                    if (TextUtils.isEmpty(methodName)) {
                        methodName = connection.getRequestMethod();
                    }

                    String realm = authParams.get("realm");
                    String qop = authParams.get("qop");

                    String uri = authParams.get("uri");
                    if (TextUtils.isEmpty(uri)) {
                        // Falls back to the URL path only, without the query string.
                        uri = url.getPath();
                    }

                    String serverNonce = authParams.get("nonce");
                    String charset = authParams.get("charset");

                    if (TextUtils.isEmpty(charset)) {
                        // ISO-8859-1 is the charset used for hashing the text values when the
                        // challenge names none.
                        charset = "ISO-8859-1";
                    }

                    String algorithm = authParams.get("algorithm");
                    if (TextUtils.isEmpty(algorithm)) {
                        // The algorithm name goes straight to MessageDigest.getInstance, so a name
                        // it does not know throws NoSuchAlgorithmException, which ends in a null
                        // result.
                        algorithm = "MD5";
                    }

                    String opaque = authParams.get("opaque");

                    // Always "00000001", so each computed answer is sent with nonce count 1.
                    String nonceCount = String.format(Locale.US, "%08x", 1);

                    String cnonce = generateCnonce();

                    // The body is passed to getDigestResponseParam as null, so for auth-int the
                    // body hash is that of empty input.
                    result = authentication +
                             " username=\"" + user + "\", " +
                             "realm=\"" + realm + "\", " +
                             "nonce=\"" + serverNonce + "\", " +
                             "uri=\"" + uri + "\", " +
                             "response=\"" + getDigestResponseParam(
                                    user, password,
                                    realm, methodName, uri, serverNonce, qop, nonceCount, null, cnonce, algorithm, charset) + "\"";

                    // qop is copied unquoted as received. A challenge listing qop="auth,auth-int"
                    // reaches here as "auth", because identifyAuthentication splits on commas.
                    if (qop != null) {
                        result = result + ", qop=" + qop + ", nc=" + nonceCount + ", cnonce=\"" + cnonce + "\"";
                    }

                    result = result + ", algorithm=" + algorithm;

                    // opaque is echoed back in quotes only when the server sent one.
                    if (opaque != null) {
                        result = result + ", opaque=\"" + opaque + "\"";
                    }
                }

                // the request itself carries credentials, so only its scheme is logged
                Log.d(TAG, result != null ? authentication + " authorization request created" : "no authorization request created");

            } else {
                Log.d(TAG, "\"" + AUTHENTICATE_RESPONSE_HEADER + "\" header is not found");
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        return result;
    }

    /**
     * Computes HA1 = H(user:realm:password) and HA2 = H(method:uri), or H(method:uri:H(body)) for
     * auth-int. The result is H(HA1:nonce:HA2) without qop, or H(HA1:nonce:nc:cnonce:qop:HA2) with
     * it. Each H is written as lowercase hex and fed as text into the next step.
     */
    private static String getDigestResponseParam(
            String user, String password,
            String realm, String methodName,
            String uri, String serverNonce,
            String qop, String nonceCount,
            byte[] requestBody, String cnonce,
            String algorithm, String charset
        ) throws NoSuchAlgorithmException {

        String ha1 = calculateMD5(user + ":" + realm + ":" + password, algorithm, charset);

        String ha2;
        if (qop != null && qop.equals("auth-int")) {
            String hbody = calculateMD5(requestBody, algorithm);
            ha2 = calculateMD5(methodName + ":" + uri + ":" + hbody, algorithm, charset);
        } else {
            ha2 = calculateMD5(methodName + ":" + uri, algorithm, charset);
        }

        String response;
        if (qop == null) {
            response = calculateMD5(ha1 + ":" + serverNonce + ":" + ha2, algorithm, charset);
        } else {
            response = calculateMD5(ha1 + ":" + serverNonce + ":" + nonceCount + ":" + cnonce + ":" + qop + ":" + ha2, algorithm, charset);
        }

        return response;
    }

    /**
     * Hashes with whatever algorithm is given, despite the name. Null data gives the digest of
     * empty input, and an unknown charset falls back to the platform default encoding.
     */
    private static String calculateMD5(String data, String algorithm, String charset) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);

        if (data == null) {
            return toHexString(digest.digest());
        } else {
            byte[] bytes;

            try {
                bytes = digest.digest(data.getBytes(charset));
            } catch (UnsupportedEncodingException e) {
                bytes = digest.digest(data.getBytes());
            }

            return toHexString(bytes);
        }
    }

    /**
     * Byte-array form used for the auth-int body hash; null again hashes empty input.
     */
    private static String calculateMD5(byte[] data, String algorithm) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);

        if (data == null) {
            return toHexString(digest.digest());
        } else {
            return toHexString(digest.digest(data));
        }
    }

    /**
     * For example, 'Digest realm="r", nonce="n", qop="auth"' gives challenge=Digest, realm=r,
     * nonce=n and qop=auth.
     */
    private static Map<String, String> identifyAuthentication(String headerField) {
        Map<String, String> params = new HashMap<>();

        if (headerField != null) {
            String authChallenge = "";

            // Detection is by prefix and is case-sensitive. Any other scheme leaves challenge as
            // "", so the replace below strips every space and the whole header is split as
            // parameters.
            if (headerField.startsWith(HTTP_AUTHENTICATION_BASIC)) {
                authChallenge = HTTP_AUTHENTICATION_BASIC;
            } else if (headerField.startsWith(HTTP_AUTHENTICATION_DIGEST)) {
                authChallenge = HTTP_AUTHENTICATION_DIGEST;
            }

            String[] array = headerField
                    .replace(authChallenge + " ", "")
                    .split(",");

            params.put("challenge", authChallenge);

            // A quoted value that contains a comma is split apart. A fragment with no '=' is
            // skipped, so such a value keeps only its first part.
            for (String item : array) {
                // values such as base64 nonces may themselves contain '='
                String[] parts = item .split("=", 2);
                if (parts.length < 2) {
                    continue;
                }
                // Quotes are removed from values but keys keep their case, so
                // getAuthorizationRequest finds realm only if the server wrote the name in
                // lowercase.
                params.put(parts[0].trim(), parts[1].trim().replace("\"", ""));
            }
        }

        return params;
    }

    /**
     * Builds 16 characters, each one lowercase hex digit from nextInt(16), giving 64 random bits.
     */
    private static String generateCnonce() {
        String result = "";

        for (int i = 0; i < 16; i++) {
            result += Integer.toHexString(RANDOM.nextInt(16));
        }

        return result;
    }

    private static String toHexString(byte[] b) {
        // Two characters per byte, high nibble first.
        char[] buffer = new char[b.length * 2];
        int index = 0;

        for (byte i : b) {
            // Masking with 0xf removes sign extension: byte -1 shifted right is still -1, and &
            // 0xf turns it into 15, so 0xff prints as "ff".
            buffer[index++] = toHex[(i >> 4) & 0xf];
            buffer[index++] = toHex[i & 0xf];
        }

        return new String(buffer);
    }
}
