/*
 * Runs a flight-control screen with two joysticks, three trim sliders and command buttons, and
 * shows incoming video frames on two GL views. While LogicWiFi reports a connection, a 10 ms timer
 * packs stick positions, trims and command fields into a 10-byte packet and sends it. Button
 * handlers only set the Data fields. Some of them clear themselves after a delay through posted
 * runnables, and the send timer folds every field into packet bytes 5 to 8. Connection events
 * reach connectStatus and are passed to UI_Handler, which sets isConnect, registers the wifi
 * receiver, stops recording on disconnect and updates the recording clock. onCreate builds views,
 * gets LogicWiFi and starts sending; onResume and onPause attach and detach the frame listener;
 * onDestroy stops sending and playback.
 */
package com.zenvevan.ffcamlib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.lginterface.ConnectStatusListener;
import com.zenvevan.lginterface.LgPlayListener;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgFrameInFo;
import com.zenvevan.lgwifiutils.LgPlayGlView;
import com.zenvevan.tyco.R;
import com.zenvevan.utils.FileManageSys;
import com.zenvevan.utils.TimeUtils;
import com.sy.drone.Accelerate;
import com.sy.drone.AirSld;
import com.sy.drone.BaseActivity;
import com.sy.drone.FilesActivity;
import com.sy.drone.MainActivity;
import com.sy.drone.Seekbar_package;
import com.sy.drone.WifiStateReceiver;
import com.sy.dronetrack.TrackActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both LogicWiFi listener interfaces so that it can receive connection changes
 * (registered in initWifi) and video frames (registered in onResume, cleared in onPause).
 */
public class NewlibStartActivity extends BaseActivity implements ConnectStatusListener, LgPlayListener {
	private LinearLayout linearlayout;
	private ImageView photo, files,record, stopbtn, wifi, battery, gravity,
			hide, reset, mode, phonebtn, sdbtn, speed, onekeystart_takeoff,
			onekeystart_landing, head, mIv_p;
	private TextView record_time;
	/**
	 * Static, so the last created instance's views replace any earlier ones when initViews runs.
	 */
	public static  AirSld show1,show2;
	/**
	 * Static values computed from Y in initViews and reused for the stick and label positions.
	 */
	public static double margintop, marginleft, textsize;
	private TextView upl, leftl, upr, leftr;
	private float size;
	/**
	 * Copied once when the object is built, and every size and margin in initViews and
	 * HideClickListener is derived from them. If they are 0 at that moment, every computed size is
	 * 0.
	 */
	private int X = MainActivity.width, Y = MainActivity.height;
	private boolean hideswitch;//隐藏右侧按钮
	private RelativeLayout titlelayout;
	private FrameLayout airslider, tinylayout;
	private int sec = 0, min = 0;
	private LgPlayGlView video_view,video_view_r;
	private Seekbar_package package1, package2, package3;
	private LogicWiFi mLogicWiFi;
	private boolean speedbool, headbool, hideclickbool;
	private Timer timer;
	/**
	 * Packet buffer reused by every send tick: bytes 0-3 hold stick values, byte 4 is fixed at
	 * 0x20, bytes 5-7 hold trim plus command bits, byte 8 holds command bits and byte 9 is the
	 * check byte.
	 */
	private byte[] targets = new byte[10];
	float[] values;
	/**
	 * Written on the main thread by the ISCONNECTED message and read on the send-timer thread. It
	 * gates sending, and it also decides whether onDestroy unregisters the wifi receiver.
	 */
	private boolean isConnect = false;
	private static final int ISCONNECTED = 1000;
	private static final int DISCONNECT = 1001;
	/**
	 * The message code whose obj is the already formatted recording time string.
	 */
	private final int TIME_UPDATE=100;


