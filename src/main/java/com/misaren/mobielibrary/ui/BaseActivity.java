/*
 * Base for the app's activities: it hides the title bar, keeps an exit broadcast receiver
 * registered for the activity's lifetime, and gives an empty default for the HTTP result callback
 * that subclasses override.
 */
package com.misaren.mobielibrary.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.misaren.mobielibrary.util.http.HttpDataListener;

public class BaseActivity extends Activity implements HttpDataListener
{

    /** 根据Action，关闭某个Activity */
    BroadcastReceiver exitBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String actionString = intent.getAction();
            // Every activity extending this class finishes on this action, so one broadcast closes
            // all open screens.
            if("com.misaren.aid.mobielibrary.exit".equals(actionString))
            {
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.misaren.aid.mobielibrary.exit");// 进入退出广播监听器，供所有子类使用
        // Registered here and unregistered in onDestroy. Keep the two calls paired, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(exitBroadcastReceiver, intentFilter);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 移除退出广播监听器
        unregisterReceiver(exitBroadcastReceiver);
    }

    /** 父类方法 */
    @Override
    public void setData(String resultCode, String desc, Object data)
    {

    }

    @Override
    public void onAttachedToWindow()
    {

        super.onAttachedToWindow();
    }

    @Override
    public void finish()
    {

        super.finish();
    }

}
