package com.zaltalor.lld;

import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.bean.PrintBean;

/**
 * Stand-in (printer SDK): one printer as discovery reports it; also the current printer that
 * BonjourUtils keeps and the app posts on EventBus (a new PrintBonjour(), with no printName, means
 * "no printer"). A plain Gson bean: the printer settings file is a JSON array of these.
 */
public class PrintBonjour {
    private String printName;
    private String printOrginName;
    private String printSeriesName;
    private String serverName;
    private String printIp;
    private String printSsid;
    private String mac;
    /** 0 over the LAN, 1 through the printer's own access point (192.168.223.1), 2 over P2P. */
    private int connectModel;
    private int printerStatus = PrinterStatus.PRINTER_ONLINE;
    private StatusEvent statusEvent = new StatusEvent();
    private StatusStatic statusStatic = new StatusStatic();
    private PrintBean printBean;
    private boolean is1820;
    private boolean isForiegnBLE;
    private boolean supportNetPrint;
    private String printerSN;
    private String pidpt;
    private String wxID;
    private String wxVersion;
    /** The network an access-point printer has joined (DeviceManager.utilSetDeviceWifi). */
    private String joinedSsid;

    public PrintBonjour() {
    }

    public String getPrintName() {
        return printName;
    }

    public String getPrintOrginName() {
        return printOrginName;
    }

    public String getPrintSeriesName() {
        return printSeriesName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPrintIp() {
        return printIp;
    }

    public void setPrintIp(String printIp) {
        this.printIp = printIp;
    }

    public String getPrintSsid() {
        return printSsid;
    }

    public void setPrintSsid(String printSsid) {
        this.printSsid = printSsid;
    }

    public String getMac() {
        return mac;
    }

    public int getConnectModel() {
        return connectModel;
    }

    public void setConnectModel(int connectModel) {
        this.connectModel = connectModel;
    }

    public int getPrinterStatus() {
        return printerStatus;
    }

    public void setPrinterStatus(int printerStatus) {
        this.printerStatus = printerStatus;
    }

    public StatusEvent getStatusEvent() {
        return statusEvent;
    }

    public void setStatusEvent(StatusEvent statusEvent) {
        this.statusEvent = statusEvent;
    }

    public StatusStatic getStatusStatic() {
        return statusStatic;
    }

    public void setStatusStatic(StatusStatic statusStatic) {
        this.statusStatic = statusStatic;
    }

    public PrintBean getPrintBean() {
        return printBean;
    }

    public boolean is1820() {
        return is1820;
    }

    public boolean isForiegnBLE() {
        return isForiegnBLE;
    }

    public boolean isSupportNetPrint() {
        return supportNetPrint;
    }

    public String getPrinterSN() {
        return printerSN;
    }

    public String getPidpt() {
        return pidpt;
    }

    public String getWxID() {
        return wxID;
    }

    public String getWxVersion() {
        return wxVersion;
    }

    public String getJoinedSsid() {
        return joinedSsid;
    }

    public void setJoinedSsid(String joinedSsid) {
        this.joinedSsid = joinedSsid;
    }

    /**
     * Checks the printer again: takes its status from the printer settings (LOST when it is no
     * longer there). Returns whether it is still reachable.
     */
    public boolean isCover() {
        StatusMonitorManager.getInstance().refresh(this);
        return printerStatus != PrinterStatus.PRINTER_LOST;
    }
}
