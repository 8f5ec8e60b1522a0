/*
 * Runs the app's home screen: it wires the title bar, the ad gallery, the horizontal product
 * strip, the code-entry box and the shortcut buttons, then loads content with background GET
 * requests to one data-service URL. Every request reports back to the shared handler, which tells
 * the replies apart by the message code given to each request. Ads need two steps: the "getdate"
 * reply is DES-encrypted into a code, and only then is "GetTopAD" requested. Login state is read
 * again from the application object on each click and each resume, so it is never cached across
 * calls.
 */
package com.example.jdb.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.XinpinAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.Ad;
import com.example.jdb.bean.AdsValue;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.HotExchageValue;
import com.example.jdb.bean.Product;
import com.example.jdb.bean.ProductValue;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.Reword;
import com.example.jdb.bean.User;
import com.example.jdb.gallery.AdsGallery;
import com.example.jdb.gallery.HomeGalleryAdapter;
import com.example.jdb.module.shake.ShakeGameActivity;
import com.example.jdb.view.HorizontalListView;
import com.example.jdb.view.RoundImageView;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.example.widget.FlowIndicator;
import com.google.gson.Gson;
import com.google.zxing.CaptureActivity;
import com.playdata.PlayDataAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用首页
 */
public class HomeActivity extends BaseActivity {

    private RelativeLayout ll_title;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private AdsGallery adsGallery;
    private FlowIndicator flowIndicator;
    /**
     * Holds the ad list from the latest GET_TOPAD reply; the gallery adapter and the indicator
     * count are both built from it.
     */
    private List ads;
    private List products;
    private HomeGalleryAdapter galleryAdapter;
    private XinpinAdapter xinpinAdapter;
    private HorizontalListView gy_product;
    private EditText editTextCode;
    private ImageView imageViewScan;
    private ImageView imgShake;
    private ImageView imgSignIn;
    private ImageView imgGame;

    /**
     * Message codes passed with each request and matched in handler.handleMessage to pick the
     * parser for that reply.
     */
    private final int GET_TOPAD = 1;
    private final int GET_DATE = 2;
    private final int GET_HOTEXCHAGE = 3;
    private final int GET_DUIJIANKA = 4;
    private final int GET_PRODUCTS = 5;
    private final int GET_REDUIHUAN = 6;

