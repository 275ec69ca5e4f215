package app.task;

import app.speed.TokenStore;
import app.util.HttpUtil;
import app.util.SgLog;

import android.content.Context;
import android.text.TextUtils;

import com.ssy185.sdk.api.GameSpeederSdk;
import com.ssy185.sdk.api.TokenChecker;
import com.ssy185.sdk.server.model.CheckTokenDto;

import java.lang.reflect.Method;

public final class CheckTokenTask implements Runnable {
    // 0: repeated token check, 1: invoke a static script method with a string argument
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TokenChecker sdk = (TokenChecker) first;
                Context context = (Context) second;
                String token = TokenStore.token;
                SgLog.info("repeatCheckToken check token: " + (TextUtils.isEmpty(token) ? "<empty>" : "<hidden>"));
                if (TextUtils.isEmpty(token)) {
                    GameSpeederSdk.disableSpeed();
                } else {
                    CheckTokenDto checkTokenDto = CheckTokenDto.create(context)
                            .setToken(token);
                    HttpUtil.checkToken(checkTokenDto, new TokenCheckCallback(sdk));
                }
                break;
            default:
                Method m = (Method) first;
                String script = (String) second;
                try {
                    m.invoke(null, script);
                } catch (Exception e) {
                    SgLog.logException(e);
                }
        }
    }

    public CheckTokenTask(TokenChecker sdk, Context context) {
        kind = 0;
        first = sdk;
        second = context;
    }

    public CheckTokenTask(Method m, String script) {
        kind = 1;
        first = m;
        second = script;
    }
}
