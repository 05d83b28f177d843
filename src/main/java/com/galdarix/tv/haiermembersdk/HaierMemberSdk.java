/*
 * Connects a TV app to the installed member-account package. If the system login property is
 * already true, getHaierLoginMessage binds to that package's AIDL service and reads an encrypted
 * login message. Otherwise it opens the login screen through a deep link and waits for a result
 * broadcast. startUpdateState registers a longer-lived receiver for token, login and logout
 * broadcasts. The static fields hold one login receiver, one state receiver and the last context.
 * refreshToken and logoutHm do nothing until getHaierLoginMessage or startUpdateState has set that
 * context.
 */
package com.galdarix.tv.haiermembersdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdarix.tv.hm.ILoginMessageAidlInterface;

public class HaierMemberSdk {
    /**
     * Paired with stateContext: both are set by startUpdateState and cleared together by
     * stopUpdateState.
     */
    private static BroadcastReceiver stateReceiver;
    private static Context stateContext;

    /**
     * Paired with loginContext: at most one login receiver is registered at a time, and it is
     * unregistered through the context that registered it.
     */
    private static BroadcastReceiver loginReceiver;
    private static Context loginContext;

    /**
     * Last context passed to getHaierLoginMessage or startUpdateState; refreshToken and logoutHm
     * send through it.
     */
    private static Context mContext;
    /**
     * 判断海尔账号是否安装
     *
     * @param context
     */
    public static boolean isHaierMemberInstalled(Context context) {
        return Utils.checkApkInstall(context, "com.galdarix.tv.hm");
    }

