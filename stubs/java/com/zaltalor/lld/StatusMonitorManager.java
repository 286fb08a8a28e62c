package com.zaltalor.lld;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zaltalor.mobileprint.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in (printer SDK): watches the current printer. Every few seconds it takes the printer's
 * status from the printer settings (LOST when the printer is no longer there, or is in
 * access-point mode while the phone is not on its access point), updates the
 * current printer and, when anything changed, posts its StatusEvent on EventBus. The other members
 * describe the current printer's status in words.
 */
public class StatusMonitorManager {
    private static final String TAG = "StatusMonitorManager";
    private static final long POLL_MS = 3000;
    private static final StatusMonitorManager instance = new StatusMonitorManager();
    private final Gson gson = new Gson();
    private Thread poller;

    public static StatusMonitorManager getInstance() {
        return instance;
    }

    public synchronized void onStart() {
        if (poller != null) return;
        poller = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    PrintBonjour device = BonjourUtils.getInstance().getOnLineDevice();
                    if (device != null) refresh(device);
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    Log.w(TAG, "status poll failed", e);
                }
            }
        }, "lld-status");
        poller.setDaemon(true);
        poller.start();
    }

    public synchronized void onStop() {
        if (poller != null) poller.interrupt();
        poller = null;
    }

    /**
     * Takes device's status from the printer settings; a printer in access-point mode that has
     * joined no network is LOST while the phone is not on its access point. When the status
     * changed and device is the current printer, stores it and posts its StatusEvent.
     */
    void refresh(PrintBonjour device) {
        String before = gson.toJson(new Object[]{device.getPrinterStatus(), device.getStatusEvent(), device.getStatusStatic()});
        PrintBonjour state = DeviceManager.getInstance().findPrinter(device.getMac());
        boolean accessPointOnly = state != null && state.getConnectModel() == 1 && TextUtils.isEmpty(state.getJoinedSsid());
        if (state == null || (accessPointOnly && !BonjourUtils.onAccessPoint(state))) {
            device.setPrinterStatus(PrinterStatus.PRINTER_LOST);
        } else {
            device.setPrinterStatus(state.getPrinterStatus());
            device.setStatusEvent(state.getStatusEvent());
            device.setStatusStatic(state.getStatusStatic());
        }
        BonjourUtils bonjour = BonjourUtils.getInstance();
        if (!before.equals(gson.toJson(new Object[]{device.getPrinterStatus(), device.getStatusEvent(), device.getStatusStatic()}))
                && device == bonjour.getOnLineDevice()) {
            bonjour.setOnLineDevice(device);
            EventBus.getDefault().post(device.getStatusEvent());
        }
    }

    private static StatusEvent event() {
        PrintBonjour device = BonjourUtils.getInstance().getOnLineDevice();
        return device == null ? new StatusEvent() : device.getStatusEvent();
    }

    public static boolean isHasTonerRemain() {
        StatusEvent e = event();
        return (isColorPrinter() ? e.TonerRemain_K_1820 : e.tonerRemain) >= 0;
    }

    public static boolean isColorPrinter() {
        PrintBonjour device = BonjourUtils.getInstance().getOnLineDevice();
        return device != null && device.is1820();
    }

    public static boolean isHasDrumRemain() {
        return event().drumRemain >= 0;
    }

    /** The status table of the current printer's series. */
    private HashMap<Integer, int[]> table(PrintBonjour device) {
        String type = DeviceManager.getInstance().getModelType(device.getPrintName()).name();
        boolean mfp = type.contains("MFP");
        if (device.is1820()) return mfp ? StatusHelper.statusStrings_1820_ADF : StatusHelper.statusStrings_1820_sfp;
        if (type.contains("_4020_")) return mfp ? StatusHelper.statusStrings_3020_4020_mfp : StatusHelper.statusStrings_3020_4020_sfp;
        if (type.contains("_2013_")) return mfp ? StatusHelper.statusStrings_2013_2700_mfp : StatusHelper.statusStrings_2013_2700_sfp;
        return StatusHelper.statusStrings;
    }

    /** The current printer is in error only with a warning, so it still prints. */
    public boolean isWarning() {
        PrintBonjour device = BonjourUtils.getInstance().getOnLineDevice();
        return device != null && device.getPrinterStatus() == PrinterStatus.PRINTER_ERROR
                && StatusHelper.WARNINGS.get(table(device)).contains(device.getStatusEvent().statusCode);
    }

    /** {title, message} of the current printer's status code, or null when it has none. */
    public String[] getStatusResume(Context context) {
        PrintBonjour device = BonjourUtils.getInstance().getOnLineDevice();
        if (device == null) return null;
        int[] texts = table(device).get(device.getStatusEvent().statusCode);
        Context c = context != null ? context : DeviceManager.getInstance().getContext();
        return texts == null ? null : new String[]{c.getString(texts[0]), c.getString(texts[1])};
    }

    private static final int[] COLORS = {R.string.status_n_color_c, R.string.status_n_color_m, R.string.status_n_color_y, R.string.status_n_color_k};

    /** {title, message} of a colour printer's toner-low bits (1 cyan, 2 magenta, 4 yellow, 8 black). */
    public String[] statusStringsTonnerLowStatus_1820_sfp(int code) {
        Context c = DeviceManager.getInstance().getContext();
        List<String> low = new ArrayList<>();
        for (int bit = 0; bit < 4; bit++) {
            if (code > 0 && (code & (1 << bit)) != 0) low.add(c.getString(COLORS[bit]));
        }
        return new String[]{c.getString(R.string.status_n_warning_toner_low), low.isEmpty()
                ? c.getString(R.string.status_n_warning_toner_low_msg)
                : c.getString(R.string.status_n_toner_low_1820_msg, String.join(", ", low))};
    }

    /** The C, M, Y, K levels of the current printer; all -1 when it has none. */
    private static int[] levels() {
        StatusEvent e = event();
        return new int[]{e.TonerRemain_C_1820, e.TonerRemain_M_1820, e.TonerRemain_Y_1820, e.TonerRemain_K_1820};
    }

    /**
     * {title, message} naming the cartridges of a colour printer that are below 10%, or null when
     * all are fine. The printers here have one set of cartridges, so index is not used.
     */
    public String[] statusStringsForiCartridgeStatus_1820_sfp(int index) {
        Context c = DeviceManager.getInstance().getContext();
        int[] levels = levels();
        List<String> low = new ArrayList<>();
        boolean empty = false;
        for (int i = 0; i < 4; i++) {
            if (levels[i] >= 0 && levels[i] < 10) low.add(c.getString(COLORS[i]));
            empty |= levels[i] == 0;
        }
        if (low.isEmpty()) return null;
        int title = isKrColorTonerOut() ? R.string.status_n_error_tonner_kr
                : empty ? R.string.status_n_error_toner_end : R.string.status_n_warning_toner_low;
        return new String[]{c.getString(title), c.getString(R.string.status_n_cartridge_msg, String.join(", ", low))};
    }

    public boolean isKrColorTonerOut() {
        return levels()[3] == 0;
    }

    public boolean isColorTonerOut() {
        return !getTonerColorString().isEmpty();
    }

    /** Names of the empty colour toners, comma separated. */
    public String getTonerColorString() {
        Context c = DeviceManager.getInstance().getContext();
        int[] levels = levels();
        List<String> empty = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (levels[i] == 0) empty.add(c.getString(COLORS[i]));
        }
        return String.join(", ", empty);
    }
}
