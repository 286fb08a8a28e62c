package com.zaltalor.lld.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.lld.PrintBonjour;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for the web service of a printer's own access point (192.168.223.1 on a real printer),
 * served on 127.0.0.1 from the printer stand-in's state (the printer settings file):
 * GET /wifiinfo answers {"bonjour_name", "status": "connected"|"disconnected", "parameter": {"ssid"}}
 * for the printer in access-point mode (404 when there is none), and GET /generate_204 answers 204
 * for the app's internet check. start(port) serves the running app's printers (DeviceManager);
 * main([settings file], [port]) serves a settings file from the command line.
 * It also stands in for the content-template service: GET /content/NAME answers the file NAME of
 * stubs/content (templates.json, the template list, with {server} read as this server's address).
 */
public class PrinterAccessPoint {

    private static final Path CONTENT = Paths.get("stubs/content").toAbsolutePath().normalize();

    public static HttpServer start(int port) throws IOException {
        return start(port, () -> DeviceManager.getInstance().getPrinters());
    }

    public static void main(String[] args) throws IOException {
        String file = args.length > 0 ? args[0] : "stubs/res/raw/" + DeviceManager.PRINTERS_FILE;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18223;
        start(port, () -> DeviceManager.parsePrinters(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        System.out.println("Printer access point stand-in: http://127.0.0.1:" + port + "/wifiinfo (printers from " + file + ")");
    }

    private static HttpServer start(int port, Callable<List<PrintBonjour>> printers) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wifiinfo", exchange -> {
            PrintBonjour printer;
            try {
                printer = DeviceManager.accessPointPrinter(printers.call());
            } catch (Exception e) {
                printer = null;
            }
            if (printer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                String ssid = printer.getJoinedSsid() == null ? "" : printer.getJoinedSsid();
                JsonObject parameter = new JsonObject();
                parameter.addProperty("ssid", ssid);
                JsonObject info = new JsonObject();
                info.addProperty("bonjour_name", printer.getPrintOrginName());
                info.addProperty("status", ssid.isEmpty() ? "disconnected" : "connected");
                info.add("parameter", parameter);
                byte[] body = info.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.createContext("/content/", exchange -> {
            Path file = CONTENT.resolve(exchange.getRequestURI().getPath().substring("/content/".length())).normalize();
            if (!file.startsWith(CONTENT) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                if (file.toString().endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8)
                            .replace("{server}", "http://" + exchange.getRequestHeaders().getFirst("Host"))
                            .getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.createContext("/generate_204", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
