package utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Network checks. The printer's access point and the internet check address are settings
 * (system properties mobileprint.printerAddress and mobileprint.internetCheckUrl), with the
 * real addresses as defaults.
 */
public class HttpUtil {

    private static final int TIMEOUT = 5000;

    public static String printerAddress() {
        return System.getProperty("mobileprint.printerAddress", "192.168.223.1");
    }

    /**
     * Succeeds when the internet answers; "no internet" arrives through onError, on the main thread.
     */
    public Single<Boolean> httpCheck() {
        return Single.fromCallable(() -> {
            String url = System.getProperty("mobileprint.internetCheckUrl",
                    "http://connectivitycheck.gstatic.com/generate_204");
            HttpURLConnection connection = open(url);
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                return true;
            } finally {
                connection.disconnect();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The printer's Wi-Fi info (JSON) from its access point, or null on any failure. Blocking.
     */
    public String httpGetrRequest() {
        try {
            HttpURLConnection connection = open("http://" + printerAddress() + "/wifiinfo");
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }
}
