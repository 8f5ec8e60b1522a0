/*
 * A started Service polls a server every 30 seconds on a background thread and shows each returned
 * message as a status-bar notification. The thread builds GET parameters from the application's
 * user and the device ID. When the "tuisong" preference is on (default true), it sends them
 * through AsyncGetRequest with code GET_XIAOXI. The reply reaches the handler, which parses the
 * JSON into MsgValue and calls notifiUser for each data entry. onStartCommand must run first,
 * because it creates the notification, manager, request list and pool that the rest uses.
 */
package com.example.push.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.MsgValue;
import com.example.jdb.bean.User;
import com.example.jdb.ui.MainActivity;
import com.example.net.AsyncBaseRequest;
import com.example.net.AsyncGetRequest;
import com.example.net.DefaultThreadPool;
import com.example.util.DateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service
{
	protected DefaultThreadPool mDefaultThreadPool;
	protected List<AsyncBaseRequest> mAsyncRequests;
	protected Handler mHandler;
	private MessageThread messageThread = null;			//声明一条线程
	private String IS_SHOW_ALERT_FLAG = "IS_SHOW_ALERT_FLAG";
	private String ALERT_VALUE = "ALERT_VALUE";
	private String NOTIFICATION_ID = "NOTIFICATION_ID";
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	public static NotificationManager messageNotificatioManager = null;
	
	//通知栏消息
	public void notifiUser(String msgStr)
	{  
		// The ID is incremented before use, so IDs start at 1001. Each message gets its own
		// notification instead of replacing the last one. The distinct PendingIntent request code
		// also stops FLAG_UPDATE_CURRENT from overwriting another notification's extras.
		messageNotificationID = messageNotificationID + 1;
		Intent msgIntent = null;
		PendingIntent msgPendingIntent = null;
		msgIntent = new Intent(this,MainActivity.class);
		msgIntent.putExtra(IS_SHOW_ALERT_FLAG, true);
		msgIntent.putExtra(ALERT_VALUE, msgStr);
		msgIntent.putExtra(NOTIFICATION_ID, messageNotificationID);
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		 | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		msgPendingIntent = PendingIntent.getActivity(this, messageNotificationID, msgIntent,
		 PendingIntent.FLAG_UPDATE_CURRENT);//刷新状态栏消息内容
		messageNotification.defaults = Notification.DEFAULT_SOUND;//此处可以改为自己定义的声音;
		//设置了下拉信息中的标题、内容、跳转intent
		messageNotification.setLatestEventInfo(MessageService.this, "新消息", msgStr, msgPendingIntent);
		messageNotificatioManager.notify(messageNotificationID,
		 messageNotification);//推送消息ID
	}
	 
	private final int FAIED = -1;//失败
	private final int GET_XIAOXI = 1;//消息处理

	//Handler的处理函数
	private Handler handler = new Handler()
	{

		 public void handleMessage(Message msg) 
		 {
			switch (msg.what) 
			{
				case GET_XIAOXI:
					String str = (String) msg.obj;
					MsgValue msgValue = null;
					Gson gson = new Gson();
					JSONObject jobject = null;
					try
					{
						// If the text is not valid JSON, jobject stays null and the message is
						// dropped after the stack trace.
						jobject = new JSONObject(str);
					} 
					catch (JSONException e)
					{						
						e.printStackTrace();
					}
					if (jobject != null) 
					{
						msgValue = gson.fromJson(jobject.toString(),
								 MsgValue.class);
						int code = msgValue.getCode();
						String content = "测试消息" + messageNotificationID;
						// Only a response whose code is not -1 produces notifications, one for
						// each string in data.
						if (msgValue != null && code != -1)
						{
							List<String> msgs = msgValue.getData();
							for (int i = 0; i < msgs.size(); i++) 
							{
								notifiUser(msgs.get(i));
							}
						}
					}
					Log.i("messageService", "messageService---network");
					break;
			 }
		 }
    };
  
    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returning null means clients cannot bind to this service; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {	
    	messageNotification = new Notification();
    	messageNotification.icon = R.drawable.home_jdb_logo;
    	messageNotification.tickerText = "新消息";
    	messageNotification.defaults = Notification.DEFAULT_SOUND;
    	messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	mAsyncRequests = new ArrayList<AsyncBaseRequest>();
        mDefaultThreadPool = DefaultThreadPool.getInstance();
    	if (messageThread != null)
    	{
    		// The interrupt wakes the old thread from its sleep, so it reaches the isRunning check
    		// and exits right away.
    		messageThread.isRunning = false;			//再次启动时先停掉上一条线程
    		messageThread.interrupt();
    	}
    	messageThread = new MessageThread();			//实例化线程
    	//线程开始
    	messageThread.isRunning = true;					//把线程循环的标志置为true
    	messageThread.start();
    	return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy()
    {
		if (messageThread != null)
		{
			// Only the flag is cleared, so the loop ends at its next check, up to 30 seconds
			// later.
			messageThread.isRunning = false;
		}
		super.onDestroy();

	}


	//获取消息，内部类
    class MessageThread extends Thread
    {
    	/**
    	 * Volatile, so a write from the main thread is seen by the polling thread without delay.
    	 */
    	public volatile boolean isRunning = true;		//判断是否开启线程
		
    	@Override
    	public void run()
		{
    		while (isRunning)
    		{
		    		User user = ((MyApplication)getApplication()).getUser_2();
		    		Map parameter = new HashMap();
					
		    		
		    		parameter.put("job", "GetPushMessage");
					parameter.put("logincode", user.getData());
					TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
					user.setMobilecode(tm.getDeviceId());
					parameter.put("mobilecode", user.getMobilecode());
					parameter.put("code", DateUtil.getSecurityDate());
		    		
		    		// 隐私设置里关掉推送(tuisong)时不取消息
		    		if (getSharedPreferences("user_info", MODE_PRIVATE).getBoolean("tuisong", true))
		    		new AsyncGetRequest(mDefaultThreadPool,mAsyncRequests,handler).request("http://www.service.example/AppService/DataService.aspx", parameter, GET_XIAOXI);
		    		
		         Log.i("messageService", "running");
		         try
		         {
						Thread.sleep(30000);
		         } 
		         catch (InterruptedException e) {
						e.printStackTrace();
		         }
		    }
		}
    }

	public String getServerMessage()
	{
		return "YES!";
    }
}
