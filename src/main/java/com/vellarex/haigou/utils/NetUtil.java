/*
 * Runs every HTTP exchange of the app on a shared pool of worker threads and reports the result to
 * a Handler, which delivers it on its own thread. The public methods only build the URL, the
 * content type and the body. request turns the body into bytes and multipart assembles a multipart
 * body in memory; both end in send, which opens the connection through HttpsUtil, stores any new
 * cookies and replies. download writes a file instead and reports progress through copy.
 * saveCookie and clearCookie change the session that HttpsUtil sends.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.returngoods.DataBean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求工具. Each request runs on a worker thread and answers the caller's Handler with
 * msg.what = the HTTP status (200, 201, 404, 500...) and msg.obj = the answer's text;
 * msg.what = 2046 when the server can't be reached or doesn't answer in time, 600 on any other
 * failure (msg.obj null). Requests carry the login session cookies.
 * Downloads answer 1 (progress, msg.arg1 = percent), 2 (file complete) or 0 (failed).
 */
public class NetUtil {

    /** 网络不通或超时 */
    private static final int NETWORK_ERROR = 2046;
    /** 其他错误 */
    private static final int REQUEST_ERROR = 600;

    /**
     * The codes 0, 1 and 2 are never HTTP statuses, so they can't be confused with a request's
     * answer.
     */
    private static final int DOWNLOAD_FAILED = 0;
    private static final int DOWNLOAD_PROGRESS = 1;
    private static final int DOWNLOAD_FINISHED = 2;

    /**
     * Used for request bodies and multipart text; answers are decoded as UTF-8 too.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    /**
     * A cached pool starts a thread whenever all threads are busy and drops idle ones, so requests
     * never wait for each other; daemon threads don't keep the process from ending.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NetUtil");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static boolean isNetworkConnected(Context context) {
        // A missing context, a missing connectivity service or no active network all count as
        // offline, and so does a network that is still connecting.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** GET; params (may be null) become the query string. */
    public static void downloadString(String url, List<BasicNameValuePair> params, Handler handler) {
        // Sends no body; null or empty params leave the url unchanged.
        request("GET", withQuery(url, params), null, null, handler);
    }

    public static void getInfo(String url, List<BasicNameValuePair> params, Handler handler) {
        downloadString(url, params, handler);
    }

    /** POST of JSON text; a null body is sent empty. */
    public static void getNetInfoByPost(String url, String json, Handler handler) {
        // The body goes out as UTF-8 with a JSON content type; an empty body still sets
        // Content-Type and a length of 0.
        request("POST", url, JSON_TYPE, json == null ? "" : json, handler);
    }

