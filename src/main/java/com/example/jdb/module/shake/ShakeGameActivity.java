/*
 * Lottery screen that fires on a shake or a button tap. choujiang blocks repeats through
 * isRolling, plays a sound and sends a Lottery GET request whose reply arrives on the handler as
 * DRAW, or as FAIED on failure. DRAW parses a ReturnValue: code -1 shows the message and unlocks
 * the screen. Otherwise the result picks the final reel images and ROLL ticks start every 80 ms.
 * The reels stop one by one at ticks 10, 15 and 20, and after the last one the server message is
 * shown and the lock is released. The accelerometer is listened to only between onResume and
 * onPause.
 */
package com.example.jdb.module.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.jdb.ui.ChoujiangActivity;
import com.example.jdb.ui.ShakeGameRuleActivity;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 摇一摇抽奖：摇动手机或点击抽奖按钮，由服务器抽奖（Lottery），三个转轮转动后停下，中奖时三个图案相同
 */
public class ShakeGameActivity extends BaseActivity implements SensorEventListener {

	// 摇动判定阈值：两次加速度读数之差（m/s²）
	private static final float SHAKE_THRESHOLD = 15f;
	// 转轮每次换图的间隔（毫秒）
	private static final int ROLL_DELAY = 80;
	// 三个转轮分别在第几次换图后停下
	private static final int[] STOP_TICKS = { 10, 15, 20 };
	// 转轮上的图案
	private static final int[] SLOT_IMAGES = { R.drawable.duobaobi,
			R.drawable.iv_gift, R.drawable.heart };
	/**
	 * ROLL and DRAW are message codes sent to the handler; DRAW is also the code passed to
	 * request, so the response comes back under it.
	 */
	private static final int ROLL = 1;
	private static final int DRAW = 2;
	/**
	 * This code is handled as a failed network call.
	 */
	private static final int FAIED = -1;

	private TextView tv_title;
	private ImageView iv_back;
	private View iv_choujiang;// 抽奖按钮
	private View iv_mingdan;// 获奖名单
	private View iv_rule;// 抽奖规则
	/**
	 * Holds three reels, matching the three entries in STOP_TICKS, results and stops.
	 */
	private ImageView[] slots;

	private SensorManager sensorManager;
	/**
	 * These start at 0, so the first reading is compared with zero; gravity alone, about 9.8 m/s²,
	 * stays below the threshold of 15.
	 */
	private float lastX, lastY, lastZ;

	private SoundPool soundPool;
	private int soundId;

	private Random random = new Random();
	private int[] results = new int[3];// 每个转轮当前的图案下标
	private int[] stops = new int[3];// 每个转轮最后停下的图案下标
	private String message;// 服务器的抽奖结果提示
	/**
	 * Counts ROLL messages since the last DRAW.
	 */
	private int tick;
	/**
	 * Set in choujiang and cleared on failure, on an error code, or after the final tick; the next
	 * draw cannot start before that.
	 */
	private boolean isRolling = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIED:
				isRolling = false;
				showCustomMessageOK("错误", "网络通讯失败");
				break;
			case DRAW:
				ReturnValue value = new Gson().fromJson((String) msg.obj, ReturnValue.class);
				// A code of -1 ends the attempt before any reel turns.
				if (value.getCode() == -1) {
					isRolling = false;
					show(value.getMessage());
					break;
				}
				message = value.getMessage();
				// A Data value of exactly "1" counts as a win; anything else, including null,
				// counts as a loss.
				setStops("1".equals(value.getData()));
				// tick is reset before the first ROLL so every draw runs the full 20 ticks.
				tick = 0;
				sendEmptyMessage(ROLL);
				break;
			case ROLL:
				tick++;
				for (int i = 0; i < slots.length; i++) {
					// 还没到停下的次数就换一个图案，到了就停在抽奖结果上
					if (tick <= STOP_TICKS[i]) {
						results[i] = tick < STOP_TICKS[i] ? random.nextInt(SLOT_IMAGES.length) : stops[i];
						slots[i].setImageResource(SLOT_IMAGES[results[i]]);
					}
				}
				// The last stop is tick 20, so a draw animates for about 20 × 80 = 1600 ms.
				if (tick < STOP_TICKS[STOP_TICKS.length - 1]) {
					sendEmptyMessageDelayed(ROLL, ROLL_DELAY);
				} else {
					isRolling = false;
					show(message);
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shakegame;
	}

	@Override
	protected void setupView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("摇一摇抽奖");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		slots = new ImageView[] { (ImageView) findViewById(R.id.slot_1),
				(ImageView) findViewById(R.id.slot_2),
				(ImageView) findViewById(R.id.slot_3) };

		iv_choujiang = findViewById(R.id.iv_choujiang);
		iv_choujiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choujiang();
			}
		});
		iv_mingdan = findViewById(R.id.iv_mingdan);
		iv_mingdan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ShakeGameActivity.this,
						ChoujiangActivity.class);
			}
		});
		iv_rule = findViewById(R.id.iv_rule);
		iv_rule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ShakeGameActivity.this,
						ShakeGameRuleActivity.class);
			}
		});
	}

	@Override
	protected void initializedData() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// One stream is enough because only one sound is played.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.aw, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ROLL ticks are removed so they do not update views after the screen is gone.
		handler.removeMessages(ROLL);
		soundPool.release();
	}

	/**
	 * 向服务器抽奖，得到结果后转动三个转轮；抽奖和转动中再摇或再点不起作用
	 */
	private void choujiang() {
		if (isRolling) {
			return;
		}
		isRolling = true;
		// The sound plays before the request, as soon as a draw starts.
		soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		// The request takes the login code from this user object's Data field.
		User user = ((MyApplication) getApplication()).getUser_2();
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("job", "Lottery");
		parameter.put("code", DateUtil.getSecurityDate());
		parameter.put("logincode", user.getData());
		parameter.put("mobilecode", user.getMobilecode());
		// The handler receives the reply tagged with DRAW; the request is added to mAsyncRequests
		// so onDestroy can cancel it.
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler)
				.request("http://www.shop.example/AppService/DataService.aspx", parameter, DRAW);
	}

	/**
	 * 中奖时三个转轮停在同一图案上，没中奖时停在不全相同的图案上
	 */
	private void setStops(boolean win) {
		for (int i = 0; i < stops.length; i++) {
			// On a win, reel 0 is random and reels 1 and 2 copy it; on a loss, each reel is drawn
			// on its own.
			stops[i] = win && i > 0 ? stops[0] : random.nextInt(SLOT_IMAGES.length);
		}
		// If a loss happens to draw three equal images, the third moves on by one, e.g. 2,2,2
		// becomes 2,2,0 because (2+1) % 3 = 0.
		if (!win && stops[0] == stops[1] && stops[1] == stops[2]) {
			stops[2] = (stops[2] + 1) % SLOT_IMAGES.length;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// 加速度变化超过阈值即认为摇动了手机
		if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD) {
			choujiang();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
