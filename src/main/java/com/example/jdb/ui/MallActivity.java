/*
 * Runs the points mall screen: it shows a loading dialog, the user's balance, buttons that open
 * the exchange screens, and a product grid filled from the network. setupView builds the views and
 * hands the PhotoWallGridView this activity's handler plus the parameter maps and message codes
 * for pull-to-refresh and load-more. initializedData sends the first page request, tagged
 * GET_PRODUCTS. Every response comes back to the handler as a Message keyed by what: GET_PRODUCTS
 * and REFRESH_PRODUCT replace the shared products list, LOADMORE_PRODUCT appends to it, and FAIED
 * reports a network error. The adapter must exist before any message arrives, because each success
 * case writes its list into it.
 */
package com.example.jdb.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.PhotoWallAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.Product;
import com.example.jdb.bean.ProductValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.LoadingDialog;
import com.example.jdb.widget.gridview.PhotoWallGridView;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城
 */
public class MallActivity extends BaseActivity{

	private ImageView buttonExchangeRule;
	private ImageView buttonExchangeList;
	private ImageView button1;
	private TextView textViewMoney;
	private ImageView iv_mall_wenhao;
	
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_right;
	
    private LinearLayout ll_gy;
    private PhotoWallGridView gv_product;
    private PhotoWallAdapter photoWallAdapter;
    private List<Product> products;
    private User user;
    private PopupWindow menu;
    private LoadingDialog pd;
    
