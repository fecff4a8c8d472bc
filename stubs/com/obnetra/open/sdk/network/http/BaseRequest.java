package com.obnetra.open.sdk.network.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the MoStone SDK: a GET to the base URL joined with url, over HttpURLConnection.
 */
public abstract class BaseRequest {
    protected String baseUrl;
    protected String url = "";

    public BaseRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public abstract String getUrl();

    protected String buildUrl() {
        return baseUrl + url;
    }

    protected abstract void onFailure(int statusCode, String msg);

    protected abstract void onSuccess(int statusCode, JSONObject jsonObject);

    /**
     * Performs the GET on the calling thread, which must not be the main thread on a device, and
     * hands the status and the JSON body to onSuccess, or the status and message to onFailure.
     */
    public void execute() {
        HttpURLConnection connection = null;
        int status = -1;
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                onFailure(status, connection.getResponseMessage());
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            onSuccess(status, new JSONObject(body.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            onFailure(status, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
