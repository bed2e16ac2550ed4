package com.soulmael.Utils.network;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SMS gateway: takes form POSTs on /sms (number, sender, text), prints each
 * message and answers 0 sent, 1 once the credit (messages, given at the start) is spent, 2 when
 * number, sender or text is missing or empty.
 * Run: java -cp target/classes com.soulmael.Utils.network.SmsGateway credit [port, default 8089]
 */
public class SmsGateway
{
    public static void main(String[] args) throws IOException
    {
        int credit = Integer.parseInt(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(credit, port);
        System.out.println("SMS gateway on port " + port + ", credit " + credit + " messages");
    }

    /** Port 0 takes a free port: read it from getAddress().getPort(). Stop it with stop(0). */
    public static HttpServer start(int credit, int port) throws IOException
    {
        int[] left = { credit };    // the handler runs on the server's one thread
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/sms", exchange ->
        {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String number = form.getOrDefault("number", "");
            String sender = form.getOrDefault("sender", "");
            String text = form.getOrDefault("text", "");
            String code;
            if (number.isEmpty() || sender.isEmpty() || text.isEmpty()) code = "2";
            else if (left[0] <= 0) code = "1";
            else
            {
                left[0]--;
                code = "0";
            }
            System.out.println("SMS to " + number + " from " + sender + ": " + text + " -> " + code + " (credit left " + left[0] + ")");
            byte[] body = code.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parse(String body)
    {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&"))
        {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim());
        }
        return form;
    }
}