    /**
     * Codes matched against msg.what in the handler; GET_PRODUCTS is passed with the first
     * request, REFRESH_PRODUCT and LOADMORE_PRODUCT are handed to the grid view, and FAIED is also
     * handled there.
     */
    private final int GET_PRODUCTS = 1;
    private final int GET_DATE = 2;
    private final int GET_DATE_FOR_LOADMOR = 3;
    private final int GET_PRODUCT_LOADMOR = 4;
    private final int REFRESH_PRODUCT =5;
    private final int LOADMORE_PRODUCT =6;
    /**
     * Sent as pagesize in all three request maps, while PAGE_INDEX is sent as pageindex only in
     * the first request from initializedData.
     */
    private final int PIGE_ZISE = 100;
    private final int PAGE_INDEX = 1;
    private final int FAIED=-1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses only a dialog that is still visible, so it does not stay up after the screen
		// is left before the first response arrives.
		if (pd!=null&&pd.isShowing()) {
			pd.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd!=null&&pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected void setupView() {
		
		// Shown before any request starts and not closed by touches outside it; the handler
		// dismisses it on GET_PRODUCTS or FAIED.
		pd = new LoadingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// Kept in a field because onResume reads the balance from it on every return to this
		// screen.
		user = ((MyApplication) getApplication()).getUser_2();
		
		button1 = (ImageView) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager
				.Jump2Activity(MallActivity.this, ExchangeRecordNewActivity.class);
			}
		});
		
		buttonExchangeRule = (ImageView) findViewById(R.id.buttonExchangeRule);
		buttonExchangeRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager
						.Jump2Activity(MallActivity.this,
								ExchageRuleActivity.class);
			}
		});
		buttonExchangeList = (ImageView) findViewById(R.id.buttonExchangeList);
		buttonExchangeList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(MallActivity.this,
						HotExchageActivity.class);
			}
		});
		iv_mall_wenhao = (ImageView) findViewById(R.id.iv_mall_wenhao);
		iv_mall_wenhao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopUp(v);
			}
		});
		// Sizes the rule and list buttons to half the screen width, scaling the height to keep
		// mall_bt_rlb's aspect ratio: a 300x120 drawable on a 1080-wide screen gives width 540 and
		// height 120*(540/300)=216.
		double iv_rule_width = getResources().getDrawable(R.drawable.mall_bt_rlb).getIntrinsicWidth(); 	
		double iv_rule_heigh = getResources().getDrawable(R.drawable.mall_bt_rlb).getIntrinsicHeight();
		double width_rule = activityManager.getSCREENWIDTH()/2;
		double height_rule = iv_rule_heigh*(width_rule/iv_rule_width);
		// The same params object is set on both buttons, so they always get the same size.
		LinearLayout.LayoutParams relativeLayoutParamsshuoming = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayoutParamsshuoming.width = (int)width_rule;
		relativeLayoutParamsshuoming.height = (int)height_rule;
		relativeLayoutParamsshuoming.topMargin = 0;
		buttonExchangeRule.setLayoutParams(relativeLayoutParamsshuoming);
		buttonExchangeList.setLayoutParams(relativeLayoutParamsshuoming);
		
		textViewMoney = (TextView) findViewById(R.id.textViewMoney);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("多宝币商城");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setBackgroundResource(R.drawable.nav_detail);
        // INVISIBLE hides the icon but keeps its space in the title bar; the click listener is
        // still attached.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(MallActivity.this,
						MainActivity.class);
			}
		});
        
        
        ll_gy = (LinearLayout) findViewById(R.id.ll_gv);
        // The grid view receives this activity's handler, thread pool and request list along with
        // the codes set below, and handleMessage matches those codes.
        gv_product = new PhotoWallGridView(this, handler,mDefaultThreadPool,mAsyncRequests);
        ll_gy.addView(gv_product);
        gv_product.setUri("http://www.mall-service.example/AppService/DataService.aspx");
        
        // The refresh and load-more maps carry only job and pagesize, without the pageindex and
        // code that initializedData sends.
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("job", "GetMallProductList");
        parameter.put("pagesize", String.valueOf(PIGE_ZISE));
        gv_product.setRefresh_parameter(parameter);
        gv_product.setRefresh_code(REFRESH_PRODUCT);
        
        
        Map<String, String> parameter_loadmore = new HashMap<String, String>();
        parameter_loadmore.put("job", "GetMallProductList");
        parameter_loadmore.put("pagesize", String.valueOf(PIGE_ZISE));
        gv_product.setLoadMore_parameter(parameter_loadmore);
        gv_product.setLoadmore_code(LOADMORE_PRODUCT);
        
        GridView gv_product_gv = gv_product.getGv_food();
        gv_product_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view ,int position,
					long id) {
				// The clicked item comes from the adapter's current list and is passed to
				// ProductActivity as the serializable "product" extra.
				Product product = (Product) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				activityManager.Jump2Activity(MallActivity.this, ProductActivity.class,
						bundle);
			}
		});
        // products is still null here; the adapter gets real data later through setList in the
        // handler.
        photoWallAdapter = new PhotoWallAdapter(this, products, imageCache, gv_product_gv);
        gv_product_gv.setAdapter(photoWallAdapter);
        
        initMenu();
	}
    
    /**
     * Builds a PopupWindow into menu; showPopUp replaces it with a new one each time it runs.
     */
    private void initMenu() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.menu_popup, null);
		menu = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
    
    private void show() {
		
	}
    /**
     * Inflates menu_popup, wires its three images to the intro, flow and detailed-rules screens,
     * and shows the popup beside the tapped icon.
     */
    private void showPopUp(View v) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.menu_popup, null);
		ImageView iv_intro = (ImageView) layout.findViewById(R.id.iv_mall_intro);
		iv_intro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(MallActivity.this,
						MallIntroActivity.class);
			}
		});
		ImageView iv_liucheng = (ImageView) layout.findViewById(R.id.btn_mall_liucheng);
		iv_liucheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(MallActivity.this,
						MallLiuchengActivity.class);
			}
		});
		ImageView iv_xize = (ImageView) layout.findViewById(R.id.btn_mall_xize);
		iv_xize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(MallActivity.this,
						MallxizeActivity.class);
			}
		});
		menu = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menu.setFocusable(true);
		menu.setOutsideTouchable(true);

		// PopupWindow needs a background drawable before outside touches and the back key will
		// dismiss it.
		menu.setBackgroundDrawable(new BitmapDrawable());
		
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Measures with UNSPECIFIED so the popup's width is known before it is shown; the x offset
		// puts its right edge at the anchor's left edge, so an anchor at (900, 200) and a popup
		// 300 wide show at (600, 200).
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		menu.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-layout.getMeasuredWidth(), location[1]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so the balance also updates after returning from the exchange
		// screens; appending "" turns the value into text.
		textViewMoney.setText(user.getActityCent() + "");
	}

	@Override
	protected void initializedData() {
		// First-page request: pagesize 100, pageindex 1 and a code from
		// DateUtil.getSecurityDate(); the reply comes back as GET_PRODUCTS.
		Map<String, String> params = new HashMap<String, String>();
		params.put("job", "GetMallProductList");
		params.put("pagesize", String.valueOf(PIGE_ZISE));
		params.put("pageindex", String.valueOf(PAGE_INDEX));
		params.put("code", DateUtil.getSecurityDate());
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler)
				.request("http://www.mall-service.example/AppService/DataService.aspx", params, GET_PRODUCTS);
	}
	
	
	/**
	 * Created as a field initializer, so it binds to the looper of the thread that builds the
	 * activity, and its view updates run there; each success case parses msg.obj as a JSON string
	 * and skips the list update when parsing fails.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Gson gson = new Gson();
			JSONObject jSonObject = null;
			ProductValue productValue;
            String json;
			switch (msg.what) {
			case GET_PRODUCTS:
				json = (String) msg.obj;
				try {
					jSonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jSonObject != null) {
					// The JSONObject step only checks that the text parses; Gson then maps the
					// re-serialized text onto ProductValue.
					productValue = gson.fromJson(jSonObject.toString(),
							ProductValue.class);
					int code = productValue.getCode();
					// A code of -1 counts as a server-side failure, and the current list is left
					// as it was.
					if (productValue != null && code != -1) {
						products = productValue.getData();
						photoWallAdapter.setList(products);
						photoWallAdapter.notifyDataSetChanged();
					}
				}
				// Dismissed whether or not parsing succeeded, so the dialog never outlives the
				// first response.
				if (pd!=null&&pd.isShowing()) {
					pd.dismiss();
				}
				break;
				
			case FAIED:
				if (pd!=null&&pd.isShowing()) {
					pd.dismiss();
				}
				// The loading dialog is closed first so the error message is not hidden behind it.
				showCustomMessageOK("错误", "网络通讯失败");
				
				break;
				
			case REFRESH_PRODUCT:
				json = (String) msg.obj;
				try {
					jSonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jSonObject != null) {
					productValue = gson.fromJson(jSonObject.toString(),
							ProductValue.class);
					int code = productValue.getCode();
					if (productValue != null && code != -1) {
						// A refresh replaces the whole list instead of merging it, so earlier
						// load-more pages are dropped.
						products = productValue.getData();
						photoWallAdapter.setList(products);
						photoWallAdapter.notifyDataSetChanged();
						show("已经刷新");
					}
				}

				// Called on every refresh response, even an unparseable one, so the pull header
				// always stops its spinner.
				gv_product.getLoadDataView().pullToRefreshView
						.onHeaderRefreshComplete();
				break;
			case LOADMORE_PRODUCT:
				json = (String) msg.obj;
				try {
					jSonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jSonObject != null) {
					productValue = gson.fromJson(jSonObject.toString(),
							ProductValue.class);
					int code = productValue.getCode();
					if (productValue != null && code != -1) {
						// Builds a new list holding the old products followed by the new page: 100
						// loaded plus a page of 40 gives 140. An empty page keeps the old items
						// and shows the no-more-data message.
						List<Product> list_meitis = new ArrayList<Product>();
						if (products != null && products.size() != 0) {
							list_meitis.addAll(products);
						}
						List<Product> meitti_loadmore = productValue.getData();
						if (meitti_loadmore != null
								&& meitti_loadmore.size() != 0) {
							list_meitis.addAll(meitti_loadmore);
						} else {
							show("没有更多数据");
						}
						// products points at the merged list, so the next load-more appends to it
						// and item clicks see it.
						products = list_meitis;
						photoWallAdapter.setList(list_meitis);
						photoWallAdapter.notifyDataSetChanged();
					}
				}

				gv_product.getLoadDataView().pullToRefreshView
						.onHeaderRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Back finishes the screen and returns true to consume the key; other keys return false
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyEventReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isKeyEventReturn = true;
			finish();
		}
		return isKeyEventReturn;
	}
	
	
	
}
