package com.zaltalor.lld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.zaltalor.mobileprint.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the printer SDK's device layer (the real one drives printers; there are none here).
 * The printers come from a settings file: stub_printers.json in the app's files dir when there is
 * one, else R.raw.stub_printers (stubs/res/raw). Model names map to model_type; Wi-Fi set-up
 * changes the access-point printer's state in that file; the ID-card image correction works on
 * the bitmaps for real; print, scan and fax jobs are recorded under &lt;workDir&gt;/stub-printer/jobs.
 * Nothing opens a connection: 192.168.223.1, the address of a printer's own access point, is only
 * a label here.
 */
public class DeviceManager {

    public enum model_type {
        model_type_unkown,
        model_type_2013_SFP, model_type_2013_SFP_2700, model_type_2013_SFP_2700_BLE,
        model_type_2013_MFP_FB, model_type_2013_MFP_FB_2700, model_type_2013_MFP_FB_2700_BLE,
        model_type_2013_MFP_FB_ADF, model_type_2013_MFP_FB_ADF_2700, model_type_2013_MFP_FB_ADF_2700_BLE,
        model_type_2013_MFP_FB_ADF_FAX,
        model_type_5103_SFP, model_type_5103_MFP_FB, model_type_5103_MFP_FB_ADF, model_type_5103_MFP_FB_ADF_DUPLEX,
        model_type_5103_MFP_FB_ADF_FAX, model_type_5103_MFP_FB_BLE, model_type_5103_MFP_ULTIMATE_NO_FAX,
        model_type_4020_SFP, model_type_4020_MFP_FB_ADF, model_type_4020_MFP_ULTIMATE
    }

    /** The end of a print, scan or fax job. */
    public interface JobListener {
        /** jobDir holds job.json (the settings the job got); pages are the pages sent or scanned. */
        void onSuccess(File jobDir, List<String> pages);

        void onFailure(String message);
    }

    public static final String PRINTERS_FILE = "stub_printers.json";
    static final String AP_ADDRESS = "192.168.223.1";
    static final String LAN_ADDRESS = "127.0.0.1";

    /** Model and series names the SDK knows. */
    private static final Map<String, model_type> MODELS = new HashMap<>();

    static {
        MODELS.put("M6700DW Plus Series", model_type.model_type_5103_MFP_FB_BLE);
        MODELS.put("M6750DW Series", model_type.model_type_5103_MFP_ULTIMATE_NO_FAX);
        MODELS.put("P5100W Series", model_type.model_type_5103_SFP);
        MODELS.put("M5170FDW Series", model_type.model_type_5103_MFP_FB_ADF_FAX);
        MODELS.put("P3310DW Series", model_type.model_type_4020_SFP);
        MODELS.put("P3310DN Series", model_type.model_type_4020_SFP);
        MODELS.put("M7310DW Series", model_type.model_type_4020_MFP_FB_ADF);
        MODELS.put("M7330FDW Series", model_type.model_type_4020_MFP_ULTIMATE);
        MODELS.put("P2500W Series", model_type.model_type_2013_SFP);
        MODELS.put("M2700W Series", model_type.model_type_2013_MFP_FB_2700_BLE);
        MODELS.put("M2760FDW Series", model_type.model_type_2013_MFP_FB_ADF_FAX);
    }

    private static final String[] PAPERS = {"A4", "A5", "A5_Hor", "B5", "Letter", "Legal"};
    private static final int[][] PAPER_MM = {{210, 297}, {148, 210}, {210, 148}, {182, 257}, {216, 279}, {216, 356}};

    private static final DeviceManager instance = new DeviceManager();
    private final Gson gson = new Gson();
    private Context context;
    private String workDir;

    public static DeviceManager getInstance() {
        return instance;
    }

    public void init(Context context, String workDir) {
        this.context = context.getApplicationContext();
        this.workDir = workDir;
        StatusMonitorManager.getInstance().onStart();
    }

    Context getContext() {
        return context;
    }

    /** The type of a model or series name; model_type_unkown for any other name. */
    public model_type getModelType(String name) {
        model_type type = name == null ? null : MODELS.get(name.trim());
        return type == null ? model_type.model_type_unkown : type;
    }

