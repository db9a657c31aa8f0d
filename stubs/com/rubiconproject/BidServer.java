// Stand-in for the Rubicon bid server (OpenRTB endpoint) that RubiconHelper posts to: serves one zone on 127.0.0.1.
package com.rubiconproject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidServer {
    private final HttpServer server;
    private final String zoneId;
    private final String adm;
    private final double price;
    private volatile String lastRequest;

    /** Port 0 takes a free port. */
    public BidServer(int port, String zoneId, String adm, double price) throws IOException {
        this.zoneId = zoneId;
        this.adm = adm;
        this.price = price;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() { return server.getAddress().getPort(); }
    /** The body of the last request received, or null. */
    public String getLastRequest() { return lastRequest; }
    public void stop() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastRequest = body;
        int status = 200;
        String answer;
        try {
            JSONObject request = new JSONObject(body);
            String zone;
            try {
                zone = request.getJSONArray("imp").getJSONObject(0).getJSONObject("ext").getJSONObject("rp").getString("zone_id");
            } catch (JSONException e) {
                zone = null;
            }
            JSONObject bid = new JSONObject().put("adm", adm).put("price", price);
            JSONObject seat = new JSONObject().put("bid", new JSONArray().put(bid));
            answer = zoneId.equals(zone) ? new JSONObject().put("statuscode", 0).put("seatbid", new JSONArray().put(seat)).toString()
                    : "{\"statuscode\":10}";
        } catch (JSONException e) {
            status = 400;
            answer = "Body is not JSON";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Usage: BidServer zoneId adm price [port]; prints the port. */
    public static void main(String[] args) throws IOException {
        BidServer s = new BidServer(args.length > 3 ? Integer.parseInt(args[3]) : 0, args[0], args[1], Double.parseDouble(args[2]));
        System.out.println(s.getPort());
    }
}
