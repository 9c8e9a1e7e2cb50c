// Stand-in for RxHttp's CookieStore (rxhttp.wrapper.cookie.CookieStore); RxHttp is served by no registry.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** Keeps cookies per host in memory and in one file per host under the given folder. */
public final class CookieStore implements CookieJar {
    private final File dir;
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public CookieStore(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        List<Cookie> list = load(url);
        for (Cookie cookie : received) {
            list.removeIf(c -> c.name().equals(cookie.name()) && c.domain().equals(cookie.domain()) && c.path().equals(cookie.path()));
            list.add(cookie);
        }
        StringBuilder text = new StringBuilder();
        for (Cookie c : list) {
            if (c.persistent()) {
                text.append(c).append('\n');
            }
        }
        try {
            dir.mkdirs();
            Files.write(new File(dir, url.host()).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        List<Cookie> list = load(url);
        list.removeIf(c -> c.expiresAt() < now);
        for (Cookie c : list) {
            if (c.matches(url)) {
                result.add(c);
            }
        }
        return result;
    }

    private List<Cookie> load(HttpUrl url) {
        List<Cookie> list = cookies.get(url.host());
        if (list == null) {
            list = new ArrayList<>();
            File file = new File(dir, url.host());
            try {
                if (file.isFile()) {
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        Cookie c = Cookie.parse(url, line);
                        if (c != null) {
                            list.add(c);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            cookies.put(url.host(), list);
        }
        return list;
    }
}
