/*
 * Keeps key/value strings for the app in one "data" SharedPreferences file, which it tries to
 * place under the app's files directory. Before opening the file, it uses reflection to redirect
 * the base context's preferences directory to <filesDir>/<package>/data. It falls back to the
 * default location if that fails. A single instance is shared, but the preferences and editor are
 * static and rebuilt on every getInstance call. Every key and value passes through Encrypt.encode
 * on the way in and Encrypt.decode on the way out.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SaveUserInfoManager {
    private static SaveUserInfoManager saveUserInfoUtil = null;
    /**
     * Shared by every caller: getInstance replaces these on each call, and save, remove, get and
     * getAll use whichever were set last.
     */
    private static SharedPreferences mySharedPreferences;
    private static SharedPreferences.Editor editor;
    private static Context context;
    /**
     * 私有化
     */
    private SaveUserInfoManager() {
    }

    /**
     * 初始化
     *
     * @param paramContext 上下文
     * @return 返回当前类对象
     */
    public static SaveUserInfoManager getInstance(Context paramContext) {
        // Each call stores the new context and rebuilds the preferences below, even when the
        // instance already exists.
        context = paramContext;
        if (saveUserInfoUtil == null) {
            saveUserInfoUtil = new SaveUserInfoManager();
        }
         initSharedPreferences(context);
        return saveUserInfoUtil;
    }
    /**
     * 修改保存用户信息的PreferenceManager(创建目录结构，放在应用私有目录内)
     * 目录结构：存放用户数据的文件放在应用的files目录下，目录是：包名/data；改不了目录时用默认目录
     *
     * @param paramContext 上下文
     */
    private static void initSharedPreferences(Context paramContext) {
        Logger.msg("初始化存储目录");
        // 改目录为应用私有目录内的自定义目录
        Field mFiled;
        try {
            // Reads the base context held inside the ContextWrapper, so its private preferences
            // directory field can be swapped.
            mFiled = ContextWrapper.class.getDeclaredField("mBase");
            mFiled.setAccessible(true);
            Object base = mFiled.get(paramContext);
            // 获取mBase对象里面的mPreferencesDir字段
            Field mPreferencesDir = base.getClass().getDeclaredField(
                    "mPreferencesDir");
            mPreferencesDir.setAccessible(true);
            File FolderFile = new File(paramContext.getFilesDir().getPath()
                    + File.separator + getPackageName(paramContext) + File.separator + "data");
            // 判断该目录是否存在，不存在就创建
            if (!FolderFile.exists()) {
                FolderFile.mkdirs();
            }
            // 修改mPreferencesDir目录值为自定义的私有目录
            mPreferencesDir.set(base, FolderFile);
            // Opened while the directory field points at the custom folder, so the "data" file is
            // looked up there.
            mySharedPreferences = paramContext.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
            editor = mySharedPreferences.edit();


            // 修改mPreferencesDir目录值为原始目录（放在手机默认路径)
            mPreferencesDir.set(base, new File("/data/data/"
                    + paramContext.getPackageName() + "/shared_prefs"));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Fallback for when reflection failed before any preferences object was opened on an
        // earlier call: the file opens in the default directory.
        if (mySharedPreferences == null) {
            mySharedPreferences = paramContext.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
            editor = mySharedPreferences.edit();
        }
    }
    /**
     * 保存数据
     *
     * @param key 标识键
     * @param value 存入的对象
     */
    public void save(String key, String value) {
        // Only encoded forms are stored; the remove and the put are each committed synchronously,
        // one after the other.
        editor.remove(Encrypt.encode(key)).commit();
        editor.putString(Encrypt.encode(key), Encrypt.encode(value)).commit();
    }
    /**
     * 删除
     *
     * @param key 标识键
     */
    public void remove(String key) {
        editor.remove(Encrypt.encode(key)).commit();
    }
    /**
     * 获取数据
     *
     * @param key 标识键
     * @return 返回一个对象
     */
    public String get(String key) {
        String str = "";
        // Looks up by encoded key; a missing key or an empty stored string returns "" without
        // calling decode.
        String value = mySharedPreferences.getString(Encrypt.encode(key), "");

        if (!value.equals("")) {

            str = Encrypt.decode(value);

        }
        return str;
    }

    public Map<String, String> getAll(){
        Map<String, String> map = new HashMap<>();
        Map<String, ?> stringMap = mySharedPreferences.getAll();
        int size =0;
        if(stringMap!=null){
            size = stringMap.size();
        }

        if(size>0){
            Set<String> strings = stringMap.keySet();
            for (String str:strings) {
                // Decodes both key and value of each entry; every stored value must be a String,
                // as save writes, or the cast throws ClassCastException.
                map.put(Encrypt.decode(str), Encrypt.decode((String) stringMap.get(str)));
            }
        }
        return map;
    }
    /**
     * 获取app包名
     *
     * @param paramContext 上下文
     * @return 返回字符串类型包名
     */
    public static String getPackageName(Context paramContext) {
        if (paramContext == null) {
            throw new IllegalArgumentException("Should not be null");
        }
        return paramContext.getPackageName();
    }
}
