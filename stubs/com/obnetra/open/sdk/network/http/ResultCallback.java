package com.obnetra.open.sdk.network.http;

/**
 * Stand-in for the MoStone SDK: told the outcome of a request.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int statusCode, String msg);
}
