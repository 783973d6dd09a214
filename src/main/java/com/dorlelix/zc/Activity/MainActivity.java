/*
 * Login screen. On start it checks whether the privacy terms were accepted for the installed
 * version code, and shows a consent dialog if not; it then wires up the username, password, clear
 * and change-password controls. Pressing login saves the username and sends it, URL-encoded, with
 * the password through PService using tag 0. The reply arrives in onCallBack, which forwards it as
 * a Message to handler. The handler parses the JSON reply into users and, on success, hands that
 * object to the application and opens SecActivity.
 */
package com.dorlelix.zc.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelix.zc.BaseActivity;
import com.dorlelix.zc.Bean.User;
import com.dorlelix.zc.Dialog.AppUtil;
import com.dorlelix.zc.Dialog.PrivacyDialog;
import com.dorlelix.zc.Dialog.SPUtil;
import com.dorlelix.zc.R;
import com.dorlelix.zc.Service.PService;
import com.dorlelix.zc.Service.ServiceCallBack;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Acts as its own click listener and as the ServiceCallBack, and passes itself to LinkPostService
 * for both roles.
 */
public class MainActivity extends BaseActivity implements ServiceCallBack,
        OnClickListener {

    private Button login;
    private ImageView clear;
    private TextView register;
    private EditText user;// 用户名
    private EditText pwd;// 密码
    /**
     * Created in init and filled in steps: the username at login, then ssfy and ssts from the
     * reply; it is given to the application only when both reply fields hold values.
     */
    private User users = null;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main);
        // check runs before init, so the consent dialog is raised before the form is wired;
        // leaving through its exit button finishes the activity.
        check();
        init();
    }

    private void init() {
        register = findViewById(R.id.login_text_zc);
        login = findViewById(R.id.login_but_login);
        clear = findViewById(R.id.login_logo_close);
        user = findViewById(R.id.login_text_user);
        pwd = findViewById(R.id.login_text_pwd);
        // Long-press is disabled on both fields, and ActionModeCallbackInterceptor replaces their
        // selection action-mode callback.
        user.setLongClickable(false);
        user.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        pwd.setLongClickable(false);
        pwd.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        register.setOnClickListener(this);
        login.setOnClickListener(this);
        clear.setOnClickListener(this);
        users = new User();

        sharedPreferences = getSharedPreferences("", MODE_PRIVATE);
        // Reads back the username stored by GetLogin; null means no login has been attempted with
        // these preferences yet.
        String username = sharedPreferences.getString("username", null);
        // 显示上次登录的用户名
        if (username != null) {
            user.setText(username);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_but_login:
                GetLogin();
                break;
            case R.id.login_logo_close:
                // Only the username is cleared; the password field keeps its text.
                user.setText("");
                break;
            case R.id.login_text_zc:
                // The login_text_zc view opens the password-change screen PassWordXG.
                Intent intent = new Intent(MainActivity.this,
                        PassWordXG.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void GetLogin() {
        String UserName = user.getText().toString().trim();
        String Password = pwd.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(UserName) || TextUtils.isEmpty(Password)) {
            Toast.makeText(MainActivity.this, "请输入账号密码！",
                    Toast.LENGTH_LONG).show();
        } else {
            // The username is saved before the request, so it is remembered even if the login then
            // fails; commit writes synchronously.
            Editor editor = sharedPreferences.edit();
            editor.putString("username", UserName);
            editor.commit(); // 提交修改:用户名
            users.setUsername(UserName);
            PService service = new PService();
            // The username travels in the query string, so it is percent-encoded; the password
            // goes in the service map instead. Tag 0 selects the reply branch in handler.
            service.methodNameString = "api/Buyao/getEWMUserPassword?name=" + encodeParam(UserName);
            service.map.put("password", Password);
            service.tag = 0;
            service.LinkPostService(this, this, this);
        }

    }

    /**
     * URL-encodes a value as UTF-8, e.g. "a b&c" becomes "a+b%26c". UTF-8 is always available in
     * Java, so the checked exception is rethrown unchecked instead of being handled.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper, and its toasts and activity starts run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int tag = msg.what;
                String info = (String) msg.obj;
                // Tag -1 is reported as a network error; tags other than -1 and 0 are ignored.
                if (tag == -1) {
                    Toast.makeText(MainActivity.this, "网络异常",
                            Toast.LENGTH_SHORT).show();
                } else if (tag == 0) {
                    Intent intent;
                    // getString throws when ssfy or ssts is missing or the reply is not JSON; the
                    // catch below then logs the error and shows the network error toast.
                    JSONObject reply = new JSONObject(info);
                    users.setSsfy(reply.getString("ssfy"));
                    users.setSsts(reply.getString("ssts"));
                    // A JSON null comes back from getString as the text "null", so login succeeds
                    // only when both fields hold real values.
                    if (!users.getSsfy().equals("null")
                            && !users.getSsts().equals("null")) {
                        application.setLoginUser(users);
                        intent = new Intent(MainActivity.this, SecActivity.class);
                        startActivity(intent);
                        // finish removes the login screen, so Back from SecActivity does not
                        // return to it.
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, "登录失败！请检查账号密码",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                log.writeLogtoFile("MainActivity:" + e.getMessage());
                Toast.makeText(MainActivity.this, "网络异常",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCallBack(String result, int tag) {
        // Result and tag travel as obj and what, matching how handleMessage unpacks them.
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = tag;
        handler.sendMessage(msg);
    }

    /**
     * Preference keys for the consent flag and for the version code at which the consent dialog
     * was last answered.
     */
    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";
    private boolean isCheckPrivacy = false;
    private long currentVersionCode;// 当前版本号
    private long versionCode;

    /**
     * Skips the dialog only when consent was given and stored for the current version code.
     * Example: consent given at version 5, app updated to 6; the stored 5 differs from 6, so the
     * dialog is shown again.
     */
    private void check() {
        currentVersionCode = AppUtil.getAppVersionCode(MainActivity.this);
        versionCode = (long) SPUtil.get(MainActivity.this, SP_VERSION_CODE, 0l);
        isCheckPrivacy = (boolean) SPUtil.get(MainActivity.this, SP_PRIVACY, false);
        if (isCheckPrivacy && versionCode == currentVersionCode) {
            Toast.makeText(MainActivity.this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
        } else {
            showPrivacy();
        }
    }

    private void showPrivacy() {

        final PrivacyDialog dialog = new PrivacyDialog(MainActivity.this);
        TextView tvTips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        TextView btnEnsure = dialog.findViewById(R.id.btn_enter);
        dialog.show();
        String text = getResources().getString(R.string.privacy_tips);
        final String key1 = getResources().getString(R.string.privacy_tips_key1);
        final String key2 = getResources().getString(R.string.privacy_tips_key2);
        // Both key phrases must occur in the tips text. indexOf gives the start of each link
        // range; a key found at index 20 with length 4 spans 20 to 24.
        int start1 = text.indexOf(key1);
        int start2 = text.indexOf(key2);
        int textColor = getResources().getColor(R.color.colorBlue);
        SpannableString spannableString = new SpannableString(text);
        // Each key range gets blue text, an 18 dp size (the true flag selects density-independent
        // pixels) and a ClickableSpan.
        spannableString.setSpan(new ForegroundColorSpan(textColor), start1, start1 + key1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor), start2, start2 + key2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start1, start1 + key1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start2, start2 + key2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MainActivity.this, TermsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline while keeping the colour set above.
                ds.setUnderlineText(false);
            }

        }, start1, start1 + key1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        }, start2, start2 + key2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the tap background.
        tvTips.setHighlightColor(Color.TRANSPARENT);
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setText(spannableString);
        Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Sizes the dialog to 80% of the display width; for example, 1080 px gives 864 px.
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8，根据实际情况调整
        dialog.getWindow().setAttributes(p);     //设置生效
        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exiting records the current version code with consent false, so check shows the
                // dialog again on the next launch, and then closes the login screen.
                SPUtil.put(MainActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(MainActivity.this, SP_PRIVACY, false);
                finish();
            }
        });
        btnEnsure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Accepting stores consent true with the current version code, so check passes
                // until the version code changes.
                SPUtil.put(MainActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(MainActivity.this, SP_PRIVACY, true);
                Toast.makeText(MainActivity.this, getString(R.string.confirmed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
