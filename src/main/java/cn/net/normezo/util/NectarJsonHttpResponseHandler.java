/*
 * Turns raw loopj responses into JSON for subclasses, which override the JSONObject onSuccess and
 * String onFailure hooks instead of the byte-array callbacks. A reply whose code is 807 first
 * signs the user out. Push is stopped, a valid QQ session is logged out, the app exits, the nectar
 * preferences are cleared and LoginActivity is started.
 */
package cn.net.normezo.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.util.thirdpartlogin.QQ;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NectarJsonHttpResponseHandler extends AsyncHttpResponseHandler {
    
    private static final String TAG = NectarJsonHttpResponseHandler.class.getSimpleName();
    private Context ctx;
    
    public NectarJsonHttpResponseHandler(Context ctx) {
        this.ctx = ctx;
    }
    
    /**
     * The body is decoded with the platform default charset, and a null body becomes the empty
     * string.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        try {
            
            // A body that is not JSON (or has no code) goes to onFailure below instead of the JSON
            // onSuccess.
            JSONObject responseJson = new JSONObject(response != null ? new String(response) : "");
            
            // 当code为807时退出登录
            if(responseJson.getInt("code") == 807) {
                
                JPushInterface.stopPush(ctx);
                
                if(QQ.mQQAuth != null && QQ.mQQAuth.isSessionValid()) {
                    QQ.mQQAuth.logout(ctx);
                }
                
                SysApplication.getInstance().exit();
                ctx.getSharedPreferences("nectar", Context.MODE_PRIVATE).edit().clear().commit();
                
                Intent intent = new Intent(ctx, LoginActivity.class);
                // NEW_TASK is needed because ctx may be an application context rather than an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
            
            // The JSON hook still runs after an 807 sign-out, so subclasses see that reply too.
            onSuccess(statusCode, headers, responseJson);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            onFailure(statusCode, headers, (response != null ? new String(response) : ""), e);
        }
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
        
        Log.e(TAG, "response=" + (response != null ? new String(response) : ""));
        Log.e(TAG, e.getMessage(), e);
        // Transport failures reach the same String hook as unparseable bodies, so subclasses
        // handle both in one place.
        onFailure(statusCode, headers, (response != null ? new String(response) : ""), e);
    }
    
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        
    }
    
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
        
    }
}