    /** POST of form fields. */
    public static void getNetInfoByPost(String url, Map<String, String> form, Handler handler) {
        // The map is read on the calling thread in its own iteration order, so a null map fails
        // here rather than on the worker.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> field : form.entrySet()) {
            params.add(new BasicNameValuePair(field.getKey(), field.getValue()));
        }
        request("POST", url, FORM_TYPE, encode(params), handler);
    }

    /** PUT of form fields (params may be null: empty body). */
    public static void putData(String url, List<BasicNameValuePair> params, Handler handler) {
        request("PUT", url, FORM_TYPE, params == null ? "" : encode(params), handler);
    }

    public static void deleteData(String url, List<BasicNameValuePair> params, Handler handler) {
        // The parameters go into the query string; the DELETE carries no body.
        request("DELETE", withQuery(url, params), null, null, handler);
    }

    /** POST of form fields to a url that already carries its query. */
    public static void uploadString(String url, List<BasicNameValuePair> params, Handler handler) {
        // Unlike downloadString, the params form the body, not the query.
        request("POST", url, FORM_TYPE, params == null ? "" : encode(params), handler);
    }

    /** POST multipart/form-data with the file as part "file". */
    public static void uploadFile(String filePath, String url, Handler handler) {
        List<String> files = new ArrayList<String>();
        files.add(filePath);
        // No other parts are sent; a file that can't be read ends in code 600 without contacting
        // the server.
        multipart(url, new LinkedHashMap<String, String>(), "file", files, handler);
    }

    /** POST multipart/form-data: one part per field, then each image as part "images". */
    public static void CommitReturnGoods(ArrayList<String> imagePaths, List<DataBean> fields,
            String url, Handler handler) {
        // A repeated key keeps its first position but takes the last value.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (DataBean field : fields) {
            map.put(field.getKey(), field.getValue());
        }
        multipart(url, map, "images", imagePaths, handler);
    }

    /** POST multipart/form-data: parts title, link, content, then each image as part "images". */
    public static void CommitNewTopic(ArrayList<String> imagePaths, String title, String link,
            String content, String url, Handler handler) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("title", title);
        map.put("link", link);
        map.put("content", content);
        // A null title, link or content is sent as an empty part.
        multipart(url, map, "images", imagePaths, handler);
    }

    public static void downloadApp(Context context, String url, String filePath, Handler handler) {
        download(url, filePath, handler);
    }

    public static void downloadAddress(Context context, String url, String filePath, Handler handler) {
        download(url, filePath, handler);
    }

    /**
     * Keeps the session cookies for the next requests and the next start (preferences
     * "LoginCookies", key "Cookies"). An empty value keeps the session there is.
     */
    public static void saveCookie(Context context, String cookie) {
        // Both static copies are set so that HttpsUtil's current value and its startup fallback
        // agree; commit writes the preferences synchronously on the calling thread.
        if (cookie == null || cookie.length() == 0) {
            return;
        }
        HttpsUtil.cookies_value = cookie;
        MyApplication.cookies_value = cookie;
        context.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE).edit()
                .putString("Cookies", cookie).commit();
    }

    /** Forgets the session (logout). */
    public static void clearCookie(Context context) {
        // Both copies are emptied because HttpsUtil falls back to MyApplication's copy while no
        // answer has set cookies.
        HttpsUtil.cookies_value = "";
        MyApplication.cookies_value = "";
        context.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE).edit().remove("Cookies")
                .commit();
    }

    private static void request(final String method, final String url, final String contentType,
            final String body, final Handler handler) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The body is encoded on the worker; null means no body, as for GET and DELETE.
                send(method, url, contentType, body == null ? null : body.getBytes(UTF_8), handler);
            }
        });
    }

    private static void multipart(final String url, final Map<String, String> fields,
            final String filePart, final List<String> filePaths, final Handler handler) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each request gets a fresh random boundary.
                String boundary = UUID.randomUUID().toString();
                // The whole body is built in memory first, so its exact length is known for
                // fixed-length streaming; each file is held in memory in full.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        String value = field.getValue() == null ? "" : field.getValue();
                        // Each field is written as "--boundary", CRLF, a Content-Disposition with
                        // its name, a blank line, the value and CRLF.
                        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                + field.getKey() + "\"\r\n\r\n" + value + "\r\n").getBytes(UTF_8));
                    }
                    if (filePaths != null) {
                        for (String path : filePaths) {
                            File file = new File(path);
                            // Each file part takes the name filePart, the file's own name and a
                            // generic binary type, and its bytes follow unchanged.
                            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                    + filePart + "\"; filename=\"" + file.getName()
                                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                                    .getBytes(UTF_8));
                            InputStream in = new FileInputStream(file);
                            try {
                                copy(in, body, 0, null);
                            } finally {
                                in.close();
                            }
                            body.write("\r\n".getBytes(UTF_8));
                        }
                    }
                    // The closing boundary ends with "--", as multipart requires.
                    body.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
                } catch (IOException e) {
                    // A file that can't be read reports 600, and nothing is sent.
                    reply(handler, REQUEST_ERROR, null);
                    return;
                }
                send("POST", url, "multipart/form-data; boundary=" + boundary, body.toByteArray(),
                        handler);
            }
        });
    }

    /** Runs on a worker thread: sends the request and answers the handler. */
    private static void send(String method, String url, String contentType, byte[] body,
            Handler handler) {
        int what;
        String text = null;
        try {
            HttpURLConnection conn = HttpsUtil.openConnection(url, method, true);
            try {
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    // With a fixed length, the body is sent in one piece, not chunked.
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                // getResponseCode sends the request and reads the status; a 404 becomes msg.what
                // 404.
                what = conn.getResponseCode();
                // Cookies are merged before the body is read and before the handler hears back, so
                // the handler's next request already carries them.
                HttpsUtil.saveCookies(conn);
                // For 400 and above getInputStream throws, so the error stream is read instead; it
                // may be null when the answer has no body, which leaves text null.
                InputStream in = what >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (in != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try {
                        copy(in, bytes, 0, null);
                    } finally {
                        in.close();
                    }
                    text = bytes.toString("UTF-8");
                }
            } finally {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            // This catch comes before the one for IOException, its superclass, so a malformed URL
            // gives 600 instead of 2046.
            what = REQUEST_ERROR;
        } catch (IOException e) {
            // Timeouts, refused connections and broken reads all end up here.
            what = NETWORK_ERROR;
            text = null;
        } catch (RuntimeException e) {
            // For example, a URL that opens a connection other than HTTP fails the cast in
            // openConnection and ends up here.
            what = REQUEST_ERROR;
            text = null;
        }
        reply(handler, what, text);
    }

    private static void download(final String url, final String filePath, final Handler handler) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                try {
                    // Downloads are sent without session cookies.
                    HttpURLConnection conn = HttpsUtil.openConnection(url, "GET", false);
                    try {
                        // Any status other than 200 is turned into an exception so that it takes
                        // the same failure path.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + conn.getResponseCode());
                        }
                        // Missing folders on the target path are created; if that fails, the error
                        // shows when the file is opened.
                        File dir = file.getParentFile();
                        if (dir != null) {
                            dir.mkdirs();
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            // getContentLength is -1 when the server gives no length, and then no
                            // progress is reported.
                            copy(in, out, conn.getContentLength(), handler);
                        } finally {
                            in.close();
                            out.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // Every failure deletes the partly written file before reporting 0, so a file
                    // at filePath after code 2 is complete.
                    file.delete();
                    reply(handler, DOWNLOAD_FAILED, null);
                    return;
                }
                reply(handler, DOWNLOAD_FINISHED, filePath);
            }
        });
    }

    /**
     * Copies in to out. With a handler and a known total (above 0), each new percent done goes to
     * it as what 1, arg1 = percent.
     */
    private static void copy(InputStream in, OutputStream out, long total, Handler handler)
            throws IOException {
        // Reads in 8 KB pieces until the end of the stream.
        byte[] buffer = new byte[8192];
        long done = 0;
        int reported = -1;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            done += count;
            if (handler != null && total > 0) {
                // done * 100 is computed as a long so large files don't overflow; for example,
                // 8192 of 200000 bytes gives 4.
                int percent = (int) (done * 100 / total);
                // A percent is sent only when it changes, so there is at most one message per
                // percent.
                if (percent != reported) {
                    reported = percent;
                    handler.sendMessage(handler.obtainMessage(DOWNLOAD_PROGRESS, percent, 0));
                }
            }
        }
    }

    private static void reply(Handler handler, int what, Object obj) {
        // Without a handler, the result is dropped.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    private static String withQuery(String url, List<? extends NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Joins with '&' when the url already has a query, else with '?': "x?a=1" with b=2 gives
        // "x?a=1&b=2".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + encode(params);
    }

    private static String encode(List<? extends NameValuePair> params) {
        StringBuilder text = new StringBuilder();
        try {
            for (NameValuePair param : params) {
                if (text.length() > 0) {
                    text.append('&');
                }
                // URLEncoder uses form encoding, so a space becomes "+"; a null value gives
                // "name=" with nothing after it.
                text.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=');
                if (param.getValue() != null) {
                    text.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }
}
