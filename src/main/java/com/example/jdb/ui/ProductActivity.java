/*
 * Shows a product passed in through the intent, then refreshes its details from the server with
 * two chained requests on one handler. The first request fetches a server date. The reply to it
 * DES-encrypts that date into a code and asks for the product by id. The second reply replaces the
 * held product and updates the labels, keeping the icon URI already in use. The buy button checks
 * login first, then compares the user's balance with the product's cost before opening the cart.
 */
package com.example.jdb.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.DetailProductValue;
import com.example.jdb.bean.Product;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.net.AsyncGetRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends BaseActivity{
	
	private ImageView iv_back;
	private ImageView iv_right;
	
	private Button buttonBuy;
	
	private User user;
	private TextView textViewTitle;
	private TextView textViewGoodsRemark;
	private ImageView imageViewLogo;
	private TextView textView8;
	private TextView textView1Goods_Limit_cost;
	private TextView textViewGoodsItemBuyCount;
	private TextView tv_title;
	/**
	 * Request codes passed to AsyncGetRequest; they come back as msg.what, and the handler uses
	 * them to tell the two replies apart.
	 */
	private final int GET_DETAIL_PRODUCT=1;
	private final int GET_DATE=2;
	/**
	 * Starts as the intent extra and is replaced by the server copy when the detail reply
	 * succeeds, so the buy button may send either one.
	 */
	private Product product;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_product_detail;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void setupView() {
		// Callers must put a Product under the key "product"; every later line in this method
		// reads it without checking it.
		product=(Product)getIntent().getSerializableExtra("product");
		MyApplication app=(MyApplication)getApplication();
		user=app.getUser_2();
		tv_title=(TextView)this.findViewById(R.id.tv_title);
		tv_title.setText("商品详情");
		
		iv_back=(ImageView)this.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_right=(ImageView)this.findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ProductActivity.this,MainActivity.class);
			}
		});
		
		buttonBuy=(Button)this.findViewById(R.id.buttonBuy);
		buttonBuy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is checked before the balance. The cost is parsed as an int, so
				// non-numeric cost text throws NumberFormatException. Example: a balance of 50 and
				// a cost of "80" shows the shortage message.
				if(!user.isLogin())
				{
					show("请先登陆");
					activityManager.Jump2Activity(ProductActivity.this, LoginActivity.class);
				}else if(user.getActityCent()<Integer.parseInt(product.getGoods_Limit_cost())){
					showCustomMessageOK("提示", "您的多宝币不足");
				}else{
					Bundle bundle=new Bundle();
					bundle.putSerializable("product",product);
					activityManager.Jump2Activity(ProductActivity.this, ShoppingCartActivity.class,bundle);
				}
			}
		});
		imageViewLogo=(ImageView)this.findViewById(R.id.imageViewLogo);
		// The icon is read only from the shared memory cache, by the product's icon URI. This is
		// why the refreshed product is given back the old URI.
		imageViewLogo.setImageBitmap(imageCache.getBitmapFromMemoryCache(product.getIcon_uri()));
		textViewTitle=(TextView)this.findViewById(R.id.textViewTitle);
		textViewGoodsRemark=(TextView)this.findViewById(R.id.textViewGoodsRemark);
		textView8=(TextView)this.findViewById(R.id.textView8);
		textView8.setText(product.getExtensionStringAttr1());
		textView1Goods_Limit_cost=(TextView)this.findViewById(R.id.textView1Goods_Limit_cost);
		textViewGoodsItemBuyCount=(TextView)this.findViewById(R.id.textViewGoodsItemBuyCount);
		
		textViewTitle.setText(product.getGoodsItemName());
		textViewGoodsRemark.setText(product.getGoodsRemark());
		textView1Goods_Limit_cost.setText(product.getGoods_Limit_cost()+"多宝币");
		textViewGoodsItemBuyCount.setText(product.getGoodsItemBuyCount()+"件");
		
	}

	@Override
	protected void initializedData() {
		Map<String,String> params=new HashMap<>();
		params.put("job", "getdate");
		// First step of the chain; the reply is delivered to the handler with what set to
		// GET_DATE.
		new AsyncGetRequest(mDefaultThreadPool,mAsyncRequests,handler).request("http://api.shop.example/AppService/DataService.aspx",params, GET_DATE);
	}

	/**
	 * Created without a Looper while the activity is constructed, so it runs replies on the main
	 * thread and may touch views directly.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATE:
				String timeStamp=(String)msg.obj;
					Gson gson=new Gson();
					JSONObject jsonObj=null;
					try {
						// If parsing fails, jsonObj stays null and this case does nothing: no
						// message and no second request.
						jsonObj=new JSONObject(timeStamp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(jsonObj!=null){
						ReturnValue timeStampBean=gson.fromJson(jsonObj.toString(),ReturnValue.class);
						int code=timeStampBean.getCode();
						String code_baseStr="";
						String message=timeStampBean.getMessage();
						// A code of -1 means the server refused; its message is shown and the
						// detail request is not sent.
						if(timeStampBean!=null&&code!=-1){
							String timeStampStr=timeStampBean.getData();
							try {
								// The code is the encrypted date with CRLF pairs removed. If
								// encryption throws, the code stays "" and the request is still
								// sent.
								code_baseStr=Des.encryptDES(timeStampStr,"YOUR_KEY").replace("\r\n", "");
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							Map<String,String> params=new HashMap<>();
							params.put("job", "GetMallProductById");
							params.put("goodsitemid", product.getGoodsItemID());
							params.put("code", code_baseStr);
							// Second step; the reply comes back to this same handler as
							// GET_DETAIL_PRODUCT.
							new AsyncGetRequest(mDefaultThreadPool,mAsyncRequests,handler).request("http://api.shop.example/AppService/DataService.aspx",params, GET_DETAIL_PRODUCT);
						}else{
							show(message);
						}
					}
					break;
			case GET_DETAIL_PRODUCT:
				String json=(String)msg.obj;
					Gson gson2=new Gson();
					JSONObject jsonObj2=null;
					try {
						jsonObj2=new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonObj2!=null) {
						DetailProductValue dpb=gson2.fromJson(jsonObj2.toString(),DetailProductValue.class);
						int code=dpb.getCode();
						if (dpb!=null&&code!=-1) {
							// The server object replaces the whole product, so the icon URI is
							// saved first and copied back onto it.
							String icon=product.getIcon_uri();
							product=dpb.getData();
							product.setIcon_uri(icon);
							textViewTitle.setText(product.getGoodsItemName());
							textViewGoodsRemark.setText(product.getGoodsRemark());
							textView1Goods_Limit_cost.setText(product.getGoods_Limit_cost()+"多宝币");
							textViewGoodsItemBuyCount.setText(product.getGoodsItemBuyCount()+"兑换");
						}
					}
				break;
			default:
				break;
			}

		}
		
	};

	/**
	 * The back key closes the screen; other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监控/拦截/屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

}