    /**
     * Request code for the scanner activity; it only meets onActivityResult, so sharing the value
     * 4 with GET_DUIJIANKA does not clash with the handler's message codes.
     */
    private final int GET_KEYWORD = 4;
    /**
     * Page size sent with the first product-list request; HOT_READ_COUNT asks for just the newest
     * exchange record.
     */
    private final int READ_COUNT = 6;
    private final int HOT_READ_COUNT = 1;
    private final int PIGE_ZISE = 1;
    private TextView textViewExchangeMsg;
    private User user;
    private TextView tv_product;
    private RoundImageView ri_user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }
    /**
     * Finds and wires every view; the network loading happens separately in initializedData.
     */
    @Override
    protected void setupView() {

        // Read once here, but the click handlers below fetch the user again so they see a login
        // made after setup.
        user = ( (MyApplication) getApplication() ).getUser_2();

        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        ll_title.setBackgroundResource(R.drawable.nav_bg_w);

        imageViewScan = (ImageView) findViewById(R.id.imageViewScan);
        imageViewScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                // The scan result comes back through onActivityResult under this request code.
                startActivityForResult(intent, GET_KEYWORD);
            }
        });

        imgShake = (ImageView) findViewById(R.id.imgShake);
        imgShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shake, sign-in and game all share this gate: a logged-out user is sent to
                // LoginActivity with a toast, and only a logged-in one reaches the feature.
                User user = ( (MyApplication) getApplication() ).getUser_2();

                if (!user.isLogin()) {
                    activityManager.Jump2Activity(HomeActivity.this, LoginActivity.class);
                    Toast.makeText(HomeActivity.this, "请先登陆", 2000).show();
                } else {
                    activityManager.Jump2Activity(HomeActivity.this, ShakeGameActivity.class);
                }

            }
        });

        imgSignIn = (ImageView) findViewById(R.id.imgSignIn);
        imgSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                User user = ( (MyApplication) getApplication() ).getUser_2();

                if (!user.isLogin()) {
                    activityManager.Jump2Activity(HomeActivity.this, LoginActivity.class);
                    Toast.makeText(HomeActivity.this, "请先登陆", 2000).show();
                } else {
                    activityManager.Jump2Activity(HomeActivity.this, SignInActivity.class);
                }

            }
        });

        adsGallery = (AdsGallery) this.findViewById(R.id.ads_gallery);
        flowIndicator = (FlowIndicator) findViewById(R.id.fi_widget);

        adsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The modulo maps a gallery position past the end of the list back onto it; with 3
                // ads, position 7 gives 7 % 3 = 1, the second ad.
                int size = galleryAdapter.getList().size();
                Ad ad = (Ad) parent.getItemAtPosition(position % size);

                // Ads without a URL do nothing on click; others are opened by any app that handles
                // ACTION_VIEW for that URI.
                if (ad.getMainAdUrl() != null) {
                    Uri uri = Uri.parse(ad.getMainAdUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
        });

        gy_product = (HorizontalListView) findViewById(R.id.hy_xinping);
        gy_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped Product is passed whole, as a Serializable under "product", to
                // ProductActivity.
                Product product = (Product) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", product);
                activityManager.Jump2Activity(HomeActivity.this, ProductActivity.class, bundle);
            }
        });
        // The adapter starts with the products field; the GET_PRODUCTS reply later fills it
        // through setList.
        xinpinAdapter = new XinpinAdapter(HomeActivity.this, products, imageCache, gy_product);
        gy_product.setAdapter(xinpinAdapter);

        editTextCode = (EditText) findViewById(R.id.editTextCode);
        editTextCode.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 判断是否按下ENTER
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    User user = ( (MyApplication) getApplication() ).getUser_2();
                    // 过滤输入框为空和用户没有登录的状态
                    if (!editTextCode.getText().toString().equals("") && user.getData() != null) {
                        // The redemption request carries the user's login and mobile codes, the
                        // typed code as "acode", and a code from DateUtil.getSecurityDate(); the
                        // reply arrives as GET_DUIJIANKA.
                        Map params = new HashMap();
                        params.put("job", "GetMoney");
                        params.put("code", DateUtil.getSecurityDate());
                        params.put("logincode", user.getData());
                        params.put("mobilecode", user.getMobilecode());
                        params.put("acode", editTextCode.getText().toString());
                        new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler)
                                .request("http://www.shop.example/AppService/DataService.aspx", params, GET_DUIJIANKA);
                    }
                    // Returning true consumes Enter so the field does not take it as input; any
                    // other key returns false and types normally.
                    return true;
                }

                return false;
            }
        });

        imgGame = (ImageView) findViewById(R.id.imgGame);
        imgGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                User user = ( (MyApplication) getApplication() ).getUser_2();

                if (!user.isLogin()) {
                    activityManager.Jump2Activity(HomeActivity.this, LoginActivity.class);
                    Toast.makeText(HomeActivity.this, "请先登陆", 2000).show();
                } else {
                    activityManager.Jump2Activity(HomeActivity.this, GameMainActivity.class);
                }

            }
        });

        textViewExchangeMsg = (TextView) findViewById(R.id.textViewExchangeMsg);
        tv_product = (TextView) findViewById(R.id.product);
        
        ri_user=(RoundImageView) findViewById(R.id.ri_user);
        // Hidden until refreshView finds a cached avatar; this listener calls toggle() with no
        // argument, and refreshView replaces it with one calling toggle(false).
        ri_user.setVisibility(View.GONE);
        ri_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Looks up the hosting MainActivity by name to reach its menu; this assumes that
                // activity is registered with the manager.
                MainActivity mainActivity = (MainActivity) activityManager
                        .getActivityByName("MainActivity");
                mainActivity.menu.toggle();

            }
        });
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("");

        iv_right = (ImageView) findViewById(R.id.iv_right);

        iv_back =(ImageView) findViewById(R.id.iv_back);
        iv_back.setBackgroundResource(R.drawable.home_jdb_logo);
        iv_back.setVisibility(View.VISIBLE);
        // Gives the logo fresh layout params, 30 px from the left and centred vertically in the
        // title bar, replacing its layout rules.
        RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lytp.leftMargin=30;
        lytp.addRule(RelativeLayout.CENTER_VERTICAL);
        iv_back.setLayoutParams(lytp);


        iv_right.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(R.drawable.home_member_bt);
        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MainActivity mainActivity = (MainActivity) activityManager
                        .getActivityByName("MainActivity");
                mainActivity.menu.toggle(false);

            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an avatar cached while another screen was open shows up on
        // return.
        refreshView();
    }
    private void refreshView() {

        User user = ( (MyApplication) getApplication() ).getUser_2();

            // The avatar is looked up only in the memory cache, keyed by the site root plus the
            // user's head-portrait path; nothing is downloaded here.
            Bitmap bitmap = imageCache.getBitmapFromMemoryCache("http://www.shop.example/" + user.getHeadPortrait());
            if(bitmap!=null){
                ri_user.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the member button's space in the title bar while the avatar
                // shows in its place; the else branch uses GONE for the avatar instead.
                iv_right.setVisibility(View.INVISIBLE);
                ri_user.setImageBitmap(bitmap);
                ri_user.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        MainActivity mainActivity = (MainActivity) activityManager
                                .getActivityByName("MainActivity");
                        mainActivity.menu.toggle(false);

                    }
                });

            }else{
                iv_right.setVisibility(View.VISIBLE);
                ri_user.setVisibility(View.GONE);
            }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan (any result other than RESULT_OK) is ignored without a message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case GET_KEYWORD:
                Bundle bundle = data.getExtras();
                // The scanner returns its decoded text under "result"; that text is treated as a
                // URI.
                String url = bundle.getString("result");
                if (TextUtils.isEmpty(url)) {
                    showCustomMessageOK("错误", "请重试");
                } else {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // If no installed app can view the scanned URI, startActivity throws
                    // ActivityNotFoundException, which shows the same retry dialog as an empty
                    // result.
                    try {
                        startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        showCustomMessageOK("错误", "请重试");
                    }
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRunning checks keep start and destory in step with onStart/onStop, so neither is
        // called twice in a row.
        if (!adsGallery.isRunning()) {
            adsGallery.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adsGallery.isRunning()) {
            adsGallery.destory();
        }
    }

    @Override
    protected void initializedData() {
        // Reports the "indexclick" event through PlayDataAgent each time the home data is
        // initialised.
        PlayDataAgent.onEvent(this, "indexclick");

        // The three requests start together and may reply in any order; each reply is handled on
        // its own by its message code.
        Map params = new HashMap();
        params.put("job", "getdate");
        new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request(
                "http://www.shop.example/AppService/DataService.aspx", params, GET_DATE);

        // Asks for page 1 holding READ_COUNT (6) products.
        Map params2 = new HashMap();
        params2.put("job", "GetMallProductList");
        params2.put("pagesize", String.valueOf(READ_COUNT));
        params2.put("pageindex", "1");
        params2.put("code", DateUtil.getSecurityDate());
        new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request(
                "http://www.shop.example/AppService/DataService.aspx", params2, GET_PRODUCTS);

        // Asks for only HOT_READ_COUNT (1) exchange record; GET_REDUIHUAN shows just the first
        // entry anyway.
        Map params3 = new HashMap();
        params3.put("job", "GetBuyLogList");
        params3.put("count", String.valueOf(HOT_READ_COUNT));
        params3.put("code", DateUtil.getSecurityDate());
        new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request(
                "http://www.shop.example/AppService/DataService.aspx", params3, GET_REDUIHUAN);

    }
    
    /**
     * Built with the no-argument Handler constructor while the activity is created, so
     * handleMessage runs on that thread's looper and may touch views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Gson gson = null;
            // Each case expects msg.obj to hold a JSON string; it is first parsed into a
            // JSONObject, and if that parse fails the object stays null and the case does nothing
            // further.
            switch (msg.what) {

            // 获取广告
            case GET_TOPAD:

                String adjson = (String) msg.obj;
                gson = new Gson();
                JSONObject adjsonObject = null;

                try {
                    adjsonObject = new JSONObject(adjson);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (adjsonObject != null) {
                    AdsValue adValue = gson
                            .fromJson(adjsonObject.toString(), AdsValue.class);
                    int code = adValue.getCode();
                    // 如果取到数据
                    if (adValue != null && code != -1) {
                        ads = adValue.getData();
                        // A new adapter is built for each ad reply, and the indicator gets one dot
                        // per ad.
                        galleryAdapter = new HomeGalleryAdapter(HomeActivity.this, ads, imageCache,
                                adsGallery, flowIndicator);
                        adsGallery.setAdapter(galleryAdapter);
                        flowIndicator.setCount(ads.size());
                    }
                }
                break;
            case GET_DATE:
                String datejson = (String) msg.obj;
                gson = new Gson();
                JSONObject dateJObj = null;

                try {
                    dateJObj = new JSONObject(datejson);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (dateJObj != null) {
                    ReturnValue timeStampBean = gson
                            .fromJson(dateJObj.toString(), ReturnValue.class);
                    int code = timeStampBean.getCode();
                    String msgStr = timeStampBean.getMessage();

                    // 如果取到数据
                    if (timeStampBean != null && code != -1) {

                        // The server's date string is DES-encrypted and stripped of CRLF line
                        // breaks, so the encoded text fits in one request parameter.
                        String data = timeStampBean.getData();
                        String code_2 = "";
                        try {
                            code_2 = Des.encryptDES(data, "CHANGEME")
                                    .replace("\r\n", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Chained request: the ads are only asked for after the date reply,
                        // because their code is derived from it.
                        Map params = new HashMap();
                        params.put("code", code_2);
                        params.put("job", "GetTopAD");
                        AsyncGetRequest request = new AsyncGetRequest(mDefaultThreadPool,
                                mAsyncRequests, handler);
                        request.request("http://www.shop.example/AppService/DataService.aspx", params, GET_TOPAD);

                    } else {
                        // On failure the server's message is shown instead of loading ads.
                        show(msgStr);
                    }
                }
                break;
            case GET_HOTEXCHAGE:
                String hotexchagejson = (String) msg.obj;
                gson = new Gson();
                JSONObject hotexchageObj = null;

                try {
                    hotexchageObj = new JSONObject(hotexchagejson);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (hotexchageObj != null) {
                    ReturnValue hotexchageValue = gson
                            .fromJson(hotexchageObj.toString(), ReturnValue.class);

                    hotexchageValue.getCode();
                }
                break;

            case GET_DUIJIANKA:
                String duijiankaJson = (String) msg.obj;
                gson = new Gson();
                JSONObject duijiankaObj = null;

                try {
                    duijiankaObj = new JSONObject(duijiankaJson);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Only this case tells the user when the reply is not valid JSON; the other
                    // cases log the parse error and stay silent.
                    show("网络通讯失败");
                }

                if (duijiankaObj != null) {
                    ReturnValue duijiankaValue = gson
                            .fromJson(duijiankaObj.toString(), ReturnValue.class);

                    duijiankaValue.getCode();
                    String msgStr = duijiankaValue.getMessage();
                    // The server's message is shown whatever the returned code, so the user sees
                    // the success or failure text from the server.
                    show(msgStr);
                }
                
                // The box is cleared after every redemption reply, even one that failed to parse,
                // so the next Enter needs a fresh code.
                editTextCode.setText("");
                break;

            // 获取商品列表
            case GET_PRODUCTS:

                String productjson = (String) msg.obj;
                gson = new Gson();
                JSONObject productsObject = null;
                // Starts empty so that the show call below still has a value when parsing fails.
                String msgStr2 = "";
                try {
                    productsObject = new JSONObject(productjson);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (productsObject != null) {
                    ProductValue productValue = gson.fromJson(productsObject.toString(),
                            ProductValue.class);
                    int code = productValue.getCode();
                    msgStr2 = productValue.getMessage();
                    
                    if (productValue != null && code != -1) {
                        List<Product> products = productValue.getData();                       
                        // Only the adapter's list is replaced; the activity's products field is
                        // not updated from this reply.
                        xinpinAdapter.setList(products);
                        xinpinAdapter.notifyDataSetChanged();
                        
                        // Selects the strip's second item after each refresh.
                        gy_product.setSelection(1);
                    }
                }
                // Called on every product reply, success or not, with the server's message or the
                // empty default.
                show(msgStr2);
                break;

            case GET_REDUIHUAN:

                String hotExchagejson = (String) msg.obj;
                gson = new Gson();
                JSONObject hotExchageObj = null;

                try {
                    hotExchageObj = new JSONObject(hotExchagejson);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (hotExchageObj != null) {
                    HotExchageValue hotexchageValue = gson.fromJson(hotExchageObj.toString(),
                            HotExchageValue.class);
                    int code = hotexchageValue.getCode();
                    String msgStr = hotexchageValue.getMessage();

                    if (hotexchageValue != null && code != -1) {
                        List<Reword> rewords = hotexchageValue.getData();

                        // Only the newest record is used; a null or empty list leaves the exchange
                        // text unchanged.
                        if (rewords != null && !rewords.isEmpty()) {
                            Reword reword = rewords.get(0);
                            // The line is built as buy time, nickname and "兑换了" with no separators
                            // (for example a time of "10:05" and a nickname "Lee" give
                            // "10:05Lee兑换了"); the item name goes in a separate view.
                            String strMsg = reword.getBuyTime() + reword.getNickname() + "兑换了";
                            textViewExchangeMsg.setText(strMsg);
                            tv_product.setText(reword.getGoodsItemName());
                        }
                        // Both branches show the server's message, so it appears whether or not
                        // the code signalled success.
                        show(msgStr);
                    } else
                        show(msgStr);
                }
                break;

            default:
                break;
            }
        }
    };
}
