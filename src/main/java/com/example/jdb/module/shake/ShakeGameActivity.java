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
import com.example.jdb.R;
import com.example.jdb.ui.ChoujiangActivity;
import com.example.jdb.ui.ShakeGameRuleActivity;

import java.util.Random;

/**
 * 摇一摇抽奖：摇动手机或点击抽奖按钮，三个转轮转动后停下，三个图案相同即中奖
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
	private static final int ROLL = 1;

	private TextView tv_title;
	private ImageView iv_back;
	private View iv_choujiang;// 抽奖按钮
	private View iv_mingdan;// 获奖名单
	private View iv_rule;// 抽奖规则
	private ImageView[] slots;

	private SensorManager sensorManager;
	private float lastX, lastY, lastZ;

	private SoundPool soundPool;
	private int soundId;

	private Random random = new Random();
	private int[] results = new int[3];// 每个转轮当前的图案下标
	private int tick;
	private boolean isRolling = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tick++;
			for (int i = 0; i < slots.length; i++) {
				// 还没到停下的次数就换一个图案
				if (tick <= STOP_TICKS[i]) {
					results[i] = random.nextInt(SLOT_IMAGES.length);
					slots[i].setImageResource(SLOT_IMAGES[results[i]]);
				}
			}
			if (tick < STOP_TICKS[STOP_TICKS.length - 1]) {
				sendEmptyMessageDelayed(ROLL, ROLL_DELAY);
			} else {
				isRolling = false;
				showResult();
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
		handler.removeMessages(ROLL);
		soundPool.release();
	}

	/**
	 * 开始转动三个转轮，转动中再摇或再点不起作用
	 */
	private void choujiang() {
		if (isRolling) {
			return;
		}
		isRolling = true;
		tick = 0;
		soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		handler.sendEmptyMessage(ROLL);
	}

	private void showResult() {
		if (results[0] == results[1] && results[1] == results[2]) {
			show("恭喜，三个图案相同，中奖了！");
		} else {
			show("很遗憾，没有中奖，再摇一次吧");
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
