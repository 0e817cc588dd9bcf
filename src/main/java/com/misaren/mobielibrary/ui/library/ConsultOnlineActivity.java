/*
 * Runs an online consultation chat, showing the conversation HTML in a WebView and sending the
 * typed question. onCreate reads the user's name, login and session from the application config,
 * loads the conversation once and then polls it every five seconds on a Timer. A send goes through
 * AddConsultAction and a poll through TroubleShowAction; setData stores the HTML of a show
 * response in content and posts a handler message carrying the response. The handler then reloads
 * the WebView for a poll, or clears the input and polls at once after a send. onDestroy cancels
 * the timer, which also stops that follow-up poll.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.consult.AddConsultAction;
import com.misaren.mobielibrary.action.consult.TroubleShowAction;
import com.misaren.mobielibrary.action.consult.resp.AddConsultResp;
import com.misaren.mobielibrary.action.consult.resp.TroubleShowResp;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.StringUtils;
import com.misaren.mobielibrary.util.tools.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线咨询
 */
public class ConsultOnlineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from the application config in onCreate and passed with every request.
     */
    private String sessionID;
    private String nickName;
    private String question;
    private String content;
    private String userName;
    private EditText questionEdit;
    private WebView webview;
    /**
     * Holds the kind of request started last. A poll may start while a send is pending, so setData
     * and the handler tell the replies apart by their response type instead.
     */
    private int httpType;
    private String mErrorMessage;
    private ProgressDialog mProgressDialog;
    private static final int HTTP_ADD = 1;
    private static final int HTTP_SHOW = 2;
    private static final int HDL_SUCCESS = 0;
    private static final int HDL_ERROR = 1;
    private static final int HDL_HTTP_ERROR = 2;
    private static final int HDL_SERVER_ERROR = 3;
    private static final int HDL_SEND_ERROR = 4;
    private Timer timer;
    /**
     * A result code that setData treats as a failed send, shown with the send_error text.
     */
    private static final String HTTP_SEND_ERROR = "305001";
    /**
     * handleMessage runs on the UI thread the activity was created on, so the WebView, dialog and
     * toasts are touched only there, even though polls are started from the Timer's thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (mErrorMessage == null || mErrorMessage.length() == 0) {
                mErrorMessage = getResources().getString(R.string.error_msg);
            }
            switch (what) {
                case HDL_SUCCESS:
                    mProgressDialog.dismiss();
                    // content holds the HTML taken from the most recent show response by
                    // processResult. A send answered after the screen was left (timer null) starts
                    // no reload.
                    if (msg.obj instanceof TroubleShowResp) {
                        webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    } else if (msg.obj instanceof AddConsultResp && timer != null) {
                        questionEdit.setText("");
                        question = null;
                        doShowAction();
                        mProgressDialog.show();
                    }
                    break;
                case HDL_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_LONG).show();
                    break;
                case HDL_HTTP_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_connect_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                case HDL_SERVER_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(MainApplation.getInstance(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Shows mErrorMessage, which setData sets to the send_error text just before
                // posting this code.
                case HDL_SEND_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(MainApplation.getInstance(), mErrorMessage, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_online);
        mProgressDialog = UIHelper.getWaitProgressDialog(this, getString(R.string.processing), null);
        // Values stored in the application config under FullName, SessionID and LoginName; each
        // request passes the login name and session.
        nickName = MainApplation.getInstance().getConfigValue("FullName");
        sessionID = MainApplation.getInstance().getConfigValue("SessionID");
        userName = MainApplation.getInstance().getConfigValue("LoginName");
        initViews();
        // The first load happens at once, because the timer's first run waits five seconds.
        doShowAction();
        // Refresh the conversation every 5 seconds
        timer = new Timer();
        // The task runs on the Timer's background thread, so each poll request is started off the
        // UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                doShowAction();

            }
        }, 5000, 5000);
    }

    private void initViews() {
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        questionEdit = (EditText) findViewById(R.id.question);
        Button send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.send:
                // Blank input sends nothing. Non-empty text is URL-encoded as UTF-8 before
                // sending, e.g. hello world becomes hello+world; if encoding threw, question would
                // keep the trimmed, unencoded text.
                question = questionEdit.getText().toString().trim();
                if (!StringUtils.isEmpty(question)) {
                    try {
                        question = URLEncoder.encode(question, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    doAddAction();
                }
                break;
        }
    }

    private void doAddAction() {
        httpType = HTTP_ADD;
        AddConsultAction action = new AddConsultAction(this);
        action.addConsult(userName, sessionID, nickName, question);
    }

    private void doShowAction() {
        httpType = HTTP_SHOW;
        TroubleShowAction action = new TroubleShowAction(this);
        action.troubleShow(userName, sessionID);
    }

    /**
     * data must be a TroubleShowResp. It is called only for show responses.
     */
    private void processResult(String resultCode, String desc, Object data) {
        TroubleShowResp resp = (TroubleShowResp) data;
        content = resp.getContent();
    }

    public void setData(String resultCode, String desc, Object data) {
        if (Constant.HTTP_SUCCESS.equals(resultCode)) {
            if (data instanceof TroubleShowResp) {
                processResult(resultCode, desc, data);
            }
            // The response travels in msg.obj so the handler can tell a show reply from a send
            // reply; content has already been updated for a show reply.
            handler.obtainMessage(HDL_SUCCESS, data).sendToTarget();
        } else if (resultCode.equals(Constant.HTTP_ERROR)) {
            handler.sendEmptyMessage(HDL_HTTP_ERROR);
        } else if (HTTP_SEND_ERROR.equals(resultCode)) {
            mErrorMessage = getResources().getString(R.string.send_error);
            handler.sendEmptyMessage(HDL_SEND_ERROR);
        } else if (Constant.SERVER_ERROR.equals(resultCode)) {
            mErrorMessage = getResources().getString(R.string.server_error);
            handler.sendEmptyMessage(HDL_SERVER_ERROR);
        } else {
            if (desc == null || desc.equals("")) {
                mErrorMessage = getResources().getString(R.string.server_error);
            } else {
                mErrorMessage = desc;
            }
            handler.sendEmptyMessage(HDL_ERROR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler tests timer != null, so a send answered after this point starts no further
        // poll.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mProgressDialog.dismiss();
    }
}