    /** The printers of the settings file, read afresh. */
    public synchronized List<PrintBonjour> getPrinters() {
        File file = new File(context.getFilesDir(), PRINTERS_FILE);
        try (InputStream in = file.exists() ? new FileInputStream(file)
                : context.getResources().openRawResource(R.raw.stub_printers)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return parsePrinters(bytes.toString("UTF-8"));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public static List<PrintBonjour> parsePrinters(String json) {
        List<PrintBonjour> printers = new Gson().fromJson(json, new TypeToken<List<PrintBonjour>>() {
        }.getType());
        return printers == null ? new ArrayList<>() : printers;
    }

    /** The printer whose own access point is up (connectModel 1 in the settings), or null. */
    public static PrintBonjour accessPointPrinter(List<PrintBonjour> printers) {
        for (PrintBonjour p : printers) {
            if (p.getConnectModel() == 1) return p;
        }
        return null;
    }

    /** The printer of the settings with this MAC address, or null. */
    PrintBonjour findPrinter(String mac) {
        for (PrintBonjour p : getPrinters()) {
            if (mac != null && mac.equalsIgnoreCase(p.getMac())) return p;
        }
        return null;
    }

    /** Host name of the printer whose access point is at ip, or null when none answers. */
    public String getHostNameBySlp(String ip) {
        PrintBonjour p = accessPointPrinter(getPrinters());
        return p != null && AP_ADDRESS.equals(ip) ? p.getServerName() : null;
    }

    /**
     * Has the access-point printer at ip join the network ssid (it takes any password and security
     * type); from then on discovery finds it on the LAN. The change is kept in the app's settings
     * file.
     */
    public synchronized boolean utilSetDeviceWifi(String ip, String ssid, String pwd, int security) {
        List<PrintBonjour> printers = getPrinters();
        PrintBonjour p = accessPointPrinter(printers);
        if (p == null || !AP_ADDRESS.equals(ip) || TextUtils.isEmpty(ssid)) return false;
        return join(printers, p, ssid);
    }

    /**
     * Has the printer with this MAC address, told the network over Bluetooth, join the network
     * ssid, as utilSetDeviceWifi does.
     */
    public synchronized boolean bleSetDeviceWifi(String mac, String ssid) {
        List<PrintBonjour> printers = getPrinters();
        for (PrintBonjour p : printers) {
            if (p.getMac().equalsIgnoreCase(mac) && !TextUtils.isEmpty(ssid)) return join(printers, p, ssid);
        }
        return false;
    }

    private boolean join(List<PrintBonjour> printers, PrintBonjour p, String ssid) {
        p.setJoinedSsid(ssid);
        try {
            Files.write(new File(context.getFilesDir(), PRINTERS_FILE).toPath(),
                    gson.toJson(printers).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Finds the card in the photo src: of the pixels that stand out from the photo's border colour
     * (in rows and columns where there are enough of them), the ones farthest towards each corner.
     * Fills points with top-left, top-right, bottom-right and bottom-left; the photo's own corners
     * where nothing stands out. Returns 0, or -1 when src cannot be read.
     */
    public int ipsImgCorrectGetKeyPs(String src, int[][] points, int mode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int fullWidth = options.outWidth, fullHeight = options.outHeight;
        if (fullWidth <= 0 || fullHeight <= 0) return -1;
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.max(fullWidth, fullHeight) / 400);
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) return -1;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x += (y == 0 || y == h - 1) ? 1 : Math.max(1, w - 1)) {
                int c = px[y * w + x];
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        int background = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        boolean[] stands = new boolean[w * h];
        int[] rows = new int[h], cols = new int[w];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int d = Math.abs(Color.red(c) - Color.red(background)) + Math.abs(Color.green(c) - Color.green(background))
                    + Math.abs(Color.blue(c) - Color.blue(background));
            if (d > 90) {
                stands[i] = true;
                rows[i / w]++;
                cols[i % w]++;
            }
        }
        int[][] corners = {{0, 0}, {w - 1, 0}, {w - 1, h - 1}, {0, h - 1}};
        long[] best = {Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE};
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (!stands[i] || rows[y] <= w / 50 || cols[x] <= h / 50) continue;
            long[] score = {-x - y, x - y, x + y, y - x};
            for (int k = 0; k < 4; k++) {
                if (score[k] > best[k]) {
                    best[k] = score[k];
                    corners[k] = new int[]{x, y};
                }
            }
        }
        for (int k = 0; k < 4; k++) {
            points[k][0] = Math.round(corners[k][0] * (float) fullWidth / w);
            points[k][1] = Math.round(corners[k][1] * (float) fullHeight / h);
        }
        return 0;
    }

    /**
     * Straightens the quadrilateral points (top-left, top-right, bottom-right, bottom-left) of src
     * into a rectangle and writes it to dst as PNG. Returns 0, or -1 when src or dst fails.
     */
    public int ipsImgCorrect(String src, String dst, int[][] points, int mode) {
        Bitmap source = BitmapFactory.decodeFile(src);
        if (source == null) return -1;
        float[] from = new float[8];
        for (int k = 0; k < 4; k++) {
            from[2 * k] = points[k][0];
            from[2 * k + 1] = points[k][1];
        }
        int w = Math.round(Math.max(distance(from, 0, 1), distance(from, 3, 2)));
        int h = Math.round(Math.max(distance(from, 0, 3), distance(from, 1, 2)));
        if (w < 2 || h < 2) {
            w = source.getWidth();
            h = source.getHeight();
            from = new float[]{0, 0, w, 0, w, h, 0, h};
        }
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(from, 0, new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        try (OutputStream stream = new FileOutputStream(dst)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static float distance(float[] p, int a, int b) {
        return (float) Math.hypot(p[2 * a] - p[2 * b], p[2 * a + 1] - p[2 * b + 1]);
    }

    /** Sends the pages (image files) to printer: the job folder keeps the settings and copies of them. */
    public void print(PrintBonjour printer, PrintSetting setting, List<String> pagePaths, JobListener listener) {
        send("print", printer, setting, pagePaths, listener);
    }

    /** Faxes the pages through printer to setting.phones, recorded like a print job. */
    public void fax(PrintBonjour printer, FaxSetting setting, List<String> pagePaths, JobListener listener) {
        send("fax", printer, setting, pagePaths, listener);
    }

    /**
     * Scans on printer into outDir: one page from the glass ("fb"), two sheets from the feeder
     * ("adf"), or both sides of them ("adf_duplex"), each of the paper size at the resolution
     * asked, in colour for mode "color"; JPEG files, or one PDF for fileType "PDF".
     */
    public void scan(PrintBonjour printer, ScanSetting setting, String outDir, JobListener listener) {
        File jobDir = startJob("scan", printer, setting, listener);
        if (jobDir == null) return;
        int pages = "adf_duplex".equals(setting.source) ? 4 : "adf".equals(setting.source) ? 2 : 1;
        int paper = Math.max(0, java.util.Arrays.asList(PAPERS).indexOf(setting.paper));
        int[] dpi = resolution(setting.resolution);
        int w = Math.round(PAPER_MM[paper][0] / 25.4f * dpi[0]), h = Math.round(PAPER_MM[paper][1] / 25.4f * dpi[1]);
        String name = new File(outDir, "scan_" + jobDir.getName()).getPath();
        List<String> files = new ArrayList<>();
        new File(outDir).mkdirs();
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                Bitmap page = scannedPage(w, h, i, "color".equals(setting.mode));
                if ("PDF".equalsIgnoreCase(setting.fileType)) {
                    PDPage pdfPage = new PDPage(new PDRectangle(PAPER_MM[paper][0] / 25.4f * 72, PAPER_MM[paper][1] / 25.4f * 72));
                    pdf.addPage(pdfPage);
                    try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
                        content.drawImage(JPEGFactory.createFromImage(pdf, page), 0, 0,
                                pdfPage.getMediaBox().getWidth(), pdfPage.getMediaBox().getHeight());
                    }
                } else {
                    try (OutputStream out = new FileOutputStream(name + "_" + i + ".jpg")) {
                        page.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    files.add(name + "_" + i + ".jpg");
                }
                page.recycle();
            }
            if (pdf.getNumberOfPages() > 0) {
                pdf.save(name + ".pdf");
                files.add(name + ".pdf");
            }
        } catch (IOException e) {
            listener.onFailure(context.getString(R.string.PT_status_n_status_senddata_failed));
            return;
        }
        listener.onSuccess(jobDir, files);
    }

    /** {x, y} dpi from "300" or "200x100"; 300 dpi when unreadable. */
    private static int[] resolution(String text) {
        try {
            String[] parts = text.split("x");
            int x = Integer.parseInt(parts[0].trim());
            return new int[]{x, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : x};
        } catch (RuntimeException e) {
            return new int[]{300, 300};
        }
    }

    /** What the scanner sees on a sheet: a frame and the page number. */
    private static Bitmap scannedPage(int w, int h, int number, boolean color) {
        Bitmap page = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color ? Color.rgb(30, 111, 217) : Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(w / 100f);
        canvas.drawRect(w * .05f, h * .05f, w * .95f, h * .95f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(h / 8f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(number), w / 2f, h / 2f, paint);
        return page;
    }

    private void send(String kind, PrintBonjour printer, Object setting, List<String> pagePaths, JobListener listener) {
        File jobDir = startJob(kind, printer, setting, listener);
        if (jobDir == null) return;
        List<String> copies = new ArrayList<>();
        try {
            for (String path : pagePaths) {
                String ext = path.substring(path.lastIndexOf('.') + 1);
                File copy = new File(jobDir, "page." + (copies.size() + 1) + "." + ext);
                Files.copy(new File(path).toPath(), copy.toPath());
                copies.add(copy.getPath());
            }
        } catch (IOException | RuntimeException e) {
            listener.onFailure(context.getString(R.string.PT_status_n_status_senddata_failed));
            return;
        }
        listener.onSuccess(jobDir, copies);
    }

    /**
     * The folder of a new job, holding job.json with the printer and the settings; null, after
     * telling the listener, when the printer is lost.
     */
    private File startJob(String kind, PrintBonjour printer, Object setting, JobListener listener) {
        PrintBonjour state = printer == null ? null : findPrinter(printer.getMac());
        String failed = context.getString(R.string.PT_status_n_status_senddata_failed);
        if (state == null || state.getPrinterStatus() == PrinterStatus.PRINTER_LOST) {
            listener.onFailure(failed);
            return null;
        }
        File dir = new File(workDir != null ? workDir : context.getFilesDir().getPath(), "stub-printer/jobs/"
                + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + "-" + kind);
        JsonObject job = new JsonObject();
        job.addProperty("printer", state.getPrintOrginName());
        job.add("setting", gson.toJsonTree(setting));
        try {
            Files.createDirectories(dir.toPath());
            Files.write(new File(dir, "job.json").toPath(), job.toString().getBytes(StandardCharsets.UTF_8));
            return dir;
        } catch (IOException e) {
            listener.onFailure(failed);
            return null;
        }
    }
}
