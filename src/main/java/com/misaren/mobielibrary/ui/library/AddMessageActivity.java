/*
 * Collects a name, phone, e-mail, title and message, checks them and submits them through
 * AddMessageAction, then reports the outcome with toasts. A tap on commit runs getMsg to copy the
 * trimmed text into the String fields, isValidate to check them, and doAction to start the request
 * while a wait dialog shows. setData maps a result code to one of the HDL_ codes and posts it to
 * handler, which dismisses the dialog and toasts; on success it closes the screen a second later.
 * mErrorMessage carries the text for the generic error case from setData to the handler.
 */
package com.misaren.mobielibrary.ui.library;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.misaren.mobielibrary.action.message.AddMessageAction;
import com.misaren.mobielibrary.ui.BaseActivity;
import com.misaren.mobielibrary.util.Constant;
import com.misaren.mobielibrary.util.tools.UIHelper;

/**
 * 留言板
 */
public class AddMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Trimmed copies of the inputs, filled by getMsg just before validation; doAction sends these
     * values, not the live field text.
     */
    private String name;
    private String phone;
    private String email;
    private String title;
    private String message;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText titleEdit;
    private EditText messageEdit;
    private String mErrorMessage;
    private ProgressDialog mProgressDialog;
    private static final int HDL_SUCCESS = 0;
    private static final int HDL_ERROR = 1;
    private static final int HDL_HTTP_ERROR = 2;
    private static final int HDL_SERVER_ERROR = 3;
    /**
     * The no-argument Handler binds to the thread that builds the activity, so handleMessage runs
     * on the UI thread and the dialog and toasts are touched only there, whatever thread calls
     * setData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Falls back to the generic error text when setData left no message, so the HDL_ERROR
            // toast is not blank.
            if (mErrorMessage == null || mErrorMessage.length() == 0) {
                mErrorMessage = getResources().getString(R.string.error_msg);
            }
            switch (what) {
                case HDL_SUCCESS:
                    mProgressDialog.dismiss();
                    Toast.makeText(AddMessageActivity.this, R.string.commit_success, Toast.LENGTH_SHORT).show();
                    // The one-second delay lets the success toast appear before the screen closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = getIntent();
                            AddMessageActivity.this.setResult(RESULT_CANCELED, intent);
                            AddMessageActivity.this.finish();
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
        setContentView(R.layout.add_message);
        initViews();
        // Built once and reused for every submission: onClick shows it and each handler branch
        // dismisses it.
        mProgressDialog = UIHelper.getWaitProgressDialog(this, getResources().getString(R.string.processing), null);
    }

    private void initViews() {
        TextView titleTv = (TextView) findViewById(R.id.title_name);
        titleTv.setText(R.string.add_message);
        Button back = (Button) findViewById(R.id.title_left_btn);
        back.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.your_name);
        phoneEdit = (EditText) findViewById(R.id.your_phone);
        emailEdit = (EditText) findViewById(R.id.your_email);
        messageEdit = (EditText) findViewById(R.id.your_message);
        titleEdit = (EditText) findViewById(R.id.your_title);
        Button commitBtn = (Button) findViewById(R.id.add_message);
        commitBtn.setOnClickListener(this);
    }

    private void getMsg() {
        name = nameEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        title = titleEdit.getText().toString().trim();
        message = messageEdit.getText().toString().trim();
    }

    /**
     * Checks in a fixed order and stops at the first failure, toasting only that one: name,
     * message, e-mail presence, e-mail format, title, then phone. With name and message both
     * empty, only the name toast appears. Returns true only when every check passes.
     */
    protected boolean isValidate() {
        boolean result = false;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.your_name_null, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, R.string.your_content_null, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.your_email_null, Toast.LENGTH_LONG).show();
        } else {
            String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
            if (!email.matches(EMAIL_REGEX)) {
                Toast.makeText(this, R.string.email_format_error, Toast.LENGTH_LONG).show();
            } else {
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(this, R.string.your_title_null, Toast.LENGTH_LONG).show();
                } else {
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(this, R.string.your_phone_null, Toast.LENGTH_LONG).show();
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_message:
                getMsg();
                // The request starts only after validation passes; the dialog is shown once the
                // call returns and is dismissed by the handler when the result is posted.
                if (isValidate()) {
                    doAction();
                    mProgressDialog.show();
                }
                break;
            case R.id.title_left_btn:
                this.finish();
                break;
        }
    }

    private void doAction() {
        AddMessageAction action = new AddMessageAction(this);
        action.addMessage(name, title, phone, email, message);
    }

    /**
     * Success, connection error and server error each get their own code; any other code reports
     * HDL_ERROR with the server's desc, or the server error text when desc is null or empty.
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
