/*
 * Stand-in for the SDK's back-end server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that checks the channel's session ids (/user/verify), makes pay orders (/pay/order)
 * and deletes accounts (/user/delete). It takes form posts and answers JSON with "success" and
 * "msg" beside the fields of each call, and keeps the users it issued in memory.
 */
package com.lorvetor.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer implements HttpHandler {

    private static final Set<Integer> sStartedPorts = ConcurrentHashMap.newKeySet();

    // userId -> token
    private final Map<String, String> mUsers = new ConcurrentHashMap<>();
    private final AtomicLong mOrders = new AtomicLong();

    /**
     * Starts a server on the port unless one runs there already.
     */
    public static synchronized void start(int port) throws IOException {
        if (sStartedPorts.add(port)) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new SdkServer());
            server.start();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
        }
        Map<String, Object> reply;
        switch (exchange.getRequestURI().getPath()) {
            case "/user/verify":
                reply = verify(form.getOrDefault("sid", ""));
                break;
            case "/pay/order":
                reply = order(form, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pay/notify");
                break;
            case "/user/delete":
                reply = mUsers.remove(form.getOrDefault("userId", ""), form.getOrDefault("token", ""))
                        ? answer(true, "ok") : answer(false, "账号校验失败");
                break;
            default:
                reply = answer(false, "unknown call");
        }
        byte[] body = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> verify(String sid) {
        if (sid.isEmpty()) {
            return answer(false, "sid为空");
        }
        String hash = md5(sid);
        String userId = "xw" + hash.substring(0, 12);
        String token = md5("token:" + sid);
        String accountId = "jy" + hash.substring(12, 24);
        mUsers.put(userId, token);
        Map<String, Object> reply = answer(true, "ok");
        reply.put("userId", userId);
        reply.put("token", token);
        reply.put("ext", new JSONObject(Map.of("uid", accountId)).toString());
        return reply;
    }

    private Map<String, Object> order(Map<String, String> form, String notifyUrl) {
        int price = Integer.parseInt(form.getOrDefault("price", "0"));
        if (!isKnown(form)) {
            return answer(false, "用户未登录");
        }
        if (price <= 0) {
            return answer(false, "价格错误");
        }
        String accountId;
        try {
            accountId = new JSONObject(form.getOrDefault("channelData", "{}")).optString("accountId");
        } catch (JSONException e) {
            return answer(false, "channelData错误");
        }
        // The fields in the order they are signed.
        Map<String, Object> payData = new LinkedHashMap<>();
        payData.put("accountId", accountId);
        payData.put("amount", String.valueOf(price));
        payData.put("callbackInfo", form.getOrDefault("orderId", ""));
        payData.put("cpOrderId", "XW" + System.currentTimeMillis() + mOrders.incrementAndGet());
        payData.put("notifyUrl", notifyUrl);
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> entry : payData.entrySet()) {
            signed.append(entry.getKey()).append('=').append(entry.getValue());
        }
        payData.put("sign", md5(signed.toString()));
        Map<String, Object> reply = answer(true, "ok");
        reply.put("payData", new JSONObject(payData));
        return reply;
    }

    private boolean isKnown(Map<String, String> form) {
        String token = mUsers.get(form.getOrDefault("userId", ""));
        return token != null && token.equals(form.get("token"));
    }

    private static Map<String, Object> answer(boolean success, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("msg", msg);
        return reply;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