	private ImageView turnup;
	private ImageView fly_corner, fly_hideclick;
	private boolean expandbool;
	private RelativeLayout fly_bottom_back;
	public static Accelerate acc;
	private ImageView middle_gravitybg;
	private Timer timersend;
	private boolean onekeybool;
	public static WifiStateReceiver wifistatereceiver = null;
	private IntentFilter filter;
	private SharedPreferences userInfo;
	private int selectmode;//模式
	private SharedPreferences userInfocount;
	private String s, m;
	//命令字
	private int Data5_6mode;
	/**
	 * Each Data field holds either 0 or one flag bit. The send timer adds the fields into packet
	 * bytes, so the bits of fields in the same byte must not overlap.
	 */
	private int Data5_7speed;
	private int Data6_6photo;
	private int Data6_7record;
	private int Data7_6takeoff;
	private int Data7_7head;
	/**
	 * Public static, so code outside this activity can read or write the stop flag directly.
	 */
	public static int Data8_4onestop;
	private int Data8_3landing;
	private int Data8_5tinyreset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题（activity的标题、工具栏等无法重写）
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//取消状态栏(也被称之为全屏)
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams. FLAG_FULLSCREEN);
		//屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires requestWindowFeature to be called before content is set, so the two
		// calls cannot be swapped.
		setContentView(R.layout.activity_start_720);

		// Must run before the receiver below is built, because the receiver is handed the wifi
		// view that initViews finds.
		initViews();

		// Built here but registered only when UI_Handler gets ISCONNECTED.
		wifistatereceiver = new WifiStateReceiver(this, wifi);
		filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		// Must come before startsendMsg, which writes mLogicWiFi.EnableSendData.
		initWifi();

		// Holds the stick mode under key "values". slidercurrent reads it and ModeListener flips
		// it between 1 and 2.
		userInfo = getSharedPreferences("test_info",
				Context.MODE_PRIVATE);
		userInfocount = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext());

		gravity.setOnClickListener(new GravityListener());// 重力传感器
		middle_gravitybg.setOnTouchListener(new MiddleThroOnTouchListener());
		hide.setOnClickListener(new HideListener());// 隐藏按钮
		mode.setOnClickListener(new ModeListener());// 改变摇杆的模式和位置
		files.setOnClickListener(new FilesClickListener());// 文件点击事件
		fly_hideclick.setOnClickListener(new HideClickListener());// 隐藏底部实现的点击事件
		onekeystart_takeoff.setOnClickListener(new OneKeyListener());//一键起飞事件
		onekeystart_landing.setOnClickListener(new OneLandingKeyListener());//一键降落事件

		// The timer starts at once but sends nothing until isConnect becomes true. The flags set
		// after it are ints and booleans that already default to 0 or false.
		startsendMsg();
		hideswitch = false;
		speedbool = false;
		headbool = false;
		hideclickbool = true;
		expandbool = false;
		onekeybool=false;
		Data5_7speed=0;
		Data6_6photo=0;//拍照
		Data6_7record=0;//录像
		Data7_6takeoff=0;
		Data7_7head=0;
		Data8_3landing=0;
	}


	// 初始化控件
	private void initViews() {
		// Finds every view and then sizes and places it as a fraction of X and Y. The worked
		// numbers below assume X=1280 and Y=720.
		mIv_p = findViewById(R.id.iv_p);
		middle_gravitybg = findViewById(R.id.middlethro);
		fly_bottom_back = findViewById(R.id.fly_bottom_back);
		fly_corner = findViewById(R.id.fly_corner);
		fly_hideclick = findViewById(R.id.fly_hideclick);
		linearlayout = findViewById(R.id.aircraftlayout);
		titlelayout = findViewById(R.id.starttitle_layout);
		airslider = findViewById(R.id.airslider);
		tinylayout = findViewById(R.id.tinylayout);
		photo = findViewById(R.id.take_photo);
		record = findViewById(R.id.record);
		stopbtn = findViewById(R.id.stopbtn);

		files = findViewById(R.id.files);
		sdbtn = findViewById(R.id.sdbtn);
		phonebtn = findViewById(R.id.phonebtn);
		onekeystart_landing = findViewById(R.id.onekeystart_landing);
		onekeystart_takeoff = findViewById(R.id.onekeystart_takeoff);
		gravity = findViewById(R.id.gravity);
		wifi = findViewById(R.id.wifi);
		battery = findViewById(R.id.battery);
		hide = findViewById(R.id.hide);
		reset = findViewById(R.id.resettune);
		record_time = findViewById(R.id.record_time);
		mode = findViewById(R.id.mode);
		video_view = findViewById(R.id.glview);
		video_view_r  = findViewById(R.id.glview_r);

		//设置背景
		video_view.setBitmap(R.drawable.background);
		// Both GL views show the same background bitmap until frames arrive in playYua.
		video_view_r.setBitmap(R.drawable.background);

		package1 = findViewById(R.id.package1);
		package2 = findViewById(R.id.package2);
		package3 = findViewById(R.id.package3);
		speed = findViewById(R.id.speedbtn);// 加速
		head = findViewById(R.id.head);
		show1 = findViewById(R.id.show1);// 摇杆1
		show2 = findViewById(R.id.show2);// 摇杆2
		upl = findViewById(R.id.upl);
		leftl = findViewById(R.id.leftl);
		upr = findViewById(R.id.upr);
		leftr = findViewById(R.id.leftr);

		video_view.getLayoutParams().width = X;
		// The right view is half as wide as the left one, and playYua draws the same frame into
		// both.
		video_view_r.getLayoutParams().width = X / 2;

		FrameLayout.LayoutParams paramsbb = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		//控制面板的摆放
		paramsbb.setMargins(0, (int)(Y*0.92+2), 0, 0);
		// The top margin 0.92*Y+2 (664 at Y=720) with height 0.18*Y (129) leaves most of the panel
		// below the visible area. HideClickListener later animates its y between 0.92*Y and
		// 0.82*Y.
		paramsbb.height=(int) (Y * 0.18);
		fly_bottom_back.setLayoutParams(paramsbb);

		//中间菜单的高度
		linearlayout.getLayoutParams().height = (int) (Y * 0.1);
		//隐藏点的大小
		fly_hideclick.getLayoutParams().width = (int) (X * 0.15);
		fly_corner.getLayoutParams().height = (int) (Y * 0.04);
		fly_corner.getLayoutParams().width = (int) (X * 0.08);

		FrameLayout.LayoutParams paramssd = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		//sdbtn放置
		paramssd.setMargins((X - X / 4) / 2,
				(int) (Y * 0.9), 0, 0);
		paramssd.width = X / 9;
		paramssd.height = (int) (Y * 0.1 - 1);
		sdbtn.setLayoutParams(paramssd);

		FrameLayout.LayoutParams paramsphone = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsphone.setMargins((X - X / 4) / 2,
				(int) (Y * 0.9), 0, 0);
		paramsphone.width = X / 9;
		paramsphone.height = (int) (Y * 0.1 - 1);
		phonebtn.setLayoutParams(paramsphone);

		RelativeLayout.LayoutParams paramsonekey = new RelativeLayout.LayoutParams(
				(int) (X * 0.07), (int) (Y * 0.14));
		//一键降落摆放
		paramsonekey.setMargins((int) (X * 0.93/2), (int) (Y - Y * 0.15 - Y * 0.18), 0, 0);
		// The landing button's top is Y-0.15Y-0.18Y = 482 and its left is 0.465*X = 595. The
		// takeoff button below shares that left edge and sits at Y/2 = 360.
		onekeystart_landing.setLayoutParams(paramsonekey);

		RelativeLayout.LayoutParams paramsonekeytakeoff = new RelativeLayout.LayoutParams(
				(int) (X * 0.07), (int) (Y * 0.14));
		//一键起飞摆放
		paramsonekeytakeoff.setMargins((int) (X * 0.93/2), Y / 2, 0, 0);
		onekeystart_takeoff.setLayoutParams(paramsonekeytakeoff);

		FrameLayout.LayoutParams paramstitle = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramstitle.setMargins((int) (X * 0.075), (int) (Y * 0.03), 0, 0);
		paramstitle.width = (int) (X * 0.85);
		paramstitle.height = (int) (Y * 0.1);
		titlelayout.setLayoutParams(paramstitle);

		//标题上放置的按钮
		photo.getLayoutParams().width = (int) (Y * 0.15);
		// The title buttons are sized from Y (0.15*Y = 108), not from X, so they stay square-ish
		// on wide screens.
		record.getLayoutParams().width = (int) (Y * 0.15);
		stopbtn.getLayoutParams().width = (int) (Y * 0.15);
		wifi.getLayoutParams().width = (int) (Y * 0.15);
		battery.getLayoutParams().width = (int) (Y * 0.15);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Centres record_time horizontally, (1280-108)/2 = 586, and places it under the title at
		// 0.13*Y, which truncates to 93.
		params.setMargins((int) ((X - Y * 0.15) / 2),
				(int) (Y * 0.03 + Y * 0.1), 0, 0);
		params.width = (int) (Y * 0.15);
		params.height = (int) (Y * 0.1);

		record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.05));
		record_time.setLayoutParams(params);
		//摇杆
		margintop = Y / 4;
		// Y/4 and Y/8 are integer divisions done before being stored as double: 720 gives 180 and
		// 90.
		marginleft = Y / 8;
		textsize = Y * 0.035;

		double seekbartop = Y * 0.77;
		// The slider dimensions are taken from package1 and used for all three sliders.
		double seekbarheight = package1.seekbarheight;
		double seekbarwidth = package1.seekbarwidth;
		//摇杆的尺寸
		size = Y / 2;
		// Places the right stick as the mirror of the left one, with an extra 0.03*X inset:
		// 1280-90-360-38.4 = 791.6, truncated to 791.
		int show2left =(int) (X-marginleft-size-X*0.03);

		//滑动条的摆放
		FrameLayout.LayoutParams paramsbar1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The left margin X - seekbarwidth/2 - seekbarheight/2 - 10 puts package1 against the
		// right edge. The top Y/2 - seekbarheight/2 centres it on Y/2 by its height.
		paramsbar1.setMargins((int)(X - seekbarwidth/2 -seekbarheight/2 - 10), (int)(Y/2 - seekbarheight/2), -X, 0);
		package1.setLayoutParams(paramsbar1);
		FrameLayout.LayoutParams paramsbar2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsbar2.setMargins((int)marginleft, (int) seekbartop, 0, 0);
		// package2 sits under the left stick and package3 under the right stick, both at 0.77*Y
		// (554).
		package2.setLayoutParams(paramsbar2);
		FrameLayout.LayoutParams paramsbar3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsbar3.setMargins(show2left, (int) seekbartop, 0, 0);
		package3.setLayoutParams(paramsbar3);

		//一号摇杆的摆放
		FrameLayout.LayoutParams paramsl = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsl.setMargins((int)marginleft, (int) margintop,0,0);
		// The stick is a square Y/2 = 360 on a side, the same value as size.
		paramsl.width = Y / 2;
		paramsl.height = Y / 2;
		show1.setLayoutParams(paramsl);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Centres the upper label over the stick, 90+(360-57.6)/2 = 241, and puts it textsize+3
		// above the stick's top, 180-25.2-3 truncated to 151.
		params2.setMargins((int) (marginleft + (size - (Y * 0.08)) / 2),
				(int) (margintop - textsize - 3), 0, 0);
		upl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		upl.setGravity(Gravity.CENTER);
		upl.setLayoutParams(params2);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params3.setMargins((int) (marginleft - textsize - textsize / 2 - 5),
				(int) (margintop + (size - (Y * 7 / 200)) / 2), 0, 0);
		leftl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		leftl.setGravity(Gravity.CENTER);
		leftl.setLayoutParams(params3);


		//第二个摇杆的摆放
		FrameLayout.LayoutParams paramsr = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsr.setMargins(show2left, (int) margintop, 0,0);
		paramsr.width = Y / 2;
		paramsr.height = Y / 2;
		show2.setLayoutParams(paramsr);
		FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params5.setMargins((int) (show2left + (size - (Y * 0.08)) / 2),
				(int) (margintop - textsize - 3), 0, 0);
		upr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		upr.setGravity(Gravity.CENTER);
		upr.setLayoutParams(params5);

		video_view.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params6.setMargins((int) (show2left - textsize - textsize / 2 - 1),
				(int) (margintop + (size - (Y * 7 / 200)) / 2), 0, 0);
		leftr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		leftr.setGravity(Gravity.CENTER);
		leftr.setLayoutParams(params6);
		leftr.setLayoutParams(params6);
	}

	//点击事件
	public void onClick(View v) {
		// Routes the taps for views not given a listener in onCreate. The two file buttons set
		// FilesActivity.weathersdcard to true (sdbtn) or false (phonebtn) before starting the same
		// activity.
		switch (v.getId()) {
		case R.id.track:
			Intent intent = new Intent(this, TrackActivity.class);
			startActivity(intent);
			break;
		case R.id.startback:
			finish();
			break;
		case R.id.take_photo:
			takePhoto();
			break;
		case R.id.record:
			takeVieo();
			break;
		case R.id.sdbtn:
			FilesActivity.weathersdcard = true;
			Intent intentsd = new Intent(this,FilesActivity.class);
			startActivity(intentsd);
			break;
		case R.id.phonebtn:
			FilesActivity.weathersdcard = false;
			Intent intentphone = new Intent(this,FilesActivity.class);
			startActivity(intentphone);
			break;

		default:
			break;
		}
	}

	//点击选择事件
	public void onClickFunc(View v) {
		// Handles the momentary and toggle buttons. A toggle sets 0x80 or 0 in its Data field, and
		// a momentary button sets a bit and clears it later with a delayed runnable.
		switch (v.getId()) {
		case R.id.resettune:
			reset.setEnabled(false);
			reset.setImageResource(R.drawable.resettune_press);
			package1.refresh();
			package2.refresh();
			package3.refresh();

			// Kept for 3000 ms, so at the 10 ms send period roughly 300 packets carry 0x20 in byte
			// 8. The button stays disabled for that time, so the delay cannot be restarted.
			Data8_5tinyreset = 0x20;
			Runnable r = new Runnable() {
				@Override
				public void run() {
					Data8_5tinyreset = 0x00;
					reset.setEnabled(true);
					reset.setImageResource(R.drawable.resettune_off);
				}
			};
			// A Handler created in a click callback is bound to the main looper, so the runnable
			// may touch the button.
			new Handler().postDelayed(r, 3000);
			break;
		case R.id.speedbtn:
			if (!speedbool) {
				speedbool = true;
				Data5_7speed = 0x80;
				speed.setImageResource(R.drawable.high_speed);

			} else {
				speedbool = false;
				Data5_7speed = 0x00;
				speed.setImageResource(R.drawable.low_speed);
			}
			break;
		case R.id.head:
			if (!headbool) {
				headbool = true;
				Data7_7head = 0x80;
				head.setImageResource(R.drawable.headbtn);
			} else {
				headbool = false;
				Data7_7head = 0x00;
				head.setImageResource(R.drawable.noheadbtn);
			}
			break;
		case R.id.stopbtn:
			// Kept for 1000 ms, which is about 100 packets with 0x10 in byte 8. The button is
			// disabled until the flag clears.
			Data8_4onestop = 0x10;
			stopbtn.setEnabled(false);
			Runnable r1 = new Runnable() {
				@Override
				public void run() {
					Data8_4onestop = 0x00;
					stopbtn.setEnabled(true);
				}
			};
			new Handler().postDelayed(r1, 1000);
			break;
		}
	}

	//拍照
	private void takePhoto(){
		// Acts only while IsConnect() returns 1. The file name is the snapshot directory plus a
		// timestamp from FileManageSys.y_sformat plus ".jpg".
		if (mLogicWiFi.IsConnect() == 1) {
			Date pdate = new Date();
			String ptime = FileManageSys.y_sformat.format(pdate);
			String photoName = FileManageSys.get_snapshot_path()
					+ ptime + ".jpg";
			//在手机的路径生成
			mLogicWiFi.CapturePhoto(photoName, 0, 0);
			//记录拍照生成的SD卡地址
			mLogicWiFi.SdCarGeneralPhoto(1);

			Toast.makeText(NewlibStartActivity.this, "Save successfully ...", Toast.LENGTH_SHORT).show();
			startTakePhotoAnimatot();
		}
	}

	/**
	 * Shows the mIv_p overlay for 100 ms as a flash. The hide is posted through UI_Handler, so it
	 * runs on the main thread.
	 */
	private void startTakePhotoAnimatot() {
		mIv_p.setVisibility(View.VISIBLE);
		UI_Handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIv_p.setVisibility(View.GONE);
			}
		}, 100);
	}

	//录像事件
	private void takeVieo() {
		// RecordState() of 0 is treated as not recording, so each tap alternates between starting
		// and stopping.
		if (mLogicWiFi.IsConnect() == 1) {

			if (mLogicWiFi.RecordState() == 0) {
				startVideo();
			} else {
				stopVideo();
			}
		}			
	}

	/**
	 * Stops both the phone-side and the SD-card recording, resets the clock to "00:00" and cancels
	 * the clock timer. The DISCONNECT message and onPause also call it.
	 */
	private void stopVideo() {
		Log.e("123456", "takeVieo: StopRecord ");
		mLogicWiFi.StopRecord();
		mLogicWiFi.StopSdCarRecord();
		record.setImageResource(R.drawable.recordvga_off);
		record_time.setVisibility(View.GONE);
		record_time.setText("00:00");

		StopTimerTask();
	}

	//开启录像
	private void startVideo() {
		// The video and its thumbnail share one timestamp base name, with ".mp4" and ".jpg" in the
		// record directory.
		Date date = new Date();
		String time = FileManageSys.y_sformat.format(date);
		String name = FileManageSys.get_record_path()
				+ time + ".mp4";
		String thum = FileManageSys.get_record_path()+ time + ".jpg";
		//在手机的路径生成
		int recordstatus = mLogicWiFi.StartRecord(name);
		Log.e("123456", "takeVieo: recordstatus "+recordstatus);
		// A return of 0 from StartRecord is treated as success. Only then do the icon, the visible
		// timer, the thumbnail and the SD card recording start.
		if (recordstatus == 0) {
			video_view.photo(thum); //拍照
			video_view.isTakePicture =true; 
			record.setImageResource(R.drawable.recordvga_press);
			record_time.setVisibility(View.VISIBLE);
			StartTimerTask();
			//记录录像生成的SD卡地址
			mLogicWiFi.StartSdCarRecord();
		}
	}

	//开始计时
	private void StartTimerTask()
	{
		// Each call builds a new Timer, because a cancelled Timer cannot be scheduled again. The
		// task reads RecordTimes() on the timer thread every 500 ms starting at once, and hands
		// the formatted text to UI_Handler so the TextView is changed only on the main thread.
		timer = new Timer();
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				long time = mLogicWiFi.RecordTimes();
				String recordTime =TimeUtils.formatTime(time);
				//发指定消息
				UI_Handler.obtainMessage(TIME_UPDATE,recordTime).sendToTarget();
			}

		},0,500);
	}

	public void StopTimerTask()
	{
		// Cancels but keeps the reference, and StartTimerTask replaces it on the next start.
		if(timer != null)
		{
			timer.cancel();
		}
	}

	//用于获取数据
	public int getSeekbarValue(int value) {
		// Mirrors values up to 31 as 32-v, capped at 31: 0 and 1 give 31, 10 gives 22 and 31 gives
		// 1. Values above 31 are returned unchanged. Results of at most 31 fit in the low five
		// bits, below the 0x40 and 0x80 flags added to them.
		int tmpvalue = value;
		if (tmpvalue <= 31) {
			tmpvalue = 31 - tmpvalue + 1;
			if (tmpvalue > 31) {
				tmpvalue = 31;
			}
		}
		return tmpvalue;
	}

	/*
	 * timersend--利用定时器进行摇杆信息的发送
	 */ 
	private void startsendMsg() {
		// The null check keeps a second timer from starting when HideListener shows the controls
		// again. stopSendMsg clears the reference, which allows a restart.
		if (timersend == null) {
			mLogicWiFi.EnableSendData = true;
			timersend = new Timer();
			// Runs every 10 ms on the Timer's own thread and reads AirSld statics and Data fields
			// that the main thread writes.
			timersend.schedule(new TimerTask() {
				@Override
				public void run() {
					if (isConnect) {
						targets[0] = (byte)AirSld.thro;
						// Above the centre, elev maps to elev-128 (129 gives 1, 255 gives 127).
						// The centre 128 gives 0x80. Below it, elev maps to 255-elev (127 gives
						// 128, 0 gives 255).
						if (AirSld.elev > 128) {
							targets[1] =(byte)( AirSld.elev - 128);
						} else if (AirSld.elev == 128) {
							targets[1] = (byte) 0x80;
						} else {
							targets[1] =(byte) (255 - AirSld.elev);
						}
						// rudd values of 128 or more pass through unchanged. Lower values map to
						// 127-rudd, so 127 gives 0 and 0 gives 127. aile below uses the same
						// mapping.
						if (AirSld.rudd >= 128) {
							targets[2] = (byte)AirSld.rudd;
						} else {
							targets[2] = (byte) (127 - AirSld.rudd);
						}
						if (AirSld.aile >= 128) {
							targets[3] = (byte)AirSld.aile;
						} else {
							targets[3] = (byte) (127 - AirSld.aile);
						}

						targets[4] = 0x20;

						// Trim and flags are summed and masked to 8 bits. In mode 1 with high
						// speed and trim value 10, the byte is 22+0x40+0x80 = 0xD6.
						targets[5] = (byte) ((getSeekbarValue(Seekbar_package.elev) + Data5_6mode+Data5_7speed) & 0xff);
						targets[6] =(byte) ((getSeekbarValue(Seekbar_package.aile) + Data6_6photo+Data6_7record) & 0xff);
						targets[7] =(byte) ((getSeekbarValue(Seekbar_package.rudd) + Data7_6takeoff+Data7_7head) & 0xff);
						// The three flags are 0x20, 0x10 and 0x08, so the sum equals their OR.
						// With all three set the byte is 0x38.
						targets[8] = (byte) (Data8_5tinyreset + Data8_4onestop+Data8_3landing);

						// The check byte is the XOR of bytes 0-8 plus 0x55, keeping the low 8
						// bits. An XOR of 0x30 gives 0x85, and an XOR of 0xC0 gives 0x115, which
						// truncates to 0x15.
						targets[9] = (byte)((targets[0] ^ targets[1] ^ targets[2]^ targets[3] ^ targets[4] ^ targets[5] ^ targets[6] ^ targets[7] ^ targets[8]) + 0x55);
						mLogicWiFi.SendCtrlData(targets, targets.length);
						Log.e("123456", ""+(targets[0]&0xff) + " "+ (targets[1]&0xff)
								+ " "+ (targets[2]&0xff) + " " +  (targets[3]&0xff) +  " "
								+ (targets[4]&0xff) +  " "+  (targets[5]&0xff) +  " " +  (targets[6]&0xff) + " "
								+ (targets[7]&0xff) + " " +  (targets[8]&0xff) + " " +  (targets[9]&0xff) + " ");
					}
				}
			}, 0, 10);
		}
	}

	public void stopSendMsg() {
		// Clears timersend so that startsendMsg can build a new timer, and turns EnableSendData
		// off. Calling it when not sending does nothing.
		if(timersend != null) {
			timersend.cancel();
			timersend = null;
			mLogicWiFi.EnableSendData = false;
		}
	}

	//摇杆位置处理
	private void slidercurrent()
	{
		// Reads the stored mode, defaulting to 1. Mode 1 adds 0x40 to byte 5 and mode 2 clears it.
		// Each mode also assigns the stick modes, the axis labels and the slider setups. Any other
		// stored value leaves everything as it was.
		selectmode =  userInfo.getInt("values",1);

		if(selectmode ==1)
		{
			Data5_6mode = 0x40;
			show1.mode = 2;
			show2.mode = 1;
			upl.setText(R.string.throttle);
			leftl.setText(R.string.lrside);
			upr.setText(R.string.fb);
			leftr.setText(R.string.lr);

			package1.initView(1);
			package2.initView(3);
			package3.initView(2);
		}
		else if(selectmode ==2)
		{
			Data5_6mode = 0x0;
			show1.mode = 4;
			show2.mode = 3;
			upl.setText(R.string.throttle);
			leftl.setText(R.string.lr);
			upr.setText(R.string.fb);
			leftr.setText(R.string.lrside);
			package1.initView(1);
			package2.initView(2);
			package3.initView(3);
		}
	}

	//摇杆中心控制
	private void initcurrent() {
		// Puts all four axes back at 128, the value the packet mapping treats as centre. It then
		// moves both knobs to (size - radius)/2 on each axis, using show1.radius for both sticks.
		// ModeListener and onResume call it after slidercurrent.
		AirSld.elev = 128;
		AirSld.aile = 128;
		AirSld.thro = 128;
		AirSld.rudd = 128;

		show1.currentY = (size - show1.radius) / 2;
		show1.currentX = (size - show1.radius) / 2;
		show1.postInvalidate();

		show2.currentY = (size - show1.radius) / 2;
		show2.currentX = (size - show1.radius) / 2;
		show2.postInvalidate();
	}

	//监听wifi连接状态            
	private Handler UI_Handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("--------------handleMessage: " +msg.what);
			switch (msg.what) {
				case ISCONNECTED:
					//注册监听wifi信号的广播接收器                        
					registerReceiver(wifistatereceiver, filter);
					isConnect = true;
					break;
				case DISCONNECT:
					//断开连接则停止录像
				if(mLogicWiFi.RecordState() != 0){
					stopVideo();
				}
					break;
				case TIME_UPDATE:
					String recordTime =(String)msg.obj;
					record_time.setText(recordTime);
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void connectStatus(int Status) {
		// Status 1 becomes ISCONNECTED and status 2 becomes DISCONNECT, and the work then runs on
		// UI_Handler's thread. Any other status is only logged.
		Log.e("123456", "connectStatus: "+Status);
		if(Status == 1){
			UI_Handler.obtainMessage(ISCONNECTED).sendToTarget();
		}
		if(Status == 2){
			UI_Handler.obtainMessage(DISCONNECT).sendToTarget();
		}
	}

	@Override
	public void playYua(final lgFrameInFo InFo,final byte[] FrameBuf) {
		// The null check covers frames that arrive before initViews has found the view. Only
		// StreamFormat 0 is drawn, into both views, using the size given in InFo.
		if (video_view == null ) {
			return;
		}

		if (InFo.StreamFormat == 0) {
			video_view.DrawFrame(FrameBuf, InFo.Width, InFo.Height);
			video_view_r.DrawFrame(FrameBuf, InFo.Width, InFo.Height);
		}
		else if(InFo.StreamFormat == 1)
		{

		}
	}

	/**
	 * Required by LgPlayListener and left empty here. playEnd below is empty as well.
	 */
	@Override
	public void playYua(final byte[] FrameBuf, final int w, final int h) {

	}

	@Override
	public void playEnd() {

	}

	//一键起飞
	class OneKeyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			System.out.println("一键起飞的点击事件");
			// Sets 0x40 in byte 7 and clears the landing flag, so takeoff and landing are never
			// sent together. After 1000 ms the runnable restores the icon and sets the field back
			// to 0, since "& 0" always gives 0.
			Data7_6takeoff  =  Data7_6takeoff	| 0x40;
			Data8_3landing	=   Data8_3landing	&  0;
			onekeystart_takeoff.setImageResource(R.drawable.takeoff_sel);

			Runnable r1 = new Runnable() {
				@Override
				public void run() {
					onekeystart_takeoff.setImageResource(R.drawable.takeoff_nor);
					Data7_6takeoff  =   Data7_6takeoff & 0;
				}
			};
			new Handler().postDelayed(r1, 1000);
		}
	}

	//一键降落
	class OneLandingKeyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Sets 0x08 in byte 8 and clears the takeoff flag at once, even if takeoff's own 1000
			// ms has not yet passed.
			Data8_3landing = Data8_3landing | 0x08;
			Data7_6takeoff = Data7_6takeoff & 0;
			onekeystart_landing.setImageResource(R.drawable.landing_sel);
			Runnable r1 = new Runnable() {
				@Override
				public void run() {
					onekeystart_landing.setImageResource(R.drawable.landing_nor);
					Data8_3landing=Data8_3landing& 0;

				}
			};
			new Handler().postDelayed(r1, 1000);
		}
	}

	//重力感应开关
	class GravityListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Flips the shared static flag. Turning it on builds a new Accelerate and starts it.
			// Turning it off ends whichever instance acc holds, which may have come from the touch
			// listener.
			AirSld.gravitymode = !AirSld.gravitymode;
			if (AirSld.gravitymode) {
				gravity.setImageResource(R.drawable.gravity_press);
				acc = new Accelerate(NewlibStartActivity.this);
				acc.startGravity();
			} else {
				acc.endGravity();
				gravity.setImageResource(R.drawable.gravity_off);
			}
		}
	}

	/*
	 * 点击图标隐藏的一些控制消逝
	 */ 
	class HideListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Hiding the controls also stops control packets and locks mode changes until they
			// are shown again.
			if (!hideswitch) {
				airslider.setVisibility(View.GONE);
				tinylayout.setVisibility(View.GONE);
				stopbtn.setVisibility(View.INVISIBLE);
				onekeystart_takeoff.setVisibility(View.GONE);
				onekeystart_landing.setVisibility(View.GONE);
				hide.setImageResource(R.drawable.hide_press);
				mode.setEnabled(false);
				stopSendMsg();

			} else {
				onekeystart_takeoff.setVisibility(View.VISIBLE);
				onekeystart_landing.setVisibility(View.VISIBLE);
				airslider.setVisibility(View.VISIBLE);
				tinylayout.setVisibility(View.VISIBLE);
				stopbtn.setVisibility(View.VISIBLE);
				hide.setImageResource(R.drawable.hide_off);
				mode.setEnabled(true);
				startsendMsg();
			}
			// The flag flips after the branch, so with its initial value false the first tap takes
			// the hide branch.
			hideswitch = !hideswitch;
		}
	}

	/*
	 *模式选择（模式1和模式2） 
	 */
	class ModeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Writes the other mode from selectmode, the value slidercurrent last read. commit
			// finishes the write before slidercurrent reads it back, and initcurrent then
			// recentres the sticks for the new layout.
			if (selectmode == 1) {
				userInfo.edit().putInt("values", 2).commit();
			} else if (selectmode == 2) {
				userInfo.edit().putInt("values", 1).commit();
			}
			slidercurrent();
			initcurrent();
		}
	}

	/*
	 * 相册
	 */
	class FilesClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Expanding slides sdbtn up by 0.2*Y and phonebtn up by 0.1*Y (144 and 72 at Y=720)
			// over 150 ms from their shared start point. Collapsing only hides them, and the next
			// expand starts again from translation 0.
			if(!expandbool) {
				AnimatorSet animsetsd = modelAnimator(sdbtn,"translationX",0,0,"translationY",0,-Y*0.2,150);
				AnimatorSet animsetphone = modelAnimator(phonebtn,"translationX",0,0,"translationY",0,-Y*0.1,150);
				sdbtn.setVisibility(View.VISIBLE);
				phonebtn.setVisibility(View.VISIBLE);
				animsetsd.start();
				animsetphone.start();
				files.setImageResource(R.drawable.file720_press);
				expandbool = true;
			} else {
				sdbtn.setVisibility(View.GONE);
				phonebtn.setVisibility(View.GONE);
				files.setImageResource(R.drawable.file720_off);
				expandbool = false;
			}
		}
	}

	/*
	 * 点击实现底部的移动（页面里面的下移和上移）
	 */
	private class HideClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// hideclickbool true means the panel is lowered, as initViews leaves it. Tapping then
			// raises it from 0.92*Y to 0.82*Y and moves landing to Y-0.15Y-0.252Y (430 at Y=720)
			// and takeoff to 0.4*Y (288). Lowering it closes the file menu first and restores the
			// initViews positions.
			if (!hideclickbool) {
				if(expandbool){
					sdbtn.setVisibility(View.GONE);
					phonebtn.setVisibility(View.GONE);
					expandbool=false;
				}
				AnimatorSet animsetbottom = modelAnimator(fly_bottom_back, "x", 0,0,"y", Y*0.82,Y*0.92,150);
				animsetbottom.start();



				RelativeLayout.LayoutParams paramsonekey = new RelativeLayout.LayoutParams(
						(int) (X * 0.07), (int) (Y * 0.14));
				//一键起飞降落摆放
				paramsonekey.setMargins((int) (X * 0.93/2), (int) (Y - Y * 0.15 - Y * 0.18), 0, 0);
				onekeystart_landing.setLayoutParams(paramsonekey);

				RelativeLayout.LayoutParams paramsonekeytakeoff = new RelativeLayout.LayoutParams(
						(int) (X * 0.07), (int) (Y * 0.14));
				paramsonekeytakeoff.setMargins((int) (X * 0.93/2), Y / 2, 0, 0);
				onekeystart_takeoff.setLayoutParams(paramsonekeytakeoff);

				fly_corner.setImageResource(R.drawable.menu_up);
				hideclickbool =true;
			} else {
				AnimatorSet animsetbottom = modelAnimator(fly_bottom_back, "x", 0,0,"y", Y*0.92,Y*0.82,150);
				animsetbottom.start();

				RelativeLayout.LayoutParams paramsonekey = new RelativeLayout.LayoutParams(
						(int) (X * 0.07), (int) (Y * 0.14));
				//一键起飞降落摆放
				paramsonekey.setMargins((int) (X * 0.93/2), (int) (Y - Y * 0.15 - Y * 0.18*1.4), 0, 0);
				onekeystart_landing.setLayoutParams(paramsonekey);

				RelativeLayout.LayoutParams paramsonekeytakeoff = new RelativeLayout.LayoutParams(
						(int) (X * 0.07), (int) (Y * 0.14));
				paramsonekeytakeoff.setMargins((int) (X * 0.93/2), (int) (Y*0.4), 0, 0);
				onekeystart_takeoff.setLayoutParams(paramsonekeytakeoff);

				fly_corner.setImageResource(R.drawable.menu_down);
				hideclickbool =false;
			}
		}
	}
	/**
	 *@param target 需要设置的对象ImageView,textView等
	 *@param modex  X方向的属性，如translationX
	 *@param x1     X方向开始的位置
	 *@param x2     X方向结束的位置
	 *@param modey  Y方向的属性，如translationY
	 *@param y1     Y方向开始的位置
	 *@param y2     Y方向结束的位置
	 *@param time   动画持续时间
	 */
	private AnimatorSet modelAnimator(Object target,String modex,double x1,double x2,String modey,double y1, double y2,long time){
		// Builds the two animators on the named properties of target, sets them to play together
		// over the same duration and returns the set unstarted, so the caller must call start().
		ObjectAnimator animX=ObjectAnimator.ofFloat(target, modex, (float)x1,(float)x2);
		ObjectAnimator animY=ObjectAnimator.ofFloat(target,modey,(float)y1,(float)y2);
		AnimatorSet animSet=new AnimatorSet();
		animSet.play(animX).with(animY);
		animSet.setDuration(time);
		return animSet;
	}

	/*
	 * 中间重力传感器
	 */
	class MiddleThroOnTouchListener implements View.OnTouchListener {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only in gravity mode: a press creates and starts a new Accelerate, and a release
			// ends it. Both branches return false, so the touch is never consumed.
			if (AirSld.gravitymode) {
				if(event.getAction() == event.ACTION_DOWN) {
					acc = new Accelerate(NewlibStartActivity.this);
					acc.startGravity();

				} else if ( event.getAction() == event.ACTION_UP ) {
					acc.endGravity();
				}
				return false;
			} else {
				return false;
			}
		}
	}

	private void initWifi() {
		// Gets the shared LogicWiFi instance, starts playback and registers this activity for
		// connection changes before onCreate starts the send timer.
		mLogicWiFi = LogicWiFi.getInstance();
		mLogicWiFi.StartPlay(0, 0);
		mLogicWiFi.setConnectStatusListener(this);
		mLogicWiFi.AutoGetPriv = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the accelerometer when gravity mode survived the pause, then reattaches the
		// frame listener and reapplies the stored stick mode with the sticks centred.
		if (AirSld.gravitymode) {
			acc.startGravity();
		}
		mLogicWiFi.setLgPlayListener(this);
		slidercurrent();
		initcurrent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the file menu, stops any recording and the accelerometer, and detaches the frame
		// listener so that playYua is not called while paused.
		if(expandbool){
			sdbtn.setVisibility(View.GONE);
			phonebtn.setVisibility(View.GONE);
			expandbool=false;
		}
		if (mLogicWiFi.RecordState() != 0) {
			stopVideo();
		}
		// onResume starts the accelerometer again.
		if (AirSld.gravitymode) {
			acc.endGravity();
		}
		mLogicWiFi.setLgPlayListener(null);
	}

	@Override
	protected void onDestroy() {
		// Releases the sticks, removes the receiver only if ISCONNECTED registered it and resets
		// the wifi icon. It stops the packet timer before stopping playback.
		show1.exitSld();
		show2.exitSld();
		if (isConnect) {
			unregisterReceiver(wifistatereceiver);
			wifi.setImageLevel(0);
		}
		stopSendMsg();
		mLogicWiFi.StopPlay();
		super.onDestroy();
	}
}
