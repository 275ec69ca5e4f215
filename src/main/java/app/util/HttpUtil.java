package app.util;

import app.error.RequestException;
import _sg.hook.HookClassNames;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.ssy185.sdk.server.model.CheckTokenDto;
import com.ssy185.sdk.server.model.CheckTokenResultDto;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import top.canyie.pine.Pine;

public class HttpUtil {

    public static Object convertValue(Object obj, Field field, Object value) {
        if (field.getType() == String.class) {
            // A JSON null stays null, not the text "null".
            return value == JSONObject.NULL ? null : String.valueOf(value);
        }
        if (field.getType() == Integer.class || field.getType() == int.class) {
            return Integer.valueOf(String.valueOf(value));
        }
        Type genericType = field.getGenericType();
        if (genericType instanceof TypeVariable) {
            Type genericSuperclass = obj.getClass().getGenericSuperclass();
            if (genericSuperclass instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) genericSuperclass;
                Class<?> clz = (Class<?>) pt.getActualTypeArguments()[0];
                if (clz == String.class) {
                    return value;
                }
                return createFromJson(clz, value.toString());
            }
        }
        if (field.getType() == Object.class) {
            return value;
        }
        return createFromJson(field.getType(), String.valueOf(value));
    }


    public static void evalScript(String script) {
        try {
            Class<?> clz = Class.forName("layaair.game.browser.ConchJNI");
            clz.getMethod("RunJS", String.class).invoke(null, script);
            SgLog.info("evalString finish, script: " + script);
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            SgLog.error(stackTrace);
        }
    }

    public static void checkToken(CheckTokenDto checkTokenDto, ResultCallback<CheckTokenResultDto> callback) {
        new Thread(new RequestTask(
                "https://server.example/business/token/check",
                checkTokenDto, callback, CheckTokenResultDto.class
        )).start();
    }

    public static <T> T createFromJson(Class<T> clazz, String value) {
        Log.i("test", "0000 clazz: " + clazz);
        try {
            T obj = clazz.getConstructor().newInstance();
            fillFromJson(obj, clazz, value);
            return obj;
        } catch (Exception e) {
            String error = Log.getStackTraceString(e);
            SgLog.info(error);
        }
        return null;
    }

    public static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isX5WebViewAvailable() {
        return classExists("com.tencent.smtt.sdk.WebView");
    }

    @SuppressWarnings("WeakerAccess")
    public static void initPine() {
        try {
            Pine.ensureInitialized();
        } catch (Exception e) {
            SgLog.info("pine init failed, should never happen");
        }
    }

    public static boolean hasGsEngine() {
        return classExists("engine.GsManager") && classExists("engine.GsVM");
    }

    public static boolean hasNativeHook() {
        return classExists(HookClassNames.CLASS_NAME);
    }


    public static String postJson(String httpUrl, Object bodyObj) throws RequestException {
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        BufferedReader br = null;
        String result = null;
        try {
            url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();   // 打开链接
            //设置请求方式为"POST"，默认是GET
            conn.setRequestMethod("POST");
            //设置连接主机超时时间
            conn.setConnectTimeout(6 * 1000);
            //设置从主机读取数据超时
            conn.setReadTimeout(10 * 1000);
            // 设置是否向connection输出，POST请求，参数要放在 http正文内，因此需要设为true
            conn.setDoOutput(true);
            // 设置是否从connection读入，默认值为true
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // 获取输出流
            os = conn.getOutputStream();
            String json = toJson(bodyObj);
            DebugLog.debug("--> " + json.length() + " chars, url: " + httpUrl);
            os.write(json.getBytes(StandardCharsets.UTF_8));
            int code = conn.getResponseCode();
            if (code == 200) { //判断请求是否成功
                is = conn.getInputStream(); //获取输入流
                br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String readLine;
                while ((readLine = br.readLine()) != null) {                         //通过循环逐行读取输入流中的内容
                    sb.append(readLine).append("\r\n");
                }
                result = sb.toString();
            } else {
                // Any other answer is a failed request: the caller's onError handles it.
                throw new IOException("HTTP " + code);
            }
        } catch (IOException e) {
            throw new RequestException(e);
        }
        if (br != null) {
            try {
                br.close();                                                   //关闭字符输入流
            } catch (IOException e) {
                throw new RequestException(e);
            }
        }
        try {
            os.close();
        } catch (IOException e) {
            throw new RequestException(e);
        }
        if (is != null) {
            try {
                is.close();                                                   //关闭字节输入流
            } catch (IOException e) {
                throw new RequestException(e);
            }
        }
        conn.disconnect();                                                //将HttpURLConnection关闭掉
        DebugLog.debug("<--- " + result + ", url: " + httpUrl);
        return result;
    }


    public static String readAssetText(Context ctx, String path) {
        AssetManager assetManager = ctx.getAssets();
        String result = null;
        InputStream is = null;
        try {
            is = assetManager.open(path);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int len = -1;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            result = new String(os.toByteArray(), "utf-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void fillFromJson(Object obj, Class<?> clazz, String value) {
        if (clazz == Object.class) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(value);
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                if (jsonObject.has(field.getName())) {
                    field.set(obj, convertValue(obj, field, jsonObject.get(field.getName())));
                }
            }
            fillFromJson(obj, clazz.getSuperclass(), value);
        } catch (Exception e) {
            Log.i("test", Log.getStackTraceString(e));
            SgLog.info(Log.getStackTraceString(e));
        }
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                if (value == null) {
                    continue;
                }
                if (builder.length() > 1) {
                    builder.append(",");
                }
                builder.append("\"");
                builder.append(field.getName());
                builder.append("\":");
                if (value instanceof String) {
                    builder.append(JSONObject.quote((String) value));
                } else {
                    builder.append(value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        builder.append("}");
        return builder.toString();
    }
}
