/*
 * Wraps a SoundPool of up to 8 simultaneous streams on the music stream, with the eat, move and
 * win sounds stored under keys 1, 2 and 3. Every method except release and the flag accessors does
 * nothing unless isOpen is true. For that reason setOpen(true) must be called before initSound, or
 * no sounds are loaded.
 */
package com.example.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.example.jdb.R;

import java.util.HashMap;

public class GameSoundPool 
{
	private SoundPool soundPool;
	private HashMap<Integer, Integer> map;
	private Context context;
	private boolean isOpen;
	
	public GameSoundPool(Context context) {
		this.context = context;
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		map = new HashMap<Integer, Integer>();
	}
	/**
	 * 初始化声音
	 */
	public void initSound()
	{
		if (isOpen) 
		{
			map.put(1, soundPool.load(context, R.raw.eat, 1));
			map.put(2, soundPool.load(context, R.raw.move, 1));
			map.put(3, soundPool.load(context, R.raw.win, 1));
		}
	}
	/**
	 * 播放声音
	 */
	public void playSound(int sound, int loop)
	{
		if (isOpen)
		{
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// 获得当前音量
			float stramVolumeCurrent = am
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 获得最大音量
			float stramMaxVolumeCurrent = am
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 音量比率
			float volume = stramVolumeCurrent / stramMaxVolumeCurrent;

			// Both channels use current/max music volume. For example, a level of 6 out of 15
			// gives 0.4. The loop value follows SoundPool rules: 0 plays once and -1 repeats until
			// paused.
			soundPool.play(map.get(sound), volume, volume, 1, loop, 1f);// 声音的音量
		}
	}
	
	public void release()
	{
		if (soundPool != null) 
		{
			soundPool.release();
		}
	}
	/**
	 * 停止声音
	 */
	public void stopSound(int streamID)
	{
		if (isOpen)
			soundPool.pause(streamID);
	}
	public boolean isOpen()
	{
		return isOpen;
	}
	public void setOpen(boolean isOpen)
	{
		this.isOpen = isOpen;
	}
	
}
