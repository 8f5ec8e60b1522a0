/*
 * Lets a user activate an account with a phone number and an activation code, and request a
 * verification SMS first. Each request is an AsyncGetRequest on the shared thread pool, built from
 * the same credential fields and tagged with a message code. The handler given to each request
 * switches on that code, parses the JSON reply into a ReturnValue and shows its message. The user
 * is read from the application in setupView and used by initializedData and by every click
 * listener, so setupView has to run before any request is built.
 */
package com.example.jdb.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.example.util.Utility;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveUserActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_back, iv_right, iv_yanzhengma, iv_jihuo;
    private EditText et_phone_number, et_jihuoma;
    private User user;
    /**
     * Request codes matched on msg.what in handleMessage; FAIED is also compared with the server's
     * reply code after activation.
     */
    private final int GET_MSG = 0X01;
    private final int ACTIVI_USER = 0X02;
    // 发生错误
    private final int FAIED = -1;

    private final int GET_USERLEVEL = 0X03;
    private final int GET_USERINFO = 0X04;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activeuser;
    }

    /**
     * A no-argument Handler created while the activity is constructed binds to the UI thread's
     * looper, so handleMessage may touch views and show dialogs.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FAIED:
                showCustomMessageOK("错误", "网络通讯失败");
                break;
            // Verification-code reply: the body must parse as a JSON object. On a parse error an
            // error dialog is shown and nothing more happens. Otherwise the server message is
            // shown whatever its code.
            case GET_MSG:
                String str = (String) msg.obj;
                Gson gson = new Gson();
                JSONObject jSonObject = null;

                try {
                    jSonObject = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCustomMessageOK("错误", "网络通讯失败");
                }
                if (jSonObject != null) {
                    // JSONObject only checks that the body is valid JSON; Gson then maps the same
                    // text onto the ReturnValue bean.
                    ReturnValue returnValue = gson.fromJson(
                            jSonObject.toString(), ReturnValue.class);

                    int code = returnValue.getCode();
                    String msgstr = returnValue.getMessage();
                    show(msgstr);
                }
                break;
            case ACTIVI_USER:
                String re = (String) msg.obj;
                Gson gson2 = new Gson();
                JSONObject jSonObject2 = null;

                try {
                    jSonObject2 = new JSONObject(re);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCustomMessageOK("错误", "网络通讯失败");
                }
                if (jSonObject2 != null) {
                    ReturnValue returnValue = gson2.fromJson(
                            jSonObject2.toString(), ReturnValue.class);

                    int code2 = returnValue.getCode();
                    String msgstr2 = returnValue.getMessage();
                    // Any reply code other than -1 counts as success. For example, code 0 opens
                    // the login screen, while -1 keeps this screen. The message is shown in both
                    // cases.
                    if (returnValue != null && code2 != FAIED) {
                        activityManager.Jump2Activity(ActiveUserActivity.this,
                                LoginActivity.class);
                    }

                    show(msgstr2);
                }

                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void setupView() {
        // This user supplies logincode and mobilecode for every request this screen sends.
        user = ((MyApplication) getApplication()).getUser_2();
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_jihuoma = (EditText) findViewById(R.id.et_jihuoma);
        iv_jihuo = (ImageView) findViewById(R.id.iv_jihuo);
        iv_jihuo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure. The trimmed phone number must
                // pass isMobileNO, then the activation code must be non-empty. The code is not
                // trimmed, so a code made only of spaces passes this check.
                if (!Utility.isMobileNO(et_phone_number.getText().toString()
                        .trim())) {
                    showCustomMessageOK("错误", "手机号码错误");
                } else if (et_jihuoma.getText().toString().equals("")) {
                    showCustomMessageOK("错误", "激活码不能为空");
                } else {
                    Map<String, String> parameter = new HashMap<String, String>();
                    parameter.put("job", "ActivateUser");
                    parameter.put("logincode", user.getData());
                    parameter.put("mobilecode", user.getMobilecode());
                    // The security date is taken at click time, so each request carries a fresh
                    // value.
                    parameter.put("code", DateUtil.getSecurityDate());
                    parameter.put("Mobile", et_phone_number.getText()
                            .toString());
                    parameter.put("acode", et_jihuoma.getText().toString());
                    (new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
                            handler)).request(
                            "http://www.dataservice.example/AppService/DataService.aspx", parameter, ACTIVI_USER);

                }

            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("激活账号");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setBackgroundResource(R.drawable.nav_detail);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activityManager.Jump2Activity(ActiveUserActivity.this,
                        MainActivity.class);

            }
        });
        iv_yanzhengma = (ImageView) findViewById(R.id.iv_yanzhengma);
        iv_yanzhengma.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike activation, this request sends the phone field without the isMobileNO
                // check; its reply comes back tagged GET_MSG.
                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put("job", "sendSMS");
                parameter.put("logincode", user.getData());
                parameter.put("mobilecode", user.getMobilecode());
                parameter.put("code", DateUtil.getSecurityDate());
                parameter.put("Mobile", et_phone_number.getText().toString());

                (new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
                        handler)).request("http://www.dataservice.example/AppService/DataService.aspx",
                        parameter, GET_MSG);

            }
        });

    }

    @Override
    protected void initializedData() {

        // Fetches the user's info with the three credential fields and tags the reply
        // GET_USERINFO.
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("job", "GetUserInfo");
        parameter.put("logincode", user.getData());
        parameter.put("mobilecode", user.getMobilecode());
        parameter.put("code", DateUtil.getSecurityDate());
        (new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler))
                .request("http://www.dataservice.example/AppService/DataService.aspx", parameter, GET_USERINFO);

    }

    /**
     * Back closes this screen and reports the key as handled. Every other key returns false
     * without calling super, which marks it as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealt = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            dealt = true;
            break;

        default:
            break;
        }
        return dealt;
    }
}
