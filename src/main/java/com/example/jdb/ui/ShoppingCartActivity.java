/*
 * Runs a product redemption screen as a chain of three requests to the same data service, all
 * answered through one shared Handler that tells them apart by msg.what. setupView shows a loading
 * dialog and fills the product card from the Product passed in the intent. initializedData then
 * sends the purchase request. A successful reply triggers a request for the product's delivery
 * type, and that type decides which contact form (address, phone or QQ) is added to the bottom
 * container. Confirming a valid form sends the finishing request, and its server message is shown
 * in a dialog.
 */
package com.example.jdb.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.Product;
import com.example.jdb.bean.ProductTypeValue;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.LoadingDialog;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.example.util.Utility;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request carries the same four base parameters (job, code, mobilecode, logincode). Only job
 * and any extra fields change. The reply returns to handler under the id passed as the request's
 * third argument.
 */
public class ShoppingCartActivity extends BaseActivity {

    private ImageView iv_product_image;
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_product_title;
    private TextView tv_product_content;
    private TextView tv_product_bottom;
    private LinearLayout ll_bottom_content;
    /**
     * Logged-in user from the application object. Its mobile code and login data go into every
     * request, so it must be set before any request is built.
     */
    private User user;
    /**
     * Product deserialized from the "product" intent extra. It supplies the card texts and the
     * productid of the first request. It is dereferenced without a null check, so the extra must
     * be present.
     */
    private Product product;
    /**
     * Loading dialog shown for the whole setup chain. It is dismissed on pause, on destroy, on the
     * failure id, on a -1 first reply and after the type reply.
     */
    private LoadingDialog pd;