    /**
     * 获取海尔账号的登录信息
     */
    public static void getHaierLoginMessage(final Context context, String type, final IGetLoginMessageCallback callback) {
        // Stored before any check, so even a failed call enables refreshToken and logoutHm.
        mContext = context;
        if (!isHaierMemberInstalled(context)) {
            Toast.makeText(context, "电视尚未安装海尔账号", Toast.LENGTH_SHORT).show();
            // Failure code 1010 means the package is not installed. This is the only failure
            // reported when the callback might be null.
            if (callback != null) callback.getMessageFailure(1010);
            return;
        }
        // Without a callback the call only logs and returns; no binding or login screen is
        // started.
        if (callback == null) {
            Logger.getInstance().e("HaierMemberSdk", "HaierMemberSdkInitCallback is null");
            return;
        }
        if (getHaierMemberTvIsLogin()) {//海尔账号已登陆
            Intent intent = new Intent();
            intent.setAction("com.galdarix.tv.hm.service.LoginEncodeMessage.REMOTE_SERVICE");
            intent.setPackage("com.galdarix.tv.hm");
            // The bind result is only logged. If binding fails, no callback is made.
            boolean conn = context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ILoginMessageAidlInterface loginMessageService = ILoginMessageAidlInterface.Stub.asInterface(service);
                    try {
                        String loginMessage = loginMessageService.getLoginMessage();
                        // Failure codes: 1002 for an empty message, 1001 when decryption or JSON
                        // parsing gives no bean or throws, and 1000 for a RemoteException.
                        if (TextUtils.isEmpty(loginMessage)){
                            callback.getMessageFailure(1002);
                        }else {
                            // decryptCBC returns null on failure. Gson then parses null to a null
                            // bean, which is reported as 1001.
                            String decode = AESEncode.decryptCBC(loginMessage);
                            Gson gson = new Gson();
                            try {
                                MessagesBean messagesBean = gson.fromJson(decode, MessagesBean.class);
                                if (messagesBean == null) callback.getMessageFailure(1001);
                                else callback.getMessageSuccess(messagesBean);
                            } catch (Exception e) {
                                callback.getMessageFailure(1001);
                            }
                        }
                        // The service is unbound after each read, so every call binds afresh.
                        context.unbindService(this);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        callback.getMessageFailure(1000);
                        context.unbindService(this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Reported as 1003 if the service connection drops while bound.
                    callback.getMessageFailure(1003);
                }
            }, Context.BIND_AUTO_CREATE);
            Logger.getInstance().d("HaierMemberSdk", "是否连接成功" + conn);
        } else {
            //启动登陆流程
            Intent intent = new Intent();
            // The type argument is passed to the login screen as the Type query parameter.
            Uri uri = Uri.parse("haierhm://haier.tv.hm:/SplashActivity?Type=" + type);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // Any earlier login receiver is removed first, and its callback never fires.
            stopLoginReceiver();
            loginContext = context;

            IntentFilter filter = new IntentFilter();
            filter.addAction("FIRST_SEND_UTOKEN");
            filter.addAction("LOGIN_CANCLE");

            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A login result is a success only if the decrypted bean has both a mobile
                    // number and a haierId; otherwise it is reported as 1005.
                    if (intent != null && "FIRST_SEND_UTOKEN".equals(intent.getAction())) {
                        String haierEncodeMessage = intent.getStringExtra("haierEncodeMessage");
                        if (null != callback) {
                            String decode = AESEncode.decryptCBC(haierEncodeMessage);
                            Logger.getInstance().d("startToLogin", "登录获取值为:" + (decode == null ? "null" : "***"));
                            Gson gson = new Gson();
                            MessagesBean mBean = gson.fromJson(decode, MessagesBean.class);
                            if (mBean == null
                                    || TextUtils.isEmpty(mBean.getMobile())
                                    || TextUtils.isEmpty(mBean.getHaierId())){
                                callback.getMessageFailure(1005);
                            }else {
                                callback.getMessageSuccess(mBean);
                            }
                        }
                        // Unregisters itself after one result or one cancel (code 1004), so each
                        // login attempt calls back at most once.
                        stopLoginReceiver();
                    } else if (intent != null && "LOGIN_CANCLE".equals(intent.getAction())) {
                        if (null != callback) callback.getMessageFailure(1004);
                        stopLoginReceiver();
                    }
                }
            };
            context.registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * 获取电视端海尔账号的登录状态
     */
    public static boolean getHaierMemberTvIsLogin() {
        // Any value other than exactly "true", including a failed property read, counts as logged
        // out.
        String isLogin = Utils.get("persist.sys.HaierMemberIsLogin", "false");
        return "true".equals(isLogin);
    }

    /**
     * 跳转到超级会员卡页面
     */
    public static void startToCardView(Context context) {
        // Unlike getHaierLoginMessage, this method only shows a toast and reports nothing to the
        // caller.
        if (!isHaierMemberInstalled(context)) {
            Toast.makeText(context, "电视尚未安装海尔账号", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        Uri uri = Uri.parse("haierhm://haier.tv.hm:9001/mybenefits");
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startUpdateState(Context context, final HaierMemberSdkIStateCallback callback) {
        String TAGTOKEN = "HaierMemberSdk";
        if (!isHaierMemberInstalled(context)) {
            Toast.makeText(context, "电视尚未安装海尔账号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Replaces any previous state receiver, so only the latest callback receives updates.
        stopUpdateState();
        stateContext = context;
        mContext = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction("BOOT_SEND_ACCESSTOKEN");
        // FIRST_SEND_UTOKEN is also in the login filter. While both receivers are registered, one
        // broadcast reaches both callbacks.
        filter.addAction("FIRST_SEND_UTOKEN");
        filter.addAction("HAIERMEMBERTV_LOGIN_OUT");

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "BOOT_SEND_ACCESSTOKEN".equals(intent.getAction())) {//更新Token
                    String haierEncodeMessage = intent.getStringExtra("haierEncodeMessage");
                    String decode = AESEncode.decryptCBC(haierEncodeMessage);
                    Logger.getInstance().d(TAGTOKEN, "boot更新token的值是:" + (decode == null ? "null" : "***"));
                    Gson gson = new Gson();
                    MessagesBean mBean = gson.fromJson(decode, MessagesBean.class);
                    // A message that fails to decrypt or parse gives a null bean, and the callback
                    // is skipped.
                    if (mBean != null) callback.bootStateChange(mBean);
                } else if (intent != null && "FIRST_SEND_UTOKEN".equals(intent.getAction())) {//登录状态改变
                    String haierEncodeMessage = intent.getStringExtra("haierEncodeMessage");
                    String normal = AESEncode.decryptCBC(haierEncodeMessage);
                    Logger.getInstance().d(TAGTOKEN, "登录数据为" + (normal == null ? "null" : "***"));

                    Gson gson = new Gson();
                    MessagesBean mBean = gson.fromJson(normal, MessagesBean.class);
                    if (mBean != null) callback.LoginStateChange(mBean);
                } else if (intent != null && "HAIERMEMBERTV_LOGIN_OUT".equals(intent.getAction())) {
                    // Logout carries no payload, so nothing is decrypted.
                    callback.unLoginStateChange();
                }
            }
        };
        context.registerReceiver(stateReceiver, filter);
    }

    /**
     * 关闭海尔账号状态接收器
     */
    public static void stopUpdateState() {
        try {
            // The fields are cleared only after a successful unregister. If it throws, the error
            // is logged and the fields are kept.
            if (stateContext != null && stateReceiver != null) {
                stateContext.unregisterReceiver(stateReceiver);
                stateContext = null;
                stateReceiver = null;
            }
        } catch (Exception e) {
            Log.e("关闭海尔账号更新状态接收器失败", e.toString());
            e.printStackTrace();
        }
    }

    public static void stopLoginReceiver() {
        try {
            if (loginContext != null && loginReceiver != null) {
                loginContext.unregisterReceiver(loginReceiver);
                loginContext = null;
                loginReceiver = null;
            }
        } catch (Exception e) {
            Log.e("关闭海尔账号登录接收器失败", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 应用跳转至海尔账号的换取最新token刷新accssToken
     * @param packageName 应用包名
     */
    public static void refreshToken(String packageName) {
        // mContext is set only by getHaierLoginMessage or startUpdateState.
        if (mContext == null) {
            Log.e("HaierMemberSDK", "请先调用getHaierLoginMessage或startUpdateState");
            return;
        }
        if (!isHaierMemberInstalled(mContext)) {
            Toast.makeText(mContext, "电视尚未安装海尔账号", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent=new Intent();
        intent.setAction("com.galdarix.tv.refresh_accesstoken");
        intent.putExtra("packageName", packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.sendBroadcast(intent);

    }

    public static void logoutHm(String packageName) {
        if (mContext == null) {
            Log.e("HaierMemberSDK", "请先调用getHaierLoginMessage或startUpdateState");
            return;
        }
        if (!isHaierMemberInstalled(mContext)) {
            Toast.makeText(mContext, "电视尚未安装海尔账号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Logout is sent only while the system login property is true.
        if (!HaierMemberSdk.getHaierMemberTvIsLogin()) {
            Log.e( "HaierMemberSDK","您尚未登录海尔账号,不能退出登录") ;
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.galdarix.tv.loginout");
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // 0x01000000：也投递给后台接收器
        intent.addFlags(16777216);
        intent.putExtra("packageName",packageName);
        mContext.sendBroadcast(intent);
    }

}
