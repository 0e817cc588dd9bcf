/*
 * Runs the splash screen. It shows a start image, starts UpdateDateService and asks the server
 * through AppStartAction for version and start-image data. Replies arrive in setData, which reads
 * the shared httpType field to tell the version reply (HTTP_V) from the background login reply
 * (HTTP_L), stores the payload in fields and posts a code to handler. handler does all UI work: it
 * shows the update dialog, starts a silent login when login_flag is set, saves the session id,
 * shows errors and routes to LoginActivity or MainActivity. A chosen update is fetched on a worker
 * thread, which reports progress and completion through handler before installApk opens the
 * installer.
 */
package com.misaren.mobielibrary.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.app.AppStartAction;
import com.misaren.mobielibrary.action.app.resp.AppStartResp;
import com.misaren.mobielibrary.action.user.LoginAction;
import com.misaren.mobielibrary.action.user.resp.LoginResp;
import com.misaren.mobielibrary.model.AppVersion;
import com.misaren.mobielibrary.model.UserInfo;
import com.misaren.mobielibrary.service.DownloadService;
import com.misaren.mobielibrary.service.UpdateDateService;
import com.misaren.mobielibrary.ui.user.LoginActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.download.DownLoadUtil;
import com.misaren.mobielibrary.util.tools.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class LaunchActivity extends BaseActivity
{

    /**
     * Posted by setData for any success; the handler then reads httpType to decide what the
     * success means.
     */
    private static final int HDL_SUCCESS = 0;

    /**
     * Sent for unrecognised result codes; mErrorMessage then holds desc or the server_error text.
     */
    private static final int HDL_ERROR = 1;

    /** 处理服务器连接错误 */
    private static final int HDL_HTTP_ERROR = 2;

    /** 更新进度条 */
    private static final int HDL_DOWN_UPDATE = 3;

    /** 下载完成 */
    private static final int HDL_DOWN_OVER = 4;

    /**
     * Handled by ending the whole process with System.exit(0).
     */
    private static final int HDL_APP_EXIT = 5;

    /**
     * Sent for Constant.SERVER_ERROR, after mErrorMessage has been set to server_error.
     */
    private static final int HDL_SERVER_ERROR = 6;

    /** 新版本下载失败 */
    private static final int HDL_DOWN_FAIL = 7;
    
    /**用户名密码错误*/
    private static final int HDL_USER_PASSWORD_ERROR = 12;

    /** 为true时中断新版本下载 */
    private boolean interceptFlag = false;

    /**
     * Tells setData which request the next reply answers. checkNewVertion sets it to HTTP_V and
     * doLogin to HTTP_L just before each request, so only one request at a time can be read
     * correctly.
     */
    int httpType;

    private static final int HTTP_V = 0;

    private static final int HTTP_L = 1;

    /**
     * Result code compared in setData; on a match the saved credentials and login flag are wiped
     * instead of showing an error.
     */
    private static final String USER_PASSWORD_ERROR = "301002";

    /**
     * Version info from the last successful start reply; null means no newer version was reported.
     * The dialog and the download runnable both read it.
     */
    private AppVersion mAppVersion;

    /**
     * Created in onCreate and updated by the HDL_DOWN_UPDATE case.
     */
    private ProgressBar mProgress;

    /**
     * Percent written by the download thread and read by the HDL_DOWN_UPDATE case; the value
     * travels through this field, not through the message.
     */
    private int progress;

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    /**
     * Text for the HDL_ERROR and HDL_SERVER_ERROR toasts; handleMessage fills it with error_msg
     * whenever it is null or empty.
     */
    private CharSequence mErrorMessage;

    private static final String savePath = "/sdcard/mobielibrary/";

    /**
     * Target path of the downloaded package: savePath followed by the application's label.
     * FileOutputStream truncates it, so each download replaces the previous file.
     */
    private static final String saveFileName = savePath
            + MainApplation.getInstance().getApplicationInfo()
                    .loadLabel(MainApplation.getInstance().getPackageManager())
                    .toString();

    /**
     * Delay in milliseconds before goMain runs when no update is needed or the user cancels.
     */
    private static final long SPLASH_DELAY_MILLIS = 100;

    /**
     * Created without a looper argument while the activity is built, so its messages and posted
     * runnables run on that thread even when sent from the download thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            // Applied before every message, so the error toasts never show empty text.
            if(mErrorMessage == null || mErrorMessage.length() == 0)
            {
                mErrorMessage = getResources().getString(R.string.error_msg);
            }
            switch(what)
            {
            case HDL_SUCCESS:
                if(httpType == HTTP_V)
                {
                    // 提示用户升级版本
                    showUpdateVersionDialog();
                    // 如果本地用户记录状态为已登陆
                   
                    boolean login = sharedPreferences.getBoolean("login_flag", false);
                    // doLogin switches httpType to HTTP_L, so the next HDL_SUCCESS stores the
                    // session id instead of showing the dialog again.
                    if(login)
                    {
                        // 就进行后台登录
                        doLogin();
                    }
                }
                else if(HTTP_L == httpType)
                {
                    // 登陆后，将sessionid保存到系统中
                    MainApplation.getInstance().modifyConfigValue("SessionID",
                            user.getSessionID());
                    
                }
                break;
            // 服务器连接错误
            case HDL_HTTP_ERROR:
                // Connection failure: the toast shows first, and goLogin runs 300 ms later.
                Toast.makeText(MainApplation.getInstance(),
                        getResources().getString(R.string.server_connect_error), Toast.LENGTH_SHORT)
                        .show();
                // 300毫秒后 转到 登录界面
                handler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        goLogin();
                    }
                }, 300);
                break;
            // 服务器返回的其它错误码：提示mErrorMessage（无desc时为server_error）
            case HDL_ERROR:
            case HDL_SERVER_ERROR:
                Toast.makeText(MainApplation.getInstance(),
                        mErrorMessage, Toast.LENGTH_SHORT)
                        .show();
                // 300毫秒后 转到 登录界面
                handler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        goLogin();
                    }
                }, 300);
                break;
            case HDL_DOWN_UPDATE:
                mProgress.setProgress(progress);
                break;
            case HDL_DOWN_OVER:
                installApk();
                break;
            case HDL_DOWN_FAIL:
                // A failed download falls back to the main screen and does not retry.
                Toast.makeText(MainApplation.getInstance(), R.string.download_fail, Toast.LENGTH_SHORT)
                        .show();
                goMain();
                break;
            case HDL_APP_EXIT:
                System.exit(0);
                break;
            case HDL_USER_PASSWORD_ERROR:
                //需要删除所有的用户信息
                MainApplation.getInstance().modifyConfigValue("SessionID", null);
                MainApplation.getInstance().modifyConfigValue("LoginName", null);
                MainApplation.getInstance().modifyConfigValue("UserPassword", null);
                editor.putBoolean("login_flag", false);
                editor.commit();
                break;
            default:
                break;
            }

        }

    };
    
    
    
    
	private UserInfo user;  
	


	

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Starts UpdateDateService on every launch, whatever the server replies.
        Intent intent=new Intent(this, UpdateDateService.class);
        startService(intent);
        ImageView imageview=new ImageView(LaunchActivity.this);
       
        // When pic_url is set, the image cached at the fixed path below replaces the bundled
        // drawable. setData compares this value with the server's image URL.
        localUrl=MainApplation.getInstance().getConfigValue("pic_url");
        if(StringUtils.isEmpty(localUrl))
        {
        	imageview.setBackgroundResource(R.drawable.start);
            setContentView(imageview);
        }
        else
        {
        	String path="/data/data/com.misaren.mobielibrary/images/start/start.jpg";

            Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(path));

            imageview.setBackgroundDrawable(drawable);
            setContentView(imageview);
        }
        
        mProgress = new ProgressBar(this);
        
        
        // 检查新版本
        checkNewVertion();
        
        // The handler reads login_flag from this file, and the password-error case writes it
        // through editor.
        sharedPreferences=getSharedPreferences("login_preference", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        
    }

    /**
     * 检查新版本号
     */
    private void checkNewVertion()
    {
        // Must be set before start() so that setData casts the reply to AppStartResp.
        httpType = HTTP_V;
        // 检查版本
        
        AppStartAction appStartAction= new AppStartAction(LaunchActivity.this);
        appStartAction.start();
    }
    
	/**
     * 用保存的用户名和密码进行后台登录
     */
    private void doLogin(){
        // Set before the request so that setData casts the reply to LoginResp. The credentials
        // come from config values, which the password-error case clears.
        httpType = HTTP_L;
        String  loginName = MainApplation.getInstance().getConfigValue("LoginName");
        String  password = MainApplation.getInstance().getConfigValue("UserPassword");
        
        LoginAction action = new LoginAction(LaunchActivity.this);
        action.login(loginName, password);
    }
       
    private String imageUrl;
    private String localUrl;
    
    @Override
    public void setData(String resultCode, String desc, Object data)
    {
        Log.d("launch_debug", "resultCode = " + resultCode + " desc = " + desc);

        // Every branch ends by posting to handler; no toast or navigation happens in this method.
        if(Constant.HTTP_SUCCESS.equals(resultCode))
        {

            if(httpType == HTTP_V)
            {
                // The cast holds only while httpType still matches the request that produced data.
                AppStartResp appStartResp = (AppStartResp) data;
                mAppVersion = appStartResp.getNewVersion();
                imageUrl=appStartResp.getImgUrl();
                if (!StringUtils.isEmpty(imageUrl)) {
                	Log.i("serverPicUrl", imageUrl);
					// A new image is fetched only when the server's URL differs from the recorded
					// pic_url, for example when none is recorded yet. The URL is passed as both
					// url and fileName, with the launch marker.
					if(StringUtils.isEmpty(localUrl)||!imageUrl.equals(localUrl))
					{
		                Intent it = new Intent(LaunchActivity.this,
		                    		DownloadService.class);
		                    	it.putExtra("url", imageUrl);
		                    	it.putExtra("fileName", imageUrl);
		                    	it.putExtra("launch", "launch");
		                    	startService(it);
					}
				}
            }
            else if(HTTP_L == httpType)
            {
                LoginResp resp = (LoginResp) data;
                // The HDL_SUCCESS case reads user to save its session id.
                user = resp.getUserInfo();
                
            }
            handler.sendEmptyMessage(HDL_SUCCESS);

        }
        // 服务器连接失败处理
        else if(Constant.HTTP_ERROR.equals(resultCode))
        {
            handler.sendEmptyMessage(HDL_HTTP_ERROR);
        }
        else if(Constant.SERVER_ERROR.equals(resultCode))
        {
            mErrorMessage = getResources().getString(R.string.server_error);
            handler.sendEmptyMessage(HDL_SERVER_ERROR);
        }
        else if(USER_PASSWORD_ERROR.equals(resultCode))
        {
        	// mErrorMessage is left unchanged because this case shows no toast.
        	handler.sendEmptyMessage(HDL_USER_PASSWORD_ERROR);
        }
        else
        {
            // A non-empty desc from the server is shown as it is; otherwise the generic
            // server_error text is used.
            if(desc != null && !desc.equals(""))
            {
                mErrorMessage = desc;
            }
            else
            {
                mErrorMessage = getResources().getString(R.string.server_error);
            }
            handler.sendEmptyMessage(HDL_ERROR);
        }
    }

    /***
     * 显示更新的对话框
     */
    private void showUpdateVersionDialog()
    {
        StringBuilder sb = new StringBuilder();

        // The message is the current-version label followed, when a version is known, by its
        // display code and description.
        sb.append(getString(R.string.update_current_version));
        // 有新版本信息时，按更新类型提示用户
        if(mAppVersion != null)
        {
            sb.append(mAppVersion.getVersionCodeShow());
            sb.append("\n").append(getString(R.string.update_version_des));
            sb.append(mAppVersion.getUpdateDescription());

            int updateType = mAppVersion.getUpdateType();
            // Type 1 offers Download or Cancel, and cancel continues to MainActivity after
            // SPLASH_DELAY_MILLIS. Type 2 offers Download or Quit, and quit ends the process. Any
            // other type, or no version, goes to MainActivity after the same delay.
            if(updateType == 1)
            {
                // 弹出对话框
                AlertDialog dialog = null;
                dialog = new AlertDialog.Builder(LaunchActivity.this)
                        .setTitle(getResources().getString(R.string.update_version_dialog_title))
                        .setMessage(sb.toString())
                        .setPositiveButton(
                                getResources().getString(R.string.new_version_download),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1)
                                    {

                                        // The download runs on its own thread; the splash stays up
                                        // until HDL_DOWN_OVER or HDL_DOWN_FAIL arrives.
                                        downloadApk();
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.new_version_cancel),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1)
                                    {

                                        handler.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {

                                                goMain();
                                            }
                                        }, SPLASH_DELAY_MILLIS);
                                    }
                                }).create();

                dialog.show();
            }
            else if(updateType == 2)
            {
                // 弹出对话框
                AlertDialog dialog = null;
                dialog = new AlertDialog.Builder(LaunchActivity.this)
                        .setTitle(getResources().getString(R.string.update_version_dialog_title))
                        .setMessage(sb.toString())
                        .setPositiveButton(
                                getResources().getString(R.string.new_version_download),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1)
                                    {

                                        downloadApk();
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.new_version_quit),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1)
                                    {

                                        System.exit(0);
                                    }
                                }).create();

                dialog.show();
            }
            else
            {
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        goMain();
                    }
                }, SPLASH_DELAY_MILLIS);
            }
        }
        else
        {
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {

                    goMain();
                }
            }, SPLASH_DELAY_MILLIS);
        }
       
       
    }
    
    private void goMain(){
    	// Reached from the dialog, the no-update path and download failure; finishing removes the
    	// splash from the back stack.
    	Intent intent=new Intent(LaunchActivity.this, MainActivity.class);
    	startActivity(intent);
    	finish();
    }
    private void goLogin(){
    	// 已转到主界面（如后台登录失败时）就不再打开登录界面
    	if(isFinishing()) return;
    	Intent intent=new Intent(LaunchActivity.this, LoginActivity.class);
    	// Carries the same launch marker that setData gives DownloadService.
    	intent.putExtra("launch", "launch");
    	startActivity(intent);
    	finish();
    }
    /**
     * 简单一点，异步下载新版本
     */
    void downloadApk()
    {
        // Each call starts a new thread running the shared mdownApkRunnable.
        Thread downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 下载新版本Runnable
     */
    private Runnable mdownApkRunnable = new Runnable()
    {
        @Override
        public void run()
        {

            try
            {
                URL url = null;
                // If mAppVersion is null, url stays null, openConnection throws
                // NullPointerException, and the final catch turns that into a delayed goMain.
                if(mAppVersion != null)
                {
                    String fileUrl = mAppVersion.getFileUrl();
                    url = new URL(DownLoadUtil.getAddress(fileUrl));
                }
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // HttpURLConnection returns -1 here when the server sends no length.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                if(!file.exists())
                {
                    // mkdir creates only the last directory level of savePath.
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                // 缓存
                byte buf[] = new byte[1024];
                do
                {
                    // read returns -1 at end of stream. That value is added to count, and a
                    // progress message is sent, before the check below.
                    int numread = is.read(buf);
                    count += numread;
                    // 更新
                    progress = (int) (((float) count / length) * 100);
                    handler.sendEmptyMessage(HDL_DOWN_UPDATE);
                    // A read of zero or fewer bytes posts HDL_DOWN_OVER and leaves the loop;
                    // otherwise the loop runs while interceptFlag stays false.
                    if(numread <= 0)
                    {
                        handler.sendEmptyMessage(HDL_DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while(!interceptFlag);// 直到下载被中断
                fos.close();
                is.close();
            }
            catch(MalformedURLException e)
            {
                e.printStackTrace();
                // Malformed URLs and I/O failures both report HDL_DOWN_FAIL, which goes to the
                // main screen.
                handler.sendEmptyMessage(HDL_DOWN_FAIL);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                handler.sendEmptyMessage(HDL_DOWN_FAIL);
            }
            catch(Exception e)
            {
            	// 稍后转到主界面
                handler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        goMain();
                    }
                }, SPLASH_DELAY_MILLIS);
            }
        }
    };

    /**
     * 安装apk
     */
    private void installApk()
    {
        // Returns quietly when nothing was saved at saveFileName.
        File apkfile = new File(saveFileName);
        if(!apkfile.exists())
        {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(i);
    }
    public boolean isServiceAlived()
    {
        // Checks at most 30 running services for one whose class name equals the string below.
        ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for(int i = 0; i < runningService.size(); i++)
        {
            if(runningService.get(i).service.getClassName().equals(
                    "com.misaren.firstaid_client.service.MessageService"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取请求的完整的url地址
     * 
     * @param url
     * @return
     */
    public final String getRequestUrl(String url)
    {
        StringBuilder sb = new StringBuilder();

        String serverAddress = MainApplation.getInstance().getConfigValue("ServerAddress");
        if(serverAddress == null)
        {
            String serverIP = MainApplation.getInstance().getConfigValue("ServerIP");
            if(serverIP == null || serverIP.equals(""))
            {
                serverIP = MainApplation.getInstance().getUserSetting("ServerIP");
                MainApplation.getInstance().modifyConfigValue("ServerIP", serverIP);
            }
            String serverPort = MainApplation.getInstance().getConfigValue("ServerPort");
            // sb already holds the address when url is appended below, so both branches return the
            // address followed by url.
            serverAddress = sb.append("http://").append(serverIP).append(":").append(serverPort)
                    .append("/library/").toString();

            MainApplation.getInstance().modifyConfigValue("ServerAddress", serverAddress);
        }
        else
        {
            sb.append(serverAddress);
        }

        // For example, with cached address A and url "x", the result is A followed by x.
        sb.append(url);

        Log.i("request_debug", "http post data: " + sb.toString());

        return sb.toString();
    }
    
    /**
     * Downloads url to fileName through DownLoadUtil. When the call returns 1, it records the
     * imageUrl field, not url, as the pic_url user setting.
     */
    class DownloadImageThread extends Thread{
		String url;
		String fileName;
		public DownloadImageThread(String url, String fileName){
			this.url=url;
			this.fileName=fileName;
		}
		@Override
		public void run() {
			super.run();
			int result = DownLoadUtil.downLoadFile(url, fileName, 0);
			if(1 == result){
				Log.i("Constant.PIC_URL", imageUrl+"");
				MainApplation.getInstance().modifyUserSetting("pic_url", imageUrl);
			}
		}
	}

}
