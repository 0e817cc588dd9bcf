/*
 * Collects a name, optional phone and e-mail, and a comment, checks them and submits them through
 * AddSuggestionAction, reporting the outcome with toasts. Tapping commit copies the trimmed field
 * text into the String fields via getMsg, validates with isValidate, then starts the request and
 * shows a wait dialog. setData turns the result code into a handler message, and the handler
 * dismisses the dialog, toasts, and on success finishes the activity after one second.
 * mErrorMessage passes the generic error text from setData to the handler.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misaren.mobielibrary.MainApplation;
import com.misaren.mobielibrary.R;
import com.misaren.mobielibrary.action.suggestion.AddSuggestionAction;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.StringUtils;
import com.misaren.mobielibrary.util.tools.UIHelper;

/**
 * 表扬与建议
 */
public class CommendsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by getMsg from the trimmed EditText contents right before isValidate reads them.
     */
    private String name;
    private String phone;
    private String email;
    private String message;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText messageEdit;
    private String mErrorMessage;
    private ProgressDialog mProgressDialog;
    private static final int HDL_SUCCESS = 0;
    private static final int HDL_ERROR = 1;
    private static final int HDL_HTTP_ERROR = 2;
    private static final int HDL_SERVER_ERROR = 3;
    /**
     * Bound to the thread that creates the activity, so results posted by setData are shown on the
     * UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Keeps the HDL_ERROR toast from being blank when setData stored no text.
            if (mErrorMessage == null || mErrorMessage.length() == 0) {
                mErrorMessage = getResources().getString(R.string.error_msg);
            }
            switch (what) {
                case HDL_SUCCESS:
                    mProgressDialog.dismiss();
                    Toast.makeText(CommendsActivity.this, R.string.commit_success, Toast.LENGTH_SHORT).show();
                    // Finishing one second later leaves the success toast on screen first; no
                    // result is set for the caller.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            CommendsActivity.this.finish();
                        }
                    }, 1000);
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
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commends);
        initViews();
        mProgressDialog = UIHelper.getWaitProgressDialog(this, getResources().getString(R.string.processing), null);
    }

    private void initViews() {
        TextView titleTv = (TextView) findViewById(R.id.title_name);
        titleTv.setText(R.string.comments);
        Button back = (Button) findViewById(R.id.title_left_btn);
        back.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.your_name);
        phoneEdit = (EditText) findViewById(R.id.your_phone);
        emailEdit = (EditText) findViewById(R.id.your_email);
        messageEdit = (EditText) findViewById(R.id.your_message);
        Button commitBtn = (Button) findViewById(R.id.commit);
        commitBtn.setOnClickListener(this);
    }

    private void getMsg() {
        name = nameEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        message = messageEdit.getText().toString().trim();
    }

    /**
     * Only name and message are required and phone is never checked; the first failing check shows
     * its toast and skips the rest. Name and message filled with e-mail empty passes, while an
     * e-mail of abc fails the format check.
     */
    protected boolean isValidate() {
        boolean result = false;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.your_name_null, Toast.LENGTH_LONG).show();
        } else {
            String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
            // E-mail is optional, but must be well formed when given
            if (!StringUtils.isEmpty(email) && !email.matches(EMAIL_REGEX)) {
                Toast.makeText(this, R.string.email_format_error, Toast.LENGTH_LONG).show();
            } else {
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(this, R.string.your_message_null, Toast.LENGTH_LONG).show();
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                this.finish();
                break;
            case R.id.commit:
                getMsg();
                // Nothing is sent unless validation passes; the dialog stays up until the handler
                // dismisses it for the posted result.
                if (isValidate()) {
                    doAction();
                    mProgressDialog.show();
                }
                break;
        }
    }

    private void doAction() {
        AddSuggestionAction action = new AddSuggestionAction(this);
        action.addSuggestion(name, phone, email, message);
    }

    /**
     * The connection and server error toasts use fixed resource strings, so mErrorMessage only
     * changes what the user sees in the HDL_ERROR branch, where it holds desc or, when desc is
     * null or empty, the server error text.
     */
    public void setData(String resultCode, String desc, Object data) {
        if (Constant.HTTP_SUCCESS.equals(resultCode)) {
            handler.sendEmptyMessage(HDL_SUCCESS);
        } else if (resultCode.equals(Constant.HTTP_ERROR)) {
            handler.sendEmptyMessage(HDL_HTTP_ERROR);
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
}
