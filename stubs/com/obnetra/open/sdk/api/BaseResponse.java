package com.obnetra.open.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the MoStone SDK: the status, message and JSON text of a server answer.
 */
public class BaseResponse {
    public int statusCode;
    public String message;
    public String responseData;

    public void setResult(int statusCode, JSONObject jsonObject) {
        this.statusCode = statusCode;
        parseResponse(jsonObject);
    }

    public void handleResponse(JSONObject jsonObject) {
        responseData = jsonObject.toString();
    }

    public void parseResponse(JSONObject jsonObject) {
        handleResponse(jsonObject);
    }

    public void setError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
