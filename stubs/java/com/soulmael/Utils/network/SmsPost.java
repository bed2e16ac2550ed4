package com.soulmael.Utils.network;

import com.soulmael.Tools.TDebug;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Stand-in for the toolkit's SMS sender: posts the message as a form to the gateway named by the
 * system property sms.gateway and returns the gateway's code (0 sent, 1 no credit, other error).
 */
public class SmsPost
{
    public void setVariables(String publicKey, String privateKey, String type, String version)
    {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.type = type;
        this.version = version;
    }

    /** The third argument is not used (the callers pass null). */
    public int send(String mobile, String sender, String unused, String msg) throws Exception
    {
        if (debugEnabled) TDebug.print("SMS to:" + mobile + " sender:" + sender + " text:" + msg);
        if (simulationEnabled)
        {
            TDebug.print("Simulation: SMS to:" + mobile + " would be sent");
            return 0;
        }
        String gateway = System.getProperty("sms.gateway", "http://localhost:8089/sms");
        String form = field("number", mobile) + "&" + field("sender", sender) + "&" + field("text", msg)
            + "&" + field("public_key", publicKey) + "&" + field("private_key", privateKey)
            + "&" + field("type", type) + "&" + field("version", version);
        HttpRequest request = HttpRequest.newBuilder(URI.create(gateway))
            .timeout(Duration.ofSeconds(5))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form))
            .build();
        HttpResponse<String> response;
        try
        {
            response = client.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException e)
        {
            throw new Exception("SMS gateway " + gateway + " not reachable: " + e, e);
        }
        String answer = response.body().trim();
        try
        {
            return Integer.parseInt(answer);
        } catch (NumberFormatException e)
        {
            throw new Exception("SMS gateway " + gateway + " gave no code (HTTP " + response.statusCode() + "): " + answer);
        }
    }

    public void setDebugEnabled(boolean flag)
    {
        debugEnabled = flag;
    }

    public void setSimulationEnabled(boolean flag)
    {
        simulationEnabled = flag;
    }

    private static String field(String name, String value)
    {
        return name + "=" + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    private String publicKey = "";
    private String privateKey = "";
    private String type = "";
    private String version = "";
    private boolean debugEnabled = false;
    private boolean simulationEnabled = false;
}
