package app.task;

import app.speed.CallbackTask;
import app.util.ResultCallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ssy185.sdk.api.GameSpeederSdk;
import com.ssy185.sdk.api.TokenChecker;
import com.ssy185.sdk.server.model.CheckTokenResultDto;

public class TokenCheckCallback implements ResultCallback<CheckTokenResultDto> {

    public final TokenChecker sdk;

    public TokenCheckCallback(TokenChecker sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(CheckTokenResultDto result) {
        if (!TextUtils.isEmpty(result.getData())) {
            GameSpeederSdk.tokenState = 0;
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            Context context = sdk.context;
            handler.post(new CallbackTask(context));
        }
    }

    @Override
    public void onError(Exception e) {
        Handler handler = new Handler(Looper.getMainLooper());
        Context context = sdk.context;
        handler.post(new CallbackTask(context));
    }
}
