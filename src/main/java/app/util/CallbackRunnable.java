package app.util;

public final class CallbackRunnable implements Runnable {
    public final ResultCallback callback;
    public final Class type;
    public final String json;

    @Override
    public final void run() {
        callback.onSuccess(HttpUtil.createFromJson(type, json));
    }

    public CallbackRunnable(ResultCallback callback, Class type, String json) {
        this.callback = callback;
        this.type = type;
        this.json = json;
    }
}
