package app.util;

import app.error.RequestException;

import android.os.Handler;
import android.os.Looper;

public final class RequestTask implements Runnable {
    public final String url;
    public final Object body;
    public final ResultCallback callback;
    public final Class resultType;

    @Override
    public final void run() {
        String json = null;
        try {
            json = HttpUtil.postJson(url, body);
        } catch (RequestException e) {
            callback.onError(e);
        }
        if (json != null) {
            DebugLog.debug("finalRst: " + json + ", result: " +
                    HttpUtil.createFromJson(resultType, json) + ", for url: " + url);
            new Handler(Looper.getMainLooper())
                    .post(new CallbackRunnable(callback, resultType, json));
        }
    }

    public RequestTask(String url, Object body, ResultCallback callback, Class resultType) {
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.resultType = resultType;
    }
}
