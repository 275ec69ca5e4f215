package app.util;

/*
    请求结果回调
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(Exception error);

}
