// Working replacement for okhttp-cookie-storage: a process-wide OkHttp CookieJar that keeps cookies in memory and drops them once expired.
package io.pelnevel.okhttpcookiestorage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class CookieStorage implements CookieJar {
    private static final CookieStorage INSTANCE = new CookieStorage();

    private final List<Cookie> cookies = new ArrayList<>();

    private CookieStorage() {
    }

    public static CookieStorage getInstance() {
        return INSTANCE;
    }

    /** Every unexpired cookie, for any host. */
    public synchronized List<Cookie> getCookies() {
        removeExpired();
        return new ArrayList<>(cookies);
    }

    /** A cookie replaces the stored one with the same name, domain and path; an already expired one only removes it. */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            cookies.removeIf(stored -> stored.name().equals(cookie.name())
                    && stored.domain().equals(cookie.domain())
                    && stored.path().equals(cookie.path()));
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    /** The unexpired cookies whose domain, path and secure flag match the URL. */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        removeExpired();
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        cookies.removeIf(cookie -> cookie.expiresAt() <= now);
    }
}
