/*
 * Lets a user set or change the login password by typing it twice and submitting it through
 * UserSubscribe.changePassword. The isForBindPhone intent extra is read in onCreate before
 * initView runs, and it chooses between the "set" and "change" wording for both the heading and
 * the success toast. Each of the two fields has its own eye toggle and its own flag, so one field
 * can be unmasked while the other stays masked. changePassword checks the input locally and then
 * shows a loading toast. On a true reply the screen closes; on a false reply or a failure it stays
 * open and shows the server message.
 */
package com.prideto.wear.ui.activity.user;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.util.StringUtils;

public class ChangePassWordActivity extends BaseTitleBarActivity {

    private ImageView show_pwd_iv, show_pwd_new_iv;

    private EditText psd_new_et, psd_et;

    /**
     * mPwdOpen belongs to the new-password field (psd_new_et) and mPwdOpen1 to the confirmation
     * field (psd_et); both start false to match the masked default.
     */
    private boolean mPwdOpen = false, mPwdOpen1 = false;

    private boolean isForBindPhone;

    private TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        setTitle("");

        // Must be read before initView, which uses it to pick the heading text; when the extra is
        // absent it defaults to false, giving the change-password wording.
        isForBindPhone = getIntent().getBooleanExtra("isForBindPhone", false);


        initView();

    }

    private void initView() {
        show_pwd_iv = findViewById(R.id.show_pwd_iv);
        psd_new_et = findViewById(R.id.psd_new_et);
        psd_et = findViewById(R.id.psd_et);
        show_pwd_new_iv = findViewById(R.id.show_pwd_new_iv);
        title_tv = findViewById(R.id.title_tv);

        if (isForBindPhone) {
            title_tv.setText("设置密码");
        } else {
            title_tv.setText("修改密码");
        }

    }

    //新密码的眼睛
    public void onPasswordVisiableClick(View view) {
        if (mPwdOpen) {
            show_pwd_new_iv.setImageResource(R.drawable.icon_login_psd_close);
            psd_new_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdOpen = false;
        } else {
            show_pwd_new_iv.setImageResource(R.drawable.icon_login_psd_open);
            psd_new_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdOpen = true;
        }
        // Moves the cursor after the last character once the masking method has been swapped; an
        // empty field is skipped because there is nothing to move past.
        if (!StringUtils.isEditEmpty(psd_new_et)) {
            psd_new_et.setSelection(psd_new_et.getText().length());
        }
    }


    //确认密码的眼睛
    public void onPasswordVisiableClick1(View view) {
        if (mPwdOpen1) {
            show_pwd_iv.setImageResource(R.drawable.icon_login_psd_close);
            psd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdOpen1 = false;
        } else {
            show_pwd_iv.setImageResource(R.drawable.icon_login_psd_open);
            psd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdOpen1 = true;
        }
        // Same cursor-to-end step as the new-password toggle, applied to the confirmation field.
        if (!StringUtils.isEditEmpty(psd_et)) {
            psd_et.setSelection(psd_et.getText().length());
        }
    }

    public void changePassword(View view) {
        if (StringUtils.isEditEmpty(psd_new_et)) {
            showToast("请设置登录密码");
            return;
        }
        if (StringUtils.isEditEmpty(psd_et)) {
            showToast("请确认登录密码");
            return;
        }
        // Both entries must have at least 6 characters; for example, a 5-character "abc12" stops
        // here even when both fields match.
        if (psd_et.getText().length() < 6 || psd_new_et.getText().length() < 6) {
            showToast("密码长度为6~18位");
            return;
        }
        // Compares the full strings, so only exact, case-sensitive equality passes to the network
        // call.
        if (!psd_new_et.getText().toString().equals(psd_et.getText().toString())) {
            showToast("两次密码不一致");
            return;
        }
        showLoadingSmallToast();
        // Only the confirmation text is sent; it is identical to the new-password text once the
        // check above has passed.
        UserSubscribe.changePassword(psd_et.getText().toString(),
                new HttpResultListener() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        hideLoadingSmallToast();
                        // A null payload hides the loader but shows no toast and keeps the screen
                        // open.
                        if (data == null) return;
                        // The payload is unboxed as a boolean; a false value falls to the else
                        // branch, which shows the server's message and leaves the screen open.
                        boolean isSuccess = (boolean) data;
                        if (isSuccess) {
                            if (isForBindPhone) {
                                showToast("设置成功");
                            } else {
                                showToast("修改成功");
                            }

                            finish();
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onFaild(String msg) {
                        hideLoadingSmallToast();
                        showToast(msg);
                    }
                });
    }

}
