/*
 * Static HTTP helpers with no shared state; every request builds its own client or connection.
 * GET, POST and DELETE go through the Apache HttpClient, and getResponseByHttpGet and
 * getResponseByHttpPost are the base the byte-array and string wrappers call. Raw string POSTs,
 * JSON POSTs and file downloads use HttpURLConnection directly. Most failures are printed and
 * turned into null, false or an empty string, while the Apache paths rethrow the timeout or
 * host-connect exceptions that each method declares. input2byte and byte2Input convert between
 * streams and byte arrays for callers.
 */
package com.weldara.o2o.comm.html;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    private static final String TAG = "HttpHelper";

    /**
     * 请求超时
     */
    private static final int REQUEST_TIMEOUT = 30 * 1000; // 设置请求超时30秒钟
    /**
     * Read timeout of 30000 ms, applied only through getPreparedHttpClient, so the DELETE client
     * never gets it.
     */
    private static final int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时时间30秒钟
    /**
     * Read timeout of 15000 ms for the HttpURLConnection POSTs; those connections get no explicit
     * connect timeout.
     */
    private static final int SEND_TIMEOUT = 15 * 1000; // 设置等待数据超时时间15秒钟

    /**
     * A fresh client is returned on each call. "http.socket.timeout" and "http.connection.timeout"
     * are the Apache parameter names for the read and connect timeouts.
     */
    public static HttpClient getPreparedHttpClient() {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter("http.socket.timeout",
                SO_TIMEOUT);
        httpClient.getParams().setIntParameter(
                "http.connection.timeout", REQUEST_TIMEOUT);

        return httpClient;
    }

    /**
     * 通过get方式向指定的服务器发起请求
     *
     * @param uri          服务器地址
     * @param params       服务器get请求参数
     * @param paramsHeader 服务器请求头信息
     * @return 返回服务器的http响应信息
     * @throws SocketTimeoutException
     * @throws ConnectTimeoutException
     */
    public static HttpResponse getResponseByHttpGet(String uri,
                                                    Map<String, String> params, Map<String, String> paramsHeader)
            throws ConnectTimeoutException, SocketTimeoutException,
            HttpHostConnectException {
        // A null or empty uri fails at once with IllegalArgumentException, before any network
        // work.
        if (uri == null || uri.length() == 0)
            throw new IllegalArgumentException(
                    "server url shouldn`t be null!");
        StringBuilder sbURI = new StringBuilder(uri);
        StringBuilder sbParams = new StringBuilder();

        if (params != null && params.size() > 0) {
            sbURI.append("?");
            for (String key : params.keySet()) {
                sbParams.append(key).append("=");
                try {
                    String value = params.get(key);
                    // A null value is sent as an empty value, which gives "key=" rather than the
                    // text "null".
                    if (value == null) {
                        value = "";
                    }
                    sbParams.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sbParams.append(params.get(key));
                }
                sbParams.append("&");
                // Reassigned on every pass to all pairs so far minus the trailing '&', so after
                // the loop uri holds the complete query without a dangling separator.
                uri = sbParams.substring(0, sbParams.length() - 1);
            }
            uri = sbURI + uri;
        }
        Log.i(TAG, uri);
        HttpGet httpget = new HttpGet(uri);
        // 如果当前客户端持有头信息，则添加到请求对象中去
        if (paramsHeader != null) {
            // Each map key becomes one header, so a name can carry only one value from this map.
            for (String key : paramsHeader.keySet()) {
                httpget.addHeader(key, paramsHeader.get(key));
            }
        }
        HttpResponse httpResponse = null;
        // The three declared network exceptions reach the caller; any other failure is printed and
        // leaves httpResponse null.
        try {
            httpResponse = getPreparedHttpClient().execute(httpget);

            // Both branches are empty, so the response is returned whatever its status, and
            // callers must check the status themselves.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 200 返回数据
            } else {
                // 服务器错误
            }
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (HttpHostConnectException e) {
            throw e;
        } catch (Exception e) { // 失败，没有连接上网络
            e.printStackTrace();
        }
        return httpResponse;
    }

    /**
     * 通过post的方式向指定的服务器发送请求请求
     *
     * @param paramsBody   创建post请求体
     * @param paramsHeader http请求头信息
     * @param url          服务器地址
     * @return 返回服务器的http响应信息
     */
    public static HttpResponse getResponseByHttpPost(String url,
                                                     Map<String, String> paramsBody, Map<String, String> paramsHeader)
            throws ConnectTimeoutException {
        if (url == null || url.length() == 0)
            throw new IllegalArgumentException(
                    "server url shouldn`t be null!");

        // Body pairs follow the map's iteration order; a null map gives an empty form body.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        if (paramsBody != null) {
            for (String key : paramsBody.keySet()) {
                list.add(new BasicNameValuePair(key, paramsBody.get(key)));
            }
        }
        HttpPost post = new HttpPost(url);
        if (paramsHeader != null) {
            for (String key : paramsHeader.keySet()) {
                post.addHeader(key, paramsHeader.get(key));
            }
        }
        HttpEntity entity;
        try {
            // The pairs are sent as an application/x-www-form-urlencoded body, with names and
            // values encoded in UTF-8.
            entity = new UrlEncodedFormEntity(list, "UTF-8");
            post.setEntity(entity);
            HttpResponse response = getPreparedHttpClient().execute(post);
            // Only a 200 response is returned; any other status gives null, the same as a failure.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return response;
            }
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (Exception e) { // 失败，没有连接上网络
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过delete的方式向指定的服务器发送请求请求
     *
     * @param paramsHeader http请求头信息
     * @param url          服务器地址
     * @return 返回服务器的http响应信息
     */
    public static String getStringByHttpDelete(String url, Map<String, String> paramsHeader)
            throws ParseException, IOException {
        if (url == null || url.length() == 0)
            throw new IllegalArgumentException(
                    "server url shouldn`t be null!");
        String result = null;
        // This client is built directly rather than through getPreparedHttpClient, so it has a
        // connect timeout but no read timeout.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), REQUEST_TIMEOUT);
        HttpDelete delete = new HttpDelete(url);
        HttpResponse response = null;
        if (paramsHeader != null) {
            for (String key : paramsHeader.keySet()) {
                delete.addHeader(key, paramsHeader.get(key));
            }
        }

        // Execution errors are printed and leave response null, which makes the method return
        // null. ParseException or IOException thrown while reading the body does propagate.
        try {
            response = client.execute(delete);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 从 http body读取出需要的信息
        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);
        }
        return result;
    }

    /**
     * 得到http响应中的信息。二进制数据
     *
     * @param uri          服务器url
     * @param params       get参数
     * @param paramsHeader 头部信息
     * @return
     * @throws SocketTimeoutException
     * @throws ConnectTimeoutException
     */
    public static byte[] getByteArrayByHttpGet(String uri, Map<String, String> params, Map<String, String> paramsHeader) throws ConnectTimeoutException,
            SocketTimeoutException, HttpHostConnectException {
        // When the GET failed with a non-declared error, response is null, and the resulting
        // NullPointerException is caught inside the try, so null is returned.
        HttpResponse response = getResponseByHttpGet(uri, params, paramsHeader);
        byte[] ret = null;
        try {
            InputStream in = response.getEntity().getContent();
            ret = input2byte(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 得到http响应中的信息。二进制数据
     *
     * @param url          服务器url
     * @param paramsBody   post参数
     * @param paramsHeader 头部信息
     * @return
     */
    public static byte[] getByteArrayByHttpPost(String url,
                                                Map<String, String> paramsBody, Map<String, String> paramsHeader)
            throws ConnectTimeoutException {
        // The POST helper returns null for any non-200 status, so every such case also ends in a
        // null array here.
        HttpResponse response = getResponseByHttpPost(url, paramsBody,
                paramsHeader);
        byte[] ret = null;
        try {
            InputStream in = response.getEntity().getContent();
            ret = input2byte(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 得到http响应中的信息。字符串形式
     *
     * @param uri          服务器url
     * @param params       get参数
     * @param paramsHeader 头部信息
     * @return
     * @throws SocketTimeoutException
     * @throws ConnectTimeoutException
     */
    public static String getStringByHttpGet(String uri,
                                            Map<String, String> params, Map<String, String> paramsHeader)
            throws ConnectTimeoutException, SocketTimeoutException,
            HttpHostConnectException {

        HttpResponse response = getResponseByHttpGet(uri, params, paramsHeader);
        String ret = null;
        try {
            // The body is decoded with the charset the entity declares, or the library default if
            // it declares none. Timeouts that happen while reading the body are rethrown like
            // those from the request.
            ret = EntityUtils.toString(response.getEntity());
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (HttpHostConnectException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 得到http响应中的信息。字符串形式
     *
     * @param url          服务器url
     * @param paramsBody   post参数
     * @param paramsHeader 头部信息
     * @return
     */
    public static String getStringByHttpPost(String url,
                                             Map<String, String> paramsBody, Map<String, String> paramsHeader)
            throws ConnectTimeoutException {

        // paramsHeader is both input and output. On a non-null response the caller's map is
        // cleared and refilled with the response headers, so it must be mutable. With repeated
        // names such as two Set-Cookie headers, only the last value remains.
        HttpResponse response = getResponseByHttpPost(url, paramsBody,
                paramsHeader);
        if (response != null) {
            Header[] heads = response.getAllHeaders();
            if (paramsHeader != null) {
                paramsHeader.clear();
                for (Header head : heads) {
                    paramsHeader.put(head.getName(), head.getValue());
                }
            }
        }
        String ret = null;
        try {
            // A null response from a failed or non-200 POST throws inside the try and is caught,
            // so the method returns null.
            ret = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * byte转字节流
     *
     * @param buf
     * @return
     */
    public static final InputStream byte2Input(byte[] buf) {
        // The stream reads directly from buf, so later changes to the array are visible to it. A
        // null array fails here.
        return new ByteArrayInputStream(buf);
    }

    /**
     * 字节流转byte
     *
     * @param inStream
     * @return
     * @throws IOException
     */
    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        // Buffer of 1024 << 2 = 4096 bytes. The loop ends when read reports end of stream, and
        // closing inStream is left to the caller.
        byte[] buff = new byte[1024 << 2];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, buff.length)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

    /**
     * 使用post请求发送字符串
     *
     * @param url     服务器地址
     * @param content 发送内容
     * @return true:正常发送 false:发送失败
     */
    public static Boolean sendPostMessge(String url, String content) {
        // content is encoded with the platform default charset and is dereferenced before the url
        // check, so a null content fails with NullPointerException first.
        Boolean sendBoolean = false;
        byte[] messages = content.getBytes();
        if (url == null || url.length() == 0)
            throw new IllegalArgumentException(
                    "server url shouldn`t be null!");
        try {
            URL httpUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) httpUrl
                    .openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(SEND_TIMEOUT);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // Content-Length is the byte count, not the character count, so multibyte text is
            // measured correctly.
            urlConnection.setRequestProperty("Content-Length",
                    String.valueOf(messages.length));
            urlConnection.setRequestMethod("POST");
            urlConnection.connect();
            DataOutputStream out = new DataOutputStream(
                    urlConnection.getOutputStream());
            out.write(messages, 0, messages.length);
            // Only a 200 status yields true; any other status, a malformed URL or an I/O error
            // gives false.
            if (urlConnection.getResponseCode() == HttpStatus.SC_OK) {
                sendBoolean = true;
            }
            out.flush();
            out.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sendBoolean;

    }

    /**
     * Returns the File once the whole body is written, or null after a failure, which may leave it
     * missing, empty or partial. createNewFile leaves an existing file in place, and
     * FileOutputStream truncates it before writing.
     */
    public static File downLoadFile(String url, String filePath) {
        File file = new File(filePath);
        URL mURL = null;
        // Copy buffer of 1024 bytes. The builder created below is not used for the download
        // itself.
        byte buffer[] = new byte[1024];
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                .newInstance();
        try {
            DocumentBuilder builder = builderFactory
                    .newDocumentBuilder();
            mURL = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) mURL
                    .openConnection();
            // The input stream is opened before the file is created, so a connection failure or an
            // error status stops before the file is touched.
            InputStream input = urlConnection.getInputStream();
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // Copies in 1024-byte reads until read returns -1; the finally block closes both
                // streams and disconnects even when a write fails.
                while (true) {
                    int len = input.read(buffer, 0, 1024);
                    if (len == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, len);
                }
            } finally {
                fileOutputStream.close();
                input.close();
                urlConnection.disconnect();
            }
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the response body as text, or an empty string on any non-200 status or caught I/O
     * error. paramsHeader and data must be non-null, because a NullPointerException is not among
     * the caught exceptions.
     */
    public static String jsonDataHttpPost(String uri, String data,
                                          Map<String, String> paramsHeader) {
        StringBuffer sb = new StringBuffer();
        try {
            URL url = new URL(uri);
            Log.i(TAG, uri);
            HttpURLConnection httpConn = (HttpURLConnection) url
                    .openConnection();
            // Caller headers are added first, so the setRequestProperty calls below replace any
            // caller value for Content-length, Content-Type or Charset.
            for (String key : paramsHeader.keySet()) {
                httpConn.addRequestProperty(key, paramsHeader.get(key));
            }
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            httpConn.setReadTimeout(SEND_TIMEOUT);

            // The length is counted in UTF-8 bytes: "héllo" is 5 characters but 6 bytes.
            byte[] requestStringBytes = data.getBytes("UTF-8");
            httpConn.setRequestProperty("Content-length", ""
                    + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Charset", "UTF-8");

            OutputStream outputStream = httpConn.getOutputStream();
            outputStream.write(requestStringBytes);
            outputStream.flush();
            outputStream.close();
            // The stream is closed before the status is read, so the whole body has been written
            // before the request is answered.
            int responseCode = httpConn.getResponseCode();
            if (HttpStatus.SC_OK == responseCode) {
                // 读取响应
                BufferedReader responseReader = null;
                responseReader = new BufferedReader(new InputStreamReader(
                        httpConn.getInputStream(), "UTF-8"));
                String readLine;
                // readLine strips line endings and each line gets "\n" back, so "a\r\nb" becomes
                // "a\nb\n".
                while ((readLine = responseReader.readLine()) != null) {

                    sb.append(readLine).append("\n");
                }
                responseReader.close();
            }

        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