    /**
     * Request ids used as msg.what. Each request passes one of them, and the handler's switch
     * branches on it.
     */
    private final int GET_PRODUCT_TYPE = 1;
    private final int FAIED = -1;
    private final int GET_PRODUCT = 2;
    private final int SUMBIT_TYPE = 3;
    /**
     * Dismisses the loading dialog when the screen leaves the foreground, so it does not stay up
     * over whatever comes next.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pd!=null){
            if (pd.isShowing()){
                pd.dismiss();
            }
        }
    }
    /**
     * Same dismissal as onPause, repeated for when the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pd!=null){
            if (pd.isShowing()){
                pd.dismiss();
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoppingcart;
    }

    /**
     * Shows the loading dialog first, then reads user and product before anything uses them,
     * because initializedData depends on both fields.
     */
    @Override
    protected void setupView() {
        pd = new LoadingDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        user = ((MyApplication) getApplication()).getUser_2();
        product = (Product) getIntent().getSerializableExtra("product");
        iv_product_image = (ImageView) findViewById(R.id.iv_product_image);
        tv_product_title = (TextView) findViewById(R.id.tv_product_title);
        tv_product_content = (TextView) findViewById(R.id.tv_product_content);
        tv_product_bottom = (TextView) findViewById(R.id.tv_product_bottom);
        // The bitmap is looked up only in the in-memory cache by icon URI. If the cache has no
        // entry for it, whatever that lookup returns is passed straight to the ImageView.
        if (product.getIcon_uri() != null) {
            iv_product_image.setImageBitmap(imageCache.getBitmapFromMemoryCache(product.getIcon_uri()));
        }
        tv_product_title.setText(product.getGoodsItemName());
        tv_product_content.setText(product.getGoodsRemark());
        // The cost is concatenated into the label. For example, a limit cost of 50 puts 50 between
        // the two fixed text fragments.
        tv_product_bottom.setText("消耗"+product.getGoods_Limit_cost()+"多宝币");

        /*设置主题*/
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("放入口袋");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        /*返回事件*/
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setBackgroundResource(R.drawable.nav_detail);
        // INVISIBLE keeps the button's layout space but stops it receiving clicks. The listener
        // below only matters once something makes the view visible.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityManager.Jump2Activity(ShoppingCartActivity.this, MainActivity.class);
            }
        });
        // Container that later receives one inflated contact form, chosen by the product type
        // reply.
        ll_bottom_content = (LinearLayout) findViewById(R.id.ll_bottom_content);
    }

    /**
     * First step of the request chain. It uses the user and product set in setupView, so it must
     * run after setupView.
     */
    @Override
    protected void initializedData() {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("job", "BuyProduct");
        // The code value is taken fresh from DateUtil at the moment each request is built.
        parameter.put("code", DateUtil.getSecurityDate());
        parameter.put("mobilecode", user.getMobilecode());
        parameter.put("logincode", user.getData());
        parameter.put("productid", product.getGoodsItemID());
        new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request("http://www.shop.example/AppService/DataService.aspx", parameter, GET_PRODUCT_TYPE);
    }

    /**
     * Created during activity construction with the no-argument constructor, so it is bound to
     * that thread's looper. Every reply and the failure id arrive here, and all UI changes run on
     * that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String result = "";
            Gson gson = new Gson();
            ReturnValue activityValue = null;
            JSONObject jSonObject = null;
            // msg.obj is cast to String for each reply id. The failure id does not read it.
            switch (msg.what) {
                case GET_PRODUCT_TYPE:
                    result = (String) msg.obj;
                    try {
                        // If parsing fails, jSonObject stays null, the error dialog is shown, and
                        // the block below is skipped.
                        jSonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                        showCustomMessageOK("错误", "网络通讯失败");
                    }
                    if (jSonObject != null) {
                        activityValue = gson.fromJson(jSonObject.toString(), ReturnValue.class);
                        int code = activityValue.getCode();
                        String msgStr = activityValue.getMessage();
                        // A code of -1 only closes the loading dialog, so the chain stops there.
                        // Any other code moves on to the type request.
                        if (activityValue == null || code == -1) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                        } else {
                            // The loading dialog is left showing here on purpose; the GET_PRODUCT
                            // branch closes it once the type reply is handled.
                            Map<String, String> parameter = new HashMap<String, String>();
                            parameter.put("job", "GetRecipInfo");
                            parameter.put("code", DateUtil.getSecurityDate());
                            parameter.put("mobilecode", user.getMobilecode());
                            parameter.put("logincode", user.getData());
                            AsyncGetRequest request = new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler);
                            request.request("http://www.shop.example/AppService/DataService.aspx", parameter, GET_PRODUCT);
                        }
                        // The server's message is shown for both outcomes above, so a -1 reply
                        // still reports the server's reason.
                        showCustomMessageOK("", msgStr);
                    }
                    break;
                // Reply to the type request. Its data list decides which contact form is built.
                case GET_PRODUCT://获取类型
                    result = (String) msg.obj;
                    try {
                        jSonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCustomMessageOK("错误", "网络通讯失败");
                    }
                    if (jSonObject != null) {
                        ProductTypeValue typeValue = gson.fromJson(jSonObject.toString(), ProductTypeValue.class);
                        int code = typeValue.getCode();
                        String msgStr = typeValue.getMessage();
                        if (typeValue == null || code == -1) {

                        } else {
                            List<String> productTypes = typeValue.getData();
                            // Only the first entry of the data list is used. A type other than
                            // "1", "2" or "3" adds no form, and the user has nothing to confirm.
                            String productType = productTypes.get(0);
                            if (productType.equals("1")) {
                                // Type "1" needs a full postal contact: nickname, phone and
                                // address.
                                View view = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.product_address_item, null);
                                // Each handled type reply appends a new view. Nothing removes
                                // earlier forms from the container.
                                ll_bottom_content.addView(view);
                                final EditText et_nickname = (EditText) view.findViewById(R.id.et_nickname);
                                final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
                                final EditText et_stress = (EditText) view.findViewById(R.id.et_stress);
                                Button btn_clear = (Button) view.findViewById(R.id.btn_clear);
                                btn_clear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        et_nickname.setText("");
                                        et_phone.setText("");
                                        et_stress.setText("");
                                        Toast.makeText(ShoppingCartActivity.this, "已经清空", 2000).show();
                                    }
                                });
                                Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
                                btn_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Checks run in order: phone format, then nickname, then
                                        // address. Only the first failing check is reported. For
                                        // example, a bad phone plus an empty nickname reports just
                                        // the phone.
                                        if (!Utility.isMobileNO(et_phone.getText().toString())) {
                                            showCustomMessageOK("提示", "手机号码不正确");
                                        } else if (et_nickname.getText().toString().equals("")) {
                                            showCustomMessageOK("提示", "昵称不能为空");
                                        } else if (et_stress.getText().toString().equals("")) {
                                            showCustomMessageOK("提示", "具体地址不能为空");
                                        } else {
                                            Map<String, String> parameter = new HashMap<String, String>();
                                            parameter.put("job", "BuyProductFinish");
                                            parameter.put("code", DateUtil.getSecurityDate());
                                            parameter.put("mobilecode", user.getMobilecode());
                                            parameter.put("logincode", user.getData());
                                            // All three fields are packed into one express_message
                                            // string, in the order nickname, phone, address, each
                                            // with its own label.
                                            parameter.put("express_message",
                                                    "昵称："+et_nickname.getText().toString()+"，手机号码："+et_phone.getText().toString()+"，地址："+
                                            et_stress.getText().toString());
                                            // The finishing reply comes back as SUMBIT_TYPE. The
                                            // form stays on screen, so pressing confirm again
                                            // sends another request.
                                            new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request("http://www.shop.example/AppService/DataService.aspx", parameter, SUMBIT_TYPE);
                                        }
                                    }
                                });
                            } else if (productType.equals("2")) {
                                // Type "2" only needs a phone number, checked with the same
                                // Utility.isMobileNO rule as the address form.
                                View view = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.product_phone_item, null);
                                ll_bottom_content.addView(view);
                                final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
                                Button btn_clear = (Button) view.findViewById(R.id.btn_clear);
                                btn_clear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        et_phone.setText("");
                                        Toast.makeText(ShoppingCartActivity.this, "已经清空", 2000).show();
                                    }
                                });
                                Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
                                btn_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!Utility.isMobileNO(et_phone.getText().toString())) {
                                            // This form reports invalid input with a Toast instead
                                            // of the dialog the address form uses.
                                            Toast.makeText(ShoppingCartActivity.this, "手机号码不正确", 2000).show();
                                        } else{
                                            Map<String, String> parameter = new HashMap<String, String>();
                                            parameter.put("job", "BuyProductFinish");
                                            parameter.put("code", DateUtil.getSecurityDate());
                                            parameter.put("mobilecode", user.getMobilecode());
                                            parameter.put("logincode", user.getData());
                                            parameter.put("express_message", "手机号码："+et_phone.getText().toString());
                                            new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request("http://www.shop.example/AppService/DataService.aspx", parameter, SUMBIT_TYPE);
                                        }
                                    }
                                });
                            } else if (productType.equals("3")) {
                                // Type "3" asks for a QQ number. It is inflated before being
                                // added, which is the reverse of the other two forms.
                                View view = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.product_qq_item, null);
                                final EditText et_qq = (EditText) view.findViewById(R.id.et_qq);
                                ll_bottom_content.addView(view);
                                Button btn_clear = (Button) view.findViewById(R.id.btn_clear);
                                btn_clear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        et_qq.setText("");
                                        Toast.makeText(ShoppingCartActivity.this, "已经清空", 2000).show();
                                    }
                                });
                                Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
                                btn_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The QQ field is only checked for being non-empty. Its
                                        // content is not otherwise validated.
                                        if (et_qq.getText().toString().equals("")) {
                                            Toast.makeText(ShoppingCartActivity.this, "QQ号码不能为空", 2000).show();
                                        } else {
                                            Map<String, String> parameter = new HashMap<String, String>();
                                            parameter.put("job", "BuyProductFinish");
                                            parameter.put("code", DateUtil.getSecurityDate());
                                            parameter.put("mobilecode", user.getMobilecode());
                                            parameter.put("logincode", user.getData());
                                            parameter.put("express_message", "QQ号："+et_qq.getText().toString());
                                            new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request("http://www.shop.example/AppService/DataService.aspx", parameter, SUMBIT_TYPE);
                                        }
                                    }
                                });
                            }
                        }
                        // Shows the server's message after any form is added, so the user sees it
                        // above the new form.
                        showCustomMessageOK("", msgStr);
                    }
                    // Closes the loading dialog whatever the outcome above, including a parse
                    // failure, which ends the setup phase.
                    if (pd!=null){
                        if (pd.isShowing()){
                            pd.dismiss();
                        }
                    }
                    break;
                // Reply to the finishing request. The server's message is shown whatever code came
                // back, and no view changes.
                case SUMBIT_TYPE:
                    result = (String) msg.obj;
                    try {
                        jSonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCustomMessageOK("错误", "网络通讯失败");
                    }
                    if (jSonObject != null) {
                        activityValue = gson.fromJson(jSonObject.toString(), ReturnValue.class);
                        int code = activityValue.getCode();
                        String msgStr = activityValue.getMessage();
                        showCustomMessageOK("", msgStr);
                    }
                    break;
                // Failure id: closes the loading dialog, if it is open, and shows the generic
                // error dialog.
                case FAIED:
                    if (pd!=null){
                        if (pd.isShowing()){
                            pd.dismiss();
                        }
                    }
                    showCustomMessageOK("错误", "网络通讯失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back finishes the activity and returns true to mark the key as consumed. Every other key
     * returns false without further handling here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOk = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                isOk = true;
                break;
            default:
                break;
        }
        return isOk;
    }
}
