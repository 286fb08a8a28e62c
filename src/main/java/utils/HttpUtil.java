package utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Network checks and downloads. The printer's access point and the internet check address are settings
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
            return get("http://" + printerAddress() + "/wifiinfo");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The body of a GET that answers 200, as UTF-8 text. Blocking.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(connection.getInputStream(), out);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads url into dest, which exists only once the whole file has arrived. Blocking.
     */
    public void downloadPrintFile(String url, File dest) throws IOException {
        HttpURLConnection connection = open(url);
        File part = new File(dest.getPath() + ".part");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (OutputStream out = new FileOutputStream(part)) {
                copy(connection.getInputStream(), out);
            }
            if (!part.renameTo(dest)) throw new IOException("cannot write " + dest);
        } finally {
            part.delete();
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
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
