/*
 * Collects a phone number and a verify code and talks to the account server in up to three posts:
 * a code request, a check of whether the number is registered, then a login or a bind chosen by
 * that check. Every post goes through post(). It moves the answer back to the main thread, treats
 * only a resp_common ret of 0 as success and toasts anything else. The final answer is mapped onto
 * a LoginInfoBean and handed to AccountManager before the screen closes.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.AccountUrls;
import com.cmcm.cmgame.bean.LoginInfoBean;
import com.cmcm.cmgame.utils.HttpClient;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone login: sends a verify code, then logs into the phone's account, or binds the phone to
 * the current one when it has none, and keeps the session the server answers.
 */
public class PhoneLoginActivity extends Activity implements View.OnClickListener {
    private EditText mobileEdit;
    private EditText codeEdit;

    /** from: where the login was asked for. */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, PhoneLoginActivity.class).putExtra("from", from);
        // A context that is not an Activity has no task to launch into, so NEW_TASK is added;
        // Android refuses such a start without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_activity_phone_login);
        mobileEdit = findViewById(R.id.cmgame_sdk_mobile_edit);
        codeEdit = findViewById(R.id.cmgame_sdk_code_edit);
        findViewById(R.id.cmgame_sdk_send_code_btn).setOnClickListener(this);
        findViewById(R.id.cmgame_sdk_login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, and the trimmed number is checked first. An empty or
        // all-space number stops either action with a toast.
        String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            toast(getString(R.string.cmgame_sdk_mobile_empty));
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        if (v.getId() == R.id.cmgame_sdk_send_code_btn) {
            // The send-code post carries only the mobile, and its answer is used for nothing
            // beyond the ret check.
            post(AccountUrls.sendVerifyCodeUrl, params, answer -> toast(getString(R.string.cmgame_sdk_verify_code_sent)));
            return;
        }
        // The same map is reused by the check and then by the login or bind post, so both of those
        // send mobile, code, uid and token.
        params.put("code", codeEdit.getText().toString().trim());
        params.put("uid", AccountManager.getInstance().getUserId());
        params.put("token", AccountManager.getInstance().getToken());
        post(AccountUrls.checkMobileUrl, params, check -> {
            // A missing registered flag reads as false and picks bind, so the number is then
            // attached to the current account.
            String url = check.optBoolean("registered") ? AccountUrls.loginUrl : AccountUrls.bindUrl;
            post(url, params, answer -> {
                // Reached only when ret is 0. The whole answer, resp_common included, is mapped
                // onto LoginInfoBean, and finish() comes after it so the screen closes only once
                // the session is stored.
                AccountManager.getInstance().updateLoginInfo(new Gson().fromJson(answer.toString(), LoginInfoBean.class));
                finish();
            });
        });
    }

    private interface Answer {
        void on(JSONObject answer);
    }

    /** On the main thread: next gets an answer with ret 0; any other outcome is shown. */
    private void post(String url, Map<String, Object> params, final Answer next) {
        HttpClient.post(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                // The HTTP callback's thread is not relied on; runOnUiThread puts the parsing, the
                // toasts and the next step on the main thread.
                runOnUiThread(() -> {
                    try {
                        JSONObject answer = new JSONObject(response);
                        // getJSONObject throws when resp_common is absent, which lands in the
                        // catch and shows the generic failure. A missing ret defaults to -1 and
                        // also counts as failure.
                        JSONObject common = answer.getJSONObject("resp_common");
                        if (common.optInt("ret", -1) == 0) {
                            next.on(answer);
                        } else {
                            toast(common.optString("msg"));
                        }
                    } catch (JSONException e) {
                        toast(getString(R.string.cmgame_sdk_login_failed));
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure shows the same generic text as an unparseable answer.
                runOnUiThread(() -> toast(getString(R.string.cmgame_sdk_login_failed)));
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
