/*
 * Creates every HttpURLConnection the app uses and keeps the cookie string those connections
 * share. openConnection sets timeouts, the User-Agent and, when asked, a Cookie header built from
 * currentCookies. After each answer, NetUtil calls saveCookies, which merges the Set-Cookie
 * headers into cookies_value. Until some answer has set cookies, currentCookies falls back to the
 * copy MyApplication read at start, so a restored login is sent on the first requests.
 */
package com.vellarex.haigou.utils;

import com.vellarex.haigou.ui.main.MyApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Opens the app's HTTP and HTTPS connections (HTTPS checks the server against the platform's
 * trusted certificates) and keeps the session cookies the server sets.
 */
public class HttpsUtil {

    /**
     * The server's cookies as "name=value;" pairs, e.g. "sessionid=ab12;", "" when there are none.
     * Set from the Set-Cookie headers of every answer before its Handler runs.
     */
    public static volatile String cookies_value = "";

    /** True once saveCookies has written cookies_value from a server answer. */
    private static volatile boolean cookiesSaved = false;

    /**
     * Connecting may take at most 15 s and each read may wait at most 30 s; NetUtil turns a
     * timeout into its network error.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Opens a connection with the app's User-Agent; withSession adds the session cookies.
     */
    public static HttpURLConnection openConnection(String url, String method, boolean withSession)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // With caching off, every request reaches the server, so the Set-Cookie headers of every
        // answer are seen.
        conn.setUseCaches(false);
        if (MyApplication.UserAgentInfo != null) {
            conn.setRequestProperty("User-Agent", MyApplication.UserAgentInfo);
        }
        if (withSession) {
            // The stored form "a=1;b=2;" is parsed and rejoined as "a=1; b=2"; when there are no
            // cookies, no Cookie header is set.
            StringBuilder header = new StringBuilder();
            for (Map.Entry<String, String> cookie : parse(currentCookies()).entrySet()) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(cookie.getKey()).append('=').append(cookie.getValue());
            }
            if (header.length() > 0) {
                conn.setRequestProperty("Cookie", header.toString());
            }
        }
        return conn;
    }

    /**
     * Merges the answer's Set-Cookie headers into cookies_value. A cookie with an empty value or
     * Max-Age 0 is dropped.
     */
    static synchronized void saveCookies(HttpURLConnection conn) {
        // The jar is created only when the first Set-Cookie header appears, so an answer without
        // cookies leaves cookies_value and cookiesSaved untouched.
        Map<String, String> jar = null;
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            // The status line has a null key, and equalsIgnoreCase(null) is false, so it is
            // skipped.
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            if (jar == null) {
                jar = parse(currentCookies());
            }
            for (String setCookie : header.getValue()) {
                String[] parts = setCookie.split(";");
                // Only the leading name=value part is stored; a part without '=' or with an empty
                // name is skipped.
                int eq = parts[0].indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String name = parts[0].substring(0, eq).trim();
                String value = parts[0].substring(eq + 1).trim();
                boolean expired = value.length() == 0;
                for (int i = 1; i < parts.length; i++) {
                    // Attributes are lower-cased so that Max-Age matches in any case; a value that
                    // isn't a number is ignored.
                    String attribute = parts[i].trim().toLowerCase(Locale.US);
                    if (attribute.startsWith("max-age=")) {
                        try {
                            expired |= Long.parseLong(attribute.substring(8).trim()) <= 0;
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                // Example: a jar of a=1 and b=2, with the headers "b=3; Path=/" and "a=;
                // Max-Age=0", leaves only b=3.
                if (expired) {
                    jar.remove(name);
                } else {
                    jar.put(name, value);
                }
            }
        }
        if (jar != null) {
            StringBuilder cookies = new StringBuilder();
            for (Map.Entry<String, String> cookie : jar.entrySet()) {
                // Each cookie is written back as "name=value;" in first-seen order; a replaced
                // value keeps its place.
                cookies.append(cookie.getKey()).append('=').append(cookie.getValue()).append(';');
            }
            cookies_value = cookies.toString();
            cookiesSaved = true;
        }
    }

    /**
     * The session in use: cookies_value, or after a restart, until the server sets cookies, the
     * saved one MyApplication read.
     */
    private static String currentCookies() {
        String cookies = cookies_value;
        // Once cookiesSaved is set, an empty value stays empty, so a session the server removed is
        // not brought back from the startup copy.
        if ((cookies == null || cookies.length() == 0) && !cookiesSaved) {
            cookies = MyApplication.cookies_value;
        }
        return cookies == null ? "" : cookies;
    }

    private static Map<String, String> parse(String cookies) {
        Map<String, String> jar = new LinkedHashMap<String, String>();
        // Pieces without '=' or with nothing before it are dropped; when a name repeats, its last
        // value wins.
        for (String pair : cookies.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                jar.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return jar;
    }
}
