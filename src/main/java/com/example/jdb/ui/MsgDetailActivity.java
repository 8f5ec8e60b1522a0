/*
 * Shows one news item, passed as the serializable extra "news", in a detail page whose back arrow
 * finishes the activity. setupView reads the extra and binds the views, and initializedData fills
 * them, so it depends on setupView having run first. The body is rendered as HTML in a WebView.
 * The big picture is hidden when the item has none; otherwise its URL goes through ImageUtil with
 * the inherited imageCache.
 */
package com.example.jdb.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.jdb.R;
import com.example.jdb.bean.News;
import com.example.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详情：显示资讯页面传来的News（extra "news"）
 */
public class MsgDetailActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_back;
	// 资讯标题
	private TextView tv_title_msg;
	// 发布时间
	private TextView tv_date;
	// 大图片
	private ImageView iv_big_pic;
	// 阅读数
	private TextView tv_yue;
	// 赞的数量
	private TextView tv_good;
	// 资讯内容
	private WebView wv_html;

	private News news;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_msg_detail;
	}

	@Override
	protected void setupView() {
		// Stored in a field so initializedData can read it.
		news = (News) getIntent().getSerializableExtra("news");

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("资讯详情");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_title_msg = (TextView) findViewById(R.id.tv_title_msg);
		tv_date = (TextView) findViewById(R.id.tv_date);
		iv_big_pic = (ImageView) findViewById(R.id.iv_big_pic);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_good = (TextView) findViewById(R.id.tv_good);
		wv_html = (WebView) findViewById(R.id.wv_html);
	}

	@Override
	protected void initializedData() {
		tv_title_msg.setText(news.getTitle());
		tv_date.setText(news.getPublishDate());
		tv_yue.setText("阅读(" + news.getReadCount() + ")");
		tv_good.setText("赞(" + news.getGoodCount() + ")");
		// With a null base URL, relative links and images in the content have no site to resolve
		// against; the text is read as UTF-8 HTML.
		wv_html.loadDataWithBaseURL(null, news.getContent(), "text/html",
				"utf-8", null);

		// GONE also removes the picture's space from the layout.
		if (news.getBigPicture() == null) {
			iv_big_pic.setVisibility(View.GONE);
		} else {
			// 大图片地址放在本页面这份News的icon_uri里，交给ImageUtil从缓存取或下载
			news.setIcon_uri("http://www.sample-portal.example/"
					+ news.getBigPicture());
			iv_big_pic.setTag(news.getIcon_uri());
			List<News> list = new ArrayList<News>();
			list.add(news);
			// imageCache is the field inherited from BaseActivity.
			ImageUtil.loadBitmaps(imageCache, iv_big_pic, list, 0, 1);
		}
	}

}
