/*
 * Runs the flight screen for a camera drone. It sizes the stick pads, trim bars and buttons from
 * the screen size and shows live video through the shared CameraManage. Every 40 ms it builds a
 * 10-byte control packet from the AirSld stick values, the Seekbar_package trims and the button
 * flag fields, and sends it over UDP to the drone address. Button listeners only set or clear
 * those flag fields, and the send timer reads them on its own thread, so a timed flag such as
 * take-off or reset appears in every packet sent while it is set. Camera callbacks are forwarded
 * as numbered messages to UI_Handler, which changes views on the main thread, and the resume,
 * pause and destroy callbacks attach and detach the camera manager, accelerometer and socket.
 */
package com.sy.drone;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.tyco.R;
import com.sy.dronenetwork.LookSdStatus;
import com.sy.dronetrack.TrackActivity;
import com.thinker.camlib.CamLib;
import com.zenvevan.utils.FileManageSys;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements CameraManage.live_ui_listerner so camera_mgr can report connect, video and record
 * events to this screen; the HandlerLeak warning is suppressed for the anonymous UI_Handler built
 * in onCreate.
 */
@SuppressLint("HandlerLeak")
public class OldlibStartActivity extends BaseActivity implements CameraManage.live_ui_listerner

{

  /**
   * Static accelerometer helper: GravityListener and MiddleThroOnTouchListener replace it with a
   * new Accelerate, and onResume and onPause start and end whichever instance is current while
   * AirSld.gravitymode is set.
   */
  public  static Accelerate acc;
  /**
   * Flipped together with AirSld.gravitymode on every gravity button click.
   */
  public static boolean isPressGravity = false;
  /**
   * The stick-pad left margin, label text size and top margin, in pixels, are set in onCreate from
   * the screen height as Y/8, Y*0.035 and Y/4.
   */
  public static  double marginleft;
  public static double textsize;
  public static double margintop;
  /**
   * Stop flag for packet byte 8: it is 0x10 while set, and onClickFunc clears it one second after
   * a click.
   */
  public static int Data8_4onestop;

  /**
   * Receiver for Wi-Fi signal and state broadcasts; it is given the wifi icon to update and is
   * unregistered in onDestroy.
   */
  public static WifiStateReceiver wifistatereceiver = null;
  private FrameLayout airslider, tinylayout;
  private ImageView sdbtn,phonebtn,photo, record, stopbtn,  files,
          onekeystart_takeoff, onkeystart_landing, gravity,
          wifi, battery, hide, reset, mode, speed, head, middle_gravitybg, fly_corner,
          fly_hideclick;
  private RelativeLayout fly_bottom_back,titlelayout;
  private TextView record_time;
  private IntentFilter filter;
  private Seekbar_package package1, package2, package3;
  private TextView upl, leftl, upr, leftr ;
  private RelativeLayout  takeoff_rl;
  /**
   * Left and right stick pads; slidercurrent sets their mode and initcurrent recentres their
   * thumbs.
   */
  public  static AirSld show1,show2;
  private LinearLayout linearlayout;
  /**
   * expandbool is true while the sd and phone buttons are shown.
   */
  private boolean  expandbool,onekeybool;
  /**
   * Flag fields added into packet bytes 5 to 8. Each holds either 0 or one bit (0x40, 0x80, 0x20,
   * 0x10 or 0x08), so adding them to a trim value or to each other sets distinct bits.
   */
  private int Data5_6mode, Data5_7speed, Data6_6photo, Data6_7record,
          Data7_6takeoff, Data7_7head, Data8_3landing, Data8_5tinyreset;
  /**
   * hideswitch is true while the controls are hidden and sending is stopped; hideclickbool is true
   * while the bottom bar sits lowered at 0.92Y.
   */
  private boolean hideswitch, speedbool, headbool, hideclickbool;
  private int flag;
  /**
   * The snapshot and recording paths are read when the activity instance is created; onCreate
   * makes the folders if they are absent.
   */
  private String photopath = FileManageSys.get_snapshot_path();
  private String videopath = FileManageSys.get_record_path();
  /**
   * Recording clock state written by the record timer thread; m and s hold the zero-padded strings
   * that the TIME_UPDATE message displays.
   */
  private int sec = 0;
  private int min = 0;
  private String m;
  private String s;

  private Timer timer;
  private Timer timersend;
  /**
   * Control packet reused by every send tick: bytes 0 to 3 are the sticks, byte 4 is the constant
   * 0x20, bytes 5 to 7 are trims plus flags, byte 8 is the button flags and byte 9 is the
   * checksum.
   */
  private byte targets[] = new byte[10];
  /**
   * The application-wide CameraManage, so its connect, play and record state outlives this
   * activity.
   */
  private CameraManage camera_mgr = MyApplication.camera;
  LookSdStatus sdthread;

  private float size;
  /**
   * Serial result reported through length(). The send loop sends only when it is 0 and reopens the
   * serial link when it is -20, so with the initial 5 nothing is sent until length() is called.
   */
  private static int mSerialResult = 5;
  DatagramSocket ds;
  private boolean isConnect = false;//用于判断wifi级别要不要注册receiver

  /**
   * Handler code for the record-time display, kept apart from the camera message codes 1 to 10.
   */
  final private int TIME_UPDATE = 100;

  private Handler UI_Handler;

  private Toast toast = null;
  // 定义一个保存SharedPreferences的对象
  private SharedPreferences userInfo, userInfocount;
  private   int selectmode;

  Context context = this;

  private SurfaceView video_view,video_view_r;
  /**
   * Screen width and height are taken from MainActivity when the instance is created; all the
   * layout below scales from these two values.
   */
  private int X = MainActivity.width;
  private int Y =MainActivity.height;
  float[] values;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //make full screen and setContentView
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    //keep the screen light when the screen is on
    this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(R.layout.activity_start_720);


    middle_gravitybg = (ImageView) findViewById(R.id.middlethro);
    fly_corner = (ImageView) findViewById(R.id.fly_corner);
    fly_hideclick = (ImageView) findViewById(R.id.fly_hideclick);
    fly_bottom_back = (RelativeLayout) findViewById(R.id.fly_bottom_back);

    linearlayout = (LinearLayout) findViewById(R.id.aircraftlayout);
    titlelayout = (RelativeLayout) findViewById(R.id.starttitle_layout);
    airslider = (FrameLayout) findViewById(R.id.airslider);
    tinylayout = (FrameLayout) findViewById(R.id.tinylayout);
    photo = (ImageView) findViewById(R.id.take_photo);
    record = (ImageView) findViewById(R.id.record);
    stopbtn = (ImageView) findViewById(R.id.stopbtn);
    files = (ImageView) findViewById(R.id.files);
    sdbtn = (ImageView) findViewById(R.id.sdbtn);
    phonebtn = (ImageView) findViewById(R.id.phonebtn);
    onekeystart_takeoff = (ImageView) findViewById(R.id.onekeystart_takeoff);
    onkeystart_landing = (ImageView) findViewById(R.id.onekeystart_landing);

    gravity = (ImageView) findViewById(R.id.gravity);

    wifi = (ImageView) findViewById(R.id.wifi);
    battery = (ImageView) findViewById(R.id.battery);
    hide = (ImageView) findViewById(R.id.hide);
    reset = (ImageView) findViewById(R.id.resettune);
    record_time = (TextView) findViewById(R.id.record_time);
    mode = (ImageView) findViewById(R.id.mode);
    video_view = (SurfaceView) findViewById(R.id.sView);
    video_view_r = (SurfaceView) findViewById(R.id.sView_r);

    package1 = (Seekbar_package) findViewById(R.id.package1);
    package2 = (Seekbar_package) findViewById(R.id.package2);
    package3 = (Seekbar_package) findViewById(R.id.package3);
    speed = (ImageView) findViewById(R.id.speedbtn);
    head = (ImageView) findViewById(R.id.head);
    show1 = (AirSld) findViewById(R.id.show1);
    show2 = (AirSld) findViewById(R.id.show2);
    upl = (TextView) findViewById(R.id.upl);
    leftl = (TextView) findViewById(R.id.leftl);
    upr = (TextView) findViewById(R.id.upr);
    leftr = (TextView) findViewById(R.id.leftr);

    // The right view is half as wide as the main one; case 5 of UI_Handler and onResume show it
    // only when camera_mgr.d3_view is set.
    video_view.getLayoutParams().width = X;
    video_view_r.getLayoutParams().width = X / 2;


    FrameLayout.LayoutParams paramsbb = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // On a 1280x720 screen the bottom bar starts at (int)662.4 + 2 = 664 px and is 129 px tall, so
    // it extends past the bottom edge until HideClickListener raises it to 0.82Y.
    paramsbb.setMargins(0, (int)(Y * 0.92) + 2, 0, 0);
    paramsbb.height = (int)(Y*0.18);
    fly_bottom_back.setLayoutParams(paramsbb);

    linearlayout.getLayoutParams().height = (int)(Y*0.1);
    fly_hideclick.getLayoutParams().width = (int)(X * 0.15);
    fly_corner.getLayoutParams().height = (int)(Y*0.04);
    fly_corner.getLayoutParams().width = (int)(X*0.09);
    //sd card button layout
    FrameLayout.LayoutParams paramssd = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // The sd and phone buttons share one spot. At 1280x720 that is left (1280-320)/2 = 480, top
    // 648 and size 142x71 px, and FilesClickListener slides them up by different amounts to
    // separate them.
    paramssd.setMargins((X  - X/4 )/2, (int)(Y * 0.9), 0, 0);
    paramssd.width = X / 9;
    paramssd.height = (int)(Y*0.1 - 1);

    sdbtn.setLayoutParams(paramssd);

    //phone button layout
    FrameLayout.LayoutParams paramsphone = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    paramsphone.setMargins((X  - X/4 )/2, (int)(Y * 0.9), 0, 0);
    paramsphone.width = X / 9;
    paramsphone.height = (int)(Y*0.1 - 1);

    phonebtn.setLayoutParams(paramsphone);

    //title button layout
    FrameLayout.LayoutParams paramstitle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // A 7.5% left margin with 85% width centres the title bar horizontally.
    paramstitle.setMargins((int) (X * 0.075), (int)(Y * 0.03), 0, 0);
    paramstitle.width = (int)(X * 0.85);
    paramstitle.height = (int)(Y*0.1);
    titlelayout.setLayoutParams(paramstitle);

    photo.getLayoutParams().width = (int)(Y*0.15);
    record.getLayoutParams().width = (int)(Y*0.15);
    stopbtn.getLayoutParams().width = (int)(Y*0.15);
    wifi.getLayoutParams().width = (int)(Y*0.15);

    battery.getLayoutParams().width = (int)(Y*0.15);

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // record_time is centred horizontally under the title bar. At 1280x720 its left edge is
    // (int)((1280-108)/2) = 586 and its top is (int)(21.6+72) = 93.
    params.setMargins((int)((X-Y*0.15)/2.0), (int)(Y * 0.03+Y * 0.1), 0, 0);
    params.width = (int)(Y*0.15);
    params.height = (int)(Y*0.1);
    record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(Y*0.05));
    record_time.setLayoutParams(params);


    //Seekbar布局
    margintop = Y/4;
    // Y/4 and Y/8 are integer divisions done before widening to double: for Y=720, margintop is
    // 180, marginleft is 90 and textsize is 25.2 px.
    marginleft = Y/8;

    textsize = Y*0.035;

    double seekbartop = Y*0.77;//自定义Seekbar
    double seekbarheight = package1.seekbarheight;
    double seekbarwidth = package1.seekbarwidth;
    // size is the side of each stick pad, Y/2 (360 for Y=720), matching the Y/2 width and height
    // given to show1 and show2.
    size = (Y/2);
    // The right pad keeps marginleft plus a 3% X gap from the right edge: at 1280x720 its left
    // edge is (int)(1280-90-360-38.4) = 791.
    int show2left = (int)(X - marginleft - size -X*0.03);//靠右对齐
    FrameLayout.LayoutParams paramsbar1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // The top margin centres package1's height on Y/2, and its left offset is worked out from its
    // own width and height values.
    paramsbar1.setMargins((int)(X - seekbarwidth/2 - seekbarheight/2 - 10), (int)(Y/2 - seekbarheight/2), -X, 0);
    package1.setLayoutParams(paramsbar1);
    FrameLayout.LayoutParams paramsbar2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // package2 sits under the left pad at 0.77Y and package3 under the right pad, sharing
    // show2left.
    paramsbar2.setMargins((int) marginleft, (int) seekbartop, 0, 0);
    package2.setLayoutParams(paramsbar2);

    FrameLayout.LayoutParams paramsbar3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    paramsbar3.setMargins(show2left, (int) seekbartop, 0, 0);
    package3.setLayoutParams(paramsbar3);

    FrameLayout.LayoutParams paramsl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    paramsl.setMargins((int)marginleft, (int)margintop, 0, 0);
    paramsl.width = Y/2;
    paramsl.height = Y/2;
    show1.setLayoutParams(paramsl);
    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // Centres the label above the left pad: for Y=720 the left edge is (int)(90+(360-57.6)/2) =
    // 241 and the top is (int)(180-25.2-3) = 151.
    params2.setMargins((int)(marginleft+(size-Y*0.08)/2), (int)(margintop - textsize - 3), 0, 0);
    upl.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)textsize);
    upl.setGravity(Gravity.CENTER);
    upl.setLayoutParams(params2);
    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // Y*7/200 is integer arithmetic (25 for Y=720), giving a top of (int)(180+(360-25)/2) = 347
    // and a left of (int)(90-25.2-12.6-5) = 47, beside the pad's vertical middle.
    params3.setMargins((int)(marginleft - textsize - (textsize/2) - 5), (int)(margintop+(size-Y*7/200)/2), 0, 0);
    leftl.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)textsize);
    leftl.setGravity(Gravity.CENTER);
    leftl.setLayoutParams(params3);

    FrameLayout.LayoutParams paramsr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    paramsr.setMargins(show2left, (int)margintop, 0, 0);
    paramsr.width = Y/2;
    paramsr.height = Y/2;
    show2.setLayoutParams(paramsr);

    FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    params5.setMargins((int)(show2left+(size-Y*0.08)/2), (int)(margintop - textsize - 3), 0, 0);
    upr.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)textsize);
    upr.setGravity(Gravity.CENTER);
    upr.setLayoutParams(params5);


    RelativeLayout.LayoutParams paramsonekey = new RelativeLayout.LayoutParams((int)(X*0.07),(int)(Y*0.14));
    // At 1280x720 the landing button is 89x100 px at left 595 and top (int)(720-108-129.6) = 482;
    // HideClickListener rebuilds these same params when the bottom bar moves.
    paramsonekey.setMargins((int)(X*0.93/2), (int)(Y - Y*0.15 - Y*0.18 ), 0, 0);
    onkeystart_landing.setLayoutParams(paramsonekey);

    RelativeLayout.LayoutParams paramsonekeytakeoff = new RelativeLayout.LayoutParams((int)(X*0.07),(int)(Y*0.14));
    // The take-off button starts at mid-height, Y/2, in the same column as landing.
    paramsonekeytakeoff.setMargins((int)(X*0.93/2),Y / 2,  0, 0);
    onekeystart_takeoff.setLayoutParams(paramsonekeytakeoff);

    FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    params6.setMargins((int)(show2left - textsize - (textsize/2) - 1), (int)(margintop+(size-Y*7/200)/2), 0, 0);
    leftr.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)textsize);
    leftr.setGravity(Gravity.CENTER);
    leftr.setLayoutParams(params6);


    wifistatereceiver = new WifiStateReceiver(this, wifi);
    filter = new IntentFilter();
    // 网络状态
    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    // Listens for signal-strength and Wi-Fi state changes for the life of the activity.
    registerReceiver(wifistatereceiver, filter);

    //设置回调借口
    camera_mgr.set_live_listener(this);
    // With this activity attached as listener and context, camera_mgr can call on_connect,
    // on_video and on_record; onResume attaches again after another screen has taken them.
    camera_mgr.setContext(this);

    camera_mgr.set3dDisplay(false);

    // Only hooks the video surface callbacks; the camera link itself is started further down.
    connect();

    // UI_Handler is created on the main thread, so every case below runs there. Codes 1 and 2 come
    // from on_connect, 3 to 5 from on_video, 6 and 7 from on_record and 100 from the record timer,
    // and case 1 hands the handler itself to ObtainBaudRate.BaudRate.
    UI_Handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        System.out.println("--------------handleMessage: " + msg.what);
        switch (msg.what) {
          case 1:
            ObtainBaudRate.BaudRate(UI_Handler);
            break;
          case 2:
            //设置与视频有关的值为初始值
            if (camera_mgr.record_status()) {
              camera_mgr.stopRecord();
              CamLib.deinitIpcamLib();
              Integer x = new Integer(0);
              Integer y = new Integer(0);
              CamLib.initIpcamLib(
                      x,
                      y,
                      "EFGBFFBJKDJIGEJIENGKFIEHHBMAHONDGJFPBACDBKJCLOLFCEAOCFOBHDLPJEKC" +
                              "AKMMLMCHOLMHACDDJJNIIJAD", "203.0.113.10", 18118, 30000);//Wi-Fi udp服务器
            }

            if (camera_mgr.play_status) {
              camera_mgr.stop_video();
              camera_mgr.play_status = false;
              camera_mgr.closeSerial();
            }

            break;
          case 3:
            System.out.println("CameraManage.PALY");
            break;
          case 4:
            // Stream stopped: both video views are hidden and any recording in progress is ended.
            video_view.setVisibility(View.GONE);
            video_view_r.setVisibility(View.GONE);
            if (camera_mgr.record_status()) {
              camera_mgr.stopRecord();

            }
            System.out.println("CameraManage.STOP");
            break;
          case 5:
            video_view.setVisibility(View.VISIBLE);
            if(camera_mgr.d3_view) {
              video_view_r.setVisibility(View.VISIBLE);
            }
            System.out.println("CameraManage.SHOW");
            break;
          case 6:
            // Recording started: the 0x80 record flag goes into packet byte 6 and the one-second
            // clock starts.
            record.setImageResource(R.drawable.record720_press);
            record_time.setVisibility(View.VISIBLE);
            StartTimerTask();
            Data6_7record = 0X80;
            break;
          case 7:
            // Recording stopped: the clock is cancelled, the label is reset and hidden, and the
            // record flag is cleared.
            StopTimerTask();
            record_time.setVisibility(View.GONE);
            record_time.setText(R.string.time);
            record.setImageResource(R.drawable.record720_off);
            Data6_7record = 0X00;
            break;
          case 9:
            // The serial open result is only logged. Playback then starts on video_view, and
            // isConnect records that the link is up.
            int serialStatus = camera_mgr.openSerial();
            Log.e("Lib statue", "" +serialStatus);
            camera_mgr.play_video(video_view);
            registerReceiver(wifistatereceiver, filter);
            System.out.println("CameraManage.CONNECTED");
            isConnect = true;
            break;
          case 10:
            // Clearing connect_status also stops the send loop from building packets, since each
            // tick checks it first.
            camera_mgr.connect_status = false;
            toast = Toast.makeText(OldlibStartActivity.this, getString(R.string.baudreset), Toast.LENGTH_LONG);
            toast.show();
            break;
          case TIME_UPDATE:
            // Shows the mm:ss strings that the timer thread prepared before posting.
            record_time.setText(m + ":" + s);
            break;
          default:
            break;
        }

      }
    };

    // The handler must already exist here, because camera_mgr.connect() leads to on_connect, which
    // posts to UI_Handler. When an earlier screen left the link up, only the serial link, receiver
    // and view are attached again.
    if (!camera_mgr.connect_status) {
      camera_mgr.connect();
    } else {
      camera_mgr.openSerial();
      // 注册广播
      registerReceiver(wifistatereceiver, filter);
      camera_mgr.set_video_view(video_view);
    }

    // Creates the snapshot and recording folders, with any parents, so they exist before any
    // capture.
    File photofolder = new File(photopath);
    File videofolder = new File(videopath);
    if (!photofolder.exists()) {
      photofolder.mkdirs();
    }
    if (!videofolder.exists()) {
      videofolder.mkdirs();
    }

    //Sharepreference 创建文件或者获取实例
    // 第一个参数是保存文件的名字，第二个参数是访问模式
    userInfo = getSharedPreferences("test_info", MODE_PRIVATE);
    userInfocount = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


    gravity.setOnClickListener(new GravityListener());
    middle_gravitybg.setOnTouchListener(new MiddleThroOnTouchListener());

    hide.setOnClickListener(new HideListener());
    mode.setOnClickListener(new ModeListener());
    files.setOnClickListener(new FilesClickListener());
    fly_hideclick.setOnClickListener(new HideClickListener());
    onekeystart_takeoff.setOnClickListener(new OneKeyListener());
    onkeystart_landing.setOnClickListener(new OneLandingKeyListener());

    // Every packet flag starts at 0, so the first packets carry only stick and trim values;
    // Data5_6mode is set later by slidercurrent from onResume.
    hideswitch = false;
    speedbool = false;
    headbool = false;
    hideclickbool = true;
    expandbool = false;

    onekeybool = false;
    Data5_7speed = 0x00;
    Data6_6photo = 0x00;
    Data6_7record = 0x00;
    Data7_6takeoff = 0x00;
    Data7_7head = 0x00;
    Data8_3landing = 0x00;


    // Starts the 40 ms send loop, which builds packets only once camera_mgr reports a connection.
    startsendMsg();

  }




  /**
   * Dispatches clicks by view id for back, photo, record, the sd and phone file lists, and track.
   */
  public void onClick(View view) {
    System.out.println("view.getId(): " + view.getId());
    switch (view.getId()) {
      case R.id.startback:
        // finish() only schedules the exit, so closing the serial link after it still runs in this
        // same call.
        finish();
        if (camera_mgr.connect_status) {
          camera_mgr.closeSerial();

        }
        break;
      case R.id.take_photo:
        camera_mgr.snapshot();
        break;
      case R.id.record:
        // Recording toggles only while video plays; the button image and clock change later,
        // through on_record and messages 6 and 7.
        if (camera_mgr.play_status) {
          if (!camera_mgr.record_status()) {
            camera_mgr.startRecord();



          } else {
            camera_mgr.stopRecord();

          }
        }
        break;
      case R.id.sdbtn:

        // The two file buttons differ only in the value of the static FilesActivity.weathersdcard,
        // which is set before the same activity is started.
        FilesActivity.weathersdcard = true;
        Intent intent = new Intent(this,FilesActivity.class);
        startActivity(intent);
        break;
      case R.id.phonebtn:

        FilesActivity.weathersdcard = false;
        Intent intent2 = new Intent(this,FilesActivity.class);
        startActivity(intent2);

        break;
      case R.id.track:
        Intent tintent = new Intent(this, TrackActivity.class);
        startActivity(tintent);
        break;
    }
  }

  /**
   * Second click dispatcher, for trim reset, speed, headless and stop. Each case sets a packet
   * flag field that the send loop picks up on its next 40 ms tick.
   */
  public void onClickFunc(View view) {
    switch (view.getId()) {
      case R.id.resettune:
        // Reset refreshes the three trim bars and puts 0x20 into byte 8 for 3 s, about 75 packets
        // at 40 ms. The button stays disabled meanwhile, so a second click can't start an
        // overlapping window.
        reset.setEnabled(false);
        reset.setImageResource(R.drawable.resettune_press);
        package1.refresh();
        package2.refresh();
        package3.refresh();
        Data8_5tinyreset = 0x20;
        Runnable r = new Runnable() {
          @Override
          public void run() {
            Data8_5tinyreset = 0;
            reset.setEnabled(true);
            reset.setImageResource(R.drawable.resettune_off);
          }
        };
        // This Handler is built during a click on the main thread, so the delayed runnable also
        // runs there, where the views live.
        new Handler().postDelayed(r, 3000);//3s
        break;
      case R.id.speedbtn:
        // Speed toggles bit 0x80 of byte 5, and the button image switches between high and low
        // speed.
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
        // Head toggles bit 0x80 of byte 7 along with its button image.
        if (!headbool) {
          headbool = true;
          Data7_7head = 0x80;
          head.setImageResource(R.drawable.headbtn_press);

        } else {
          headbool = false;
          Data7_7head = 0x00;
          head.setImageResource(R.drawable.noheadbtn);
        }
        break;
      case R.id.stopbtn:
        // Stop puts 0x10 into byte 8 for 1 s, about 25 packets, and the button stays disabled
        // until the flag is cleared.
        Data8_4onestop = 0x10;
        stopbtn.setEnabled(false);
        Runnable r1 = new Runnable() {
          @Override
          public void run() {
            Data8_4onestop = 0;
            stopbtn.setEnabled(true);
          }
        };

        new Handler().postDelayed(r1, 1000);//1s

        break;
    }
  }



  @Override
  public void on_video(int error, int res) {

    System.out.println("--------------on_video: " + res);
    // Only states 3, 4 and 5 are forwarded. Posting them moves the view work onto UI_Handler's
    // main thread, whatever thread camera_mgr calls from.
    switch (res) {
      case 3: {
        UI_Handler.sendEmptyMessage(3);
        break;
      }
      case 4: {
        UI_Handler.sendEmptyMessage(4);
        break;
      }
      case 5: {
        UI_Handler.sendEmptyMessage(5);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void on_connect(int error, int res) {

    System.out.println("--------: " + error + ", status: " + res);
    // Status 1 goes to message 1, the baud-rate step; every other status goes to message 2, which
    // resets recording and playback.
    switch (res) {
      case 1:

        UI_Handler.sendEmptyMessage(1);
        break;

      default:
        UI_Handler.sendEmptyMessage(2);
        break;
    }
  }

  @Override
  public void on_record(int result) {

    // A result of 1 or more is treated as recording started and drives message 6; anything lower
    // drives message 7.
    if (result >= 1) {
      UI_Handler.sendEmptyMessage(6);
    } else {
      UI_Handler.sendEmptyMessage(7);

    }
  }

  protected void onResume() {
    super.onResume();
    // Gravity mode is a static AirSld flag, so it survives the pause; acc here is the instance
    // last created by a gravity click or press.
    if(AirSld.gravitymode) {
      acc.startGravity();
    }

    // onPause clears the video view and another screen may have taken the shared camera_mgr, so
    // the listener, context and view are attached again here.
    camera_mgr.set_live_listener(this);
    camera_mgr.setContext(this);
    camera_mgr.set_video_view(video_view);
    // If the stream kept playing, the surfaces are shown and the last frame is redrawn; if the
    // link is up but nothing plays, playback restarts on video_view.
    if (camera_mgr.play_status) {
      video_view.setVisibility(View.VISIBLE);
      if(camera_mgr.d3_view) {
        video_view_r.setVisibility(View.VISIBLE);
      }
      camera_mgr.show_last_view();
    }
    if (camera_mgr.connect_status) {
      if (!camera_mgr.play_status) {

        camera_mgr.play_video(video_view);
      }
    }
    // The stored mode is reapplied and the sticks recentred on every resume, so stick positions
    // from before the pause are not sent.
    slidercurrent();
    initcurrent();

  }

  /**
   * Maps trim positions 0 to 31 to reversed values capped at 31 and leaves values above 31
   * unchanged. For example, 31 becomes 1, 10 becomes 22, and both 0 and 1 become 31. The result
   * forms the low part of packet bytes 5 to 7 before the flag bits are added.
   */
  public int getSeekbarValue(int value) {
    int tmpvalue = value;
    if (tmpvalue <=31) {
      tmpvalue = 31 - tmpvalue + 1;
      if (tmpvalue > 31) {
        tmpvalue = 31;
      }

    }

    return tmpvalue;
  }

  /**
   * Registers surface callbacks on video_view. The created surface is published in
   * MyApplication.mSurface1 and cleared on destroy, and while there is no camera link each size
   * change paints the background image so the view is not blank.
   */
  public void connect() {
    video_view.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("sur", "surfaceDestroyed");
        MyApplication.mSurface1 = null;
      }

      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        Log.e("sur", "surfaceCreated");
        MyApplication.mSurface1 = holder.getSurface();
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format,
                                 int width, int height) {
        Log.e("sur", "surfaceChanged");
        if (camera_mgr.connect_status == false) {
          set_background(holder, video_view);
        }
      }
    });
  }

  /**
   * Draws the background drawable scaled from its full bitmap to the surface view's size. The cast
   * requires that drawable to be a bitmap, and the canvas must be posted back to release the
   * surface lock.
   */
  private void set_background(SurfaceHolder holder, SurfaceView sur) {
    Canvas canvas = holder.lockCanvas();
    //获取背景图片的Drawable对象
    Drawable drawable = getResources().getDrawable(
            R.drawable.background);

    //再将Drawable对象强制类型转换成BitmapDrawable对象
    //这样我们就得到了该图片的Bitmap
    BitmapDrawable bd = (BitmapDrawable) drawable;
    Bitmap bitmap = bd.getBitmap();

    //绘制Bitmap
    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, sur.getWidth(), sur.getHeight()), null);
    holder.unlockCanvasAndPost(canvas);

  }

  /**
   * Opens a new UDP socket and a timer that fills targets and sends it to the drone address.
   * HideListener and onDestroy close both, and HideListener calls this method again to restart
   * them.
   */
  private void startsendMsg() {
    timersend = new Timer();
    // The address is looked up once per start and reused by every tick.
    final String droneAddress = MyApplication.droneAddress(context);
    try {
      ds = new DatagramSocket();
    } catch (SocketException e1) {
      e1.printStackTrace();
    }

    // No initial delay and a 40 ms period, which is about 25 packets a second, each on the timer's
    // own thread.
    timersend.schedule(new TimerTask() {
      @Override
      public void run() {
        // Nothing is built or sent while the camera link is down.
        if (camera_mgr.connect_status) {

          // The throttle byte is AirSld.thro as it stands, so the centre value 128 is sent as
          // 0x80.
          targets[0] = (byte) AirSld.thro;
          // Forward/back is re-encoded: above centre subtracts 0x80 (192 becomes 64), centre stays
          // 0x80, and below centre becomes 255 minus the value (64 becomes 191).
          if (AirSld.elev > 0X80) {
            targets[1] = (byte) (AirSld.elev - 0X80);
          } else if (AirSld.elev == 0X80) {
            targets[1] = (byte) (0X80);// -128
          } else {
            targets[1] = (byte) (255 - AirSld.elev);
          }
          // Rudder and aileron pass values at or above 0x80 unchanged and mirror lower values as
          // 127 minus the value, so 32 becomes 95 and 0 becomes 127.
          if (AirSld.rudd >= 0X80) {
            targets[2] = (byte) AirSld.rudd;
          } else {
            targets[2] = (byte) (127 - AirSld.rudd);
          }
          if (AirSld.aile >= 0X80) {
            targets[3] = (byte) AirSld.aile;
          } else {
            targets[3] = (byte) (127 - AirSld.aile);
          }

          targets[4] = 0X20;
          // + binds before &, so the trim plus flag bits is masked to one byte. For example, trim
          // input 10 gives 22, and with mode 0x40 and high speed 0x80 added the byte is 22+64+128
          // = 214.
          targets[5] = (byte) ((getSeekbarValue(Seekbar_package.elev)) + Data5_6mode + Data5_7speed & 0XFF);
          targets[6] = (byte) ((getSeekbarValue(Seekbar_package.rudd)) + Data6_6photo + Data6_7record & 0XFF);
          targets[7] = (byte) ((getSeekbarValue(Seekbar_package.aile)) + Data7_6takeoff + Data7_7head & 0XFF);
          // Byte 8 holds 0x20 for reset, 0x10 for stop and 0x08 for landing; as separate bits,
          // their sum equals OR-ing them.
          targets[8] = (byte) (Data8_5tinyreset + Data8_4onestop + Data8_3landing);

          // The checksum is the XOR of bytes 0 to 8 plus 0x55, kept to 8 bits by the cast; if the
          // XOR comes to 0x20, the checksum is 0x75.
          targets[9] = (byte) ((targets[0] ^ targets[1] ^ targets[2] ^ targets[3] ^ targets[4] ^ targets[5] ^ targets[6] ^ targets[7] ^ targets[8]) + 0X55);
          System.out.println((targets[0]&0xff)+" "+(targets[1]&0xff)+" "+(targets[2]&0xff)+" "+(targets[3]&0xff)+" "+(targets[4]&0xff)+" "+(targets[5]&0xff)+" "+(targets[6]&0xff)+" "+(targets[7]&0xff)+" "+(targets[8]&0xff)+" "+(targets[9]&0xff)+" ");
          try {
            // A result of -20 reopens the serial link on each tick until length() reports another
            // value; only 0 allows a send, and any other value skips the tick.
            if (mSerialResult == -20) {
              camera_mgr.openSerial();
            } else if (mSerialResult == 0) {
              // Each packet wraps the shared targets array, so it carries the values just written
              // above.
              DatagramPacket dp = new DatagramPacket(targets, targets.length, InetAddress.getByName(droneAddress), 48080);
              ds.send(dp);
            }

          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      }

    }, 0, 40);

  }

  /**
   * Static setter that stores the serial result the send loop checks; it logs the value and
   * returns it unchanged.
   */
  public static int length(int value) {
    mSerialResult = value;
    Log.e("old lib activity", "***************************" + value);
    return value;
  }

  /**
   * Applies the stored stick mode. Mode 1 sets byte 5's 0x40 bit, gives show1 and show2 modes 2
   * and 1, and assigns trim bars 1, 3 and 2. Mode 2 clears that bit, uses pad modes 4 and 3, swaps
   * the two horizontal labels and assigns bars 1, 2 and 3. Any other stored value changes nothing.
   */
  private void slidercurrent() {

    // Falls back to mode 1 when the key has never been written.
    selectmode = userInfo.getInt("values", 1);
    if (selectmode == 1) {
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
    } else if (selectmode == 2) {
      Data5_6mode = 0;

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

  //positions are initial
  private void initcurrent() {
    // All four channels return to 128, which the send loop encodes as the 0x80 centre.
    AirSld.elev = 128;
    AirSld.aile = 128;
    AirSld.thro = 128;
    AirSld.rudd = 128;
    // Both thumbs are placed at (size - radius)/2 using show1's radius, and postInvalidate asks
    // each pad to redraw.
    show1.currentY = (size - show1.radius) / 2;
    show1.currentX = (size - show1.radius) / 2;
    show1.postInvalidate();
    show2.currentY = (size - show1.radius) / 2;
    show2.currentX = (size - show1.radius) / 2;
    show2.postInvalidate();
  }

  class FilesClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (!expandbool) {
        // Expanding slides the sd button up 0.2Y and the phone button up 0.1Y (144 and 72 px for
        // Y=720) over 150 ms. Collapsing only hides them, and the next expand replays both
        // animations from 0.
        AnimatorSet animsetsd = modelAnimator(sdbtn, "translationX", 0, 0, "translationY", 0, -Y*0.2, 150);
        AnimatorSet animsetphone = modelAnimator(phonebtn, "translationX", 0, 0, "translationY", 0, -Y*0.1, 150);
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

  /**
   * Resets the clock and starts a timer that first fires after 1 s and then every second. Each
   * tick advances sec and min, zero-pads them into s and m, and posts TIME_UPDATE for the main
   * thread to display.
   */
  private void StartTimerTask() {
    sec = 0;
    min = 0;
    s = null;
    m = null;
    timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        sec++;
        if (sec == 60) {
          sec = 0;
          min++;
          // Recording is capped at one hour: the tick that reaches 60:00 calls stopRecord.
          if (min == 60) {
            camera_mgr.stopRecord();

          }
        }
        m = min + "";
        s = sec + "";
        // Padding single digits gives text such as 05:09.
        if (sec < 10) {
          s = ("0" + sec);
        }
        if (min < 10) {
          m = ("0" + min);
        }

        Message message = new Message();
        message.what = TIME_UPDATE;
        UI_Handler.sendMessage(message);
      }
    }, 1000, 1000);
  }

  /**
   * Relies on StartTimerTask having run, since timer is only created there; message 7 is its
   * caller.
   */
  private void StopTimerTask() {
    timer.cancel();
  }




  /**
   * Toggles the bottom bar between lowered (y=0.92Y, hideclickbool true) and raised (y=0.82Y),
   * moving the take-off and landing buttons to match; lowering also hides an open sd/phone menu.
   * For Y=720 the raised positions put landing's top at (int)(720-108-181.44) = 430 and take-off's
   * at 288.
   */
  private class HideClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      if (hideclickbool == false) {
        if (expandbool == true) {
          sdbtn.setVisibility(View.GONE);
          phonebtn.setVisibility(View.GONE);
          expandbool = false;

        }

        // Both branches animate x from 0 to 0, which keeps the bar's left edge at 0 while y moves.
        AnimatorSet animsetbottom = modelAnimator(fly_bottom_back, "x", 0, 0, "y", Y*.82, Y*.92, 150);
        animsetbottom.start();

        RelativeLayout.LayoutParams paramsonekey = new RelativeLayout.LayoutParams((int)(X*0.07),(int)(Y*0.14));
        paramsonekey.setMargins((int)(X*0.93/2), (int)(Y - Y*0.15 - Y*0.18 ), 0, 0);
        onkeystart_landing.setLayoutParams(paramsonekey);

        RelativeLayout.LayoutParams paramsonekeytakeoff = new RelativeLayout.LayoutParams((int)(X*0.07),(int)(Y*0.14));
        paramsonekeytakeoff.setMargins((int)(X*0.93/2),Y / 2,  0, 0);
        onekeystart_takeoff.setLayoutParams(paramsonekeytakeoff);
        fly_corner.setImageResource(R.drawable.menu_up);
        hideclickbool = true;

      } else {
        AnimatorSet animsetbottom = modelAnimator(fly_bottom_back, "x", 0, 0, "y", Y*.92, Y*.82, 150);
        animsetbottom.start();


        RelativeLayout.LayoutParams paramsonekey = new RelativeLayout.LayoutParams((int)(X*0.07),(int)(Y*0.14));
        paramsonekey.setMargins((int)(X*0.93/2), (int)(Y - Y*0.15 - Y*0.18 *1.4), 0, 0);
        onkeystart_landing.setLayoutParams(paramsonekey);

        RelativeLayout.LayoutParams paramsonekeytakeoff = new RelativeLayout.LayoutParams((int)(X*0.07),(int)(Y*0.14));
        paramsonekeytakeoff.setMargins((int)(X*0.93/2),(int) (Y*0.4),  0, 0);
        onekeystart_takeoff.setLayoutParams(paramsonekeytakeoff);
        fly_corner.setImageResource(R.drawable.menu_down);
        hideclickbool = false;
      }
    }
  }

  /**
   * Take-off sets 0x40 in byte 7 and zeroes any landing flag. After 1 s, about 25 packets, the
   * runnable zeroes the whole take-off field and restores the image on the main thread.
   */
  class OneKeyListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      System.out.println("一键起飞的点击事件");
      Data7_6takeoff = Data7_6takeoff | 0X40;
      Data8_3landing = Data8_3landing & 0X00;

      onekeystart_takeoff.setImageResource(R.drawable.takeoff_sel);
      Runnable r1 = new Runnable() {
        @Override
        public void run() {
          onekeystart_takeoff.setImageResource(R.drawable.takeoff_nor);
          Data7_6takeoff = Data7_6takeoff & 0X00;
        }
      };
      new Handler().postDelayed(r1, 1000);
    }
  }


  /**
   * Landing sets 0x08 in byte 8 and zeroes any take-off flag, then clears itself and restores the
   * image after 1 s.
   */
  class OneLandingKeyListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      Data8_3landing = Data8_3landing | 0X08;
      Data7_6takeoff = Data7_6takeoff & 0X00;
      onkeystart_landing.setImageResource(R.drawable.landing_sel);
      Runnable r1 = new Runnable() {
        @Override
        public void run() {
          onkeystart_landing.setImageResource(R.drawable.landing_nor);
          Data8_3landing = Data8_3landing & 0X00;
        }
      };
      new Handler().postDelayed(r1, 1000);
    }
  }

  /**
   * Hiding removes the sliders, trims and flight buttons, closes the socket and cancels the send
   * timer so no packets go out, and disables mode switching. Showing them again restores
   * everything and calls startsendMsg for a new socket and timer.
   */
  class HideListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (!hideswitch) {
        airslider.setVisibility(View.GONE);
        tinylayout.setVisibility(View.GONE);

        stopbtn.setVisibility(View.INVISIBLE);
        onekeystart_takeoff.setVisibility(View.GONE);
        onkeystart_landing.setVisibility(View.GONE);
        hide.setImageResource(R.drawable.hide_press);
        if (ds != null) {
          ds.close();
          timersend.cancel();
        }
        mode.setEnabled(false);
        hideswitch = true;
      } else {
        airslider.setVisibility(View.VISIBLE);
        tinylayout.setVisibility(View.VISIBLE);
        stopbtn.setVisibility(View.VISIBLE);
        onekeystart_takeoff.setVisibility(View.VISIBLE);
        onkeystart_landing.setVisibility(View.VISIBLE);
        hide.setImageResource(R.drawable.hide_off);
        mode.setEnabled(true);
        startsendMsg();
        hideswitch = false;
      }

    }
  }

  /**
   * Writes the other mode (1 to 2 or 2 to 1) with commit, which saves synchronously so
   * slidercurrent reads the new value right after. The sticks are then recentred so positions from
   * the old axis mapping are not sent under the new one.
   */
  class ModeListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (selectmode == 1) {
        userInfo.edit().putInt("values", 2).commit();
      } else if (selectmode == 2) {
        userInfo.edit().putInt("values", 1).commit();
      }
      slidercurrent();
      initcurrent();

    }
  }

  /**
   * Toggles the static gravity mode: switching on creates and starts a new Accelerate stored in
   * acc, and switching off ends the current one.
   */
  class GravityListener implements View.OnClickListener {

    int status ;
    @Override
    public void onClick(View view) {
      AirSld.gravitymode = !AirSld.gravitymode;
      isPressGravity = !isPressGravity;
      if(AirSld.gravitymode){
        gravity.setImageResource(R.drawable.gravity_press);
        acc = new Accelerate(OldlibStartActivity.this);
        acc.startGravity();
      }else{
        acc.endGravity();
        gravity.setImageResource(R.drawable.gravity_off);
      }
    }
  }
  /**
   * In gravity mode, pressing the throttle area starts a new Accelerate and releasing ends it.
   * Other actions are ignored, and returning false leaves the touch unconsumed for the view's own
   * handling.
   */
  class MiddleThroOnTouchListener implements View.OnTouchListener {
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
      if(AirSld.gravitymode){
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
          acc = new Accelerate(OldlibStartActivity.this);
          acc.startGravity();

        }else if (event.getAction()==MotionEvent.ACTION_UP) {
          acc.endGravity();
        }
      }
      return false;
    }

  }

  /**
   * Builds an AnimatorSet that runs two ObjectAnimators on the named float properties together for
   * time ms; the caller must start it.
   */
  private AnimatorSet modelAnimator(Object target, String modex, double x1, double x2, String modey, double y1, double y2, long time) {

    ObjectAnimator animX = ObjectAnimator.ofFloat(target, modex, (float) x1, (float) x2);
    ObjectAnimator animY = ObjectAnimator.ofFloat(target, modey, (float) y1, (float) y2);

    AnimatorSet animSet = new AnimatorSet();
    animSet.play(animX).with(animY);
    animSet.setDuration(time);
    return animSet;
  }

  /**
   * Detaches the video view, stops any recording, ends the accelerometer and collapses the file
   * menu while another screen is in front; onResume restores the view and the sensor.
   */
  @Override
  protected void onPause() {
    super.onPause();

    camera_mgr.set_video_view(null);

    if (camera_mgr.record_status()) {
      camera_mgr.stopRecord();
    }
    // onResume starts the accelerometer again.
    if (AirSld.gravitymode) {
      acc.endGravity();
    }

    if (expandbool == true) {
      sdbtn.setVisibility(View.GONE);
      phonebtn.setVisibility(View.GONE);
      files.setImageResource(R.drawable.file720_off);
      expandbool = false;

    }


  }


  /**
   * Calls exitSld on both stick pads and detaches from camera_mgr so it no longer calls this
   * activity. It then closes the serial link if connected, closes the socket and send timer, and
   * turns the 3D display off as onCreate did.
   */
  @Override
  protected void onDestroy() {
    System.out.println("--------LiveActivity onDestroy--------");

    show1.exitSld();
    show2.exitSld();

    camera_mgr.set_live_listener(null);
    camera_mgr.setContext(null);

    camera_mgr.set_video_view(null);
    if (camera_mgr.connect_status) {
      camera_mgr.closeSerial();
    }
    // onCreate always registers the receiver, so it is always unregistered here.
    unregisterReceiver(wifistatereceiver);
    if (ds != null) {
      ds.close();
      timersend.cancel();
    }
    camera_mgr.set3dDisplay(false);
    super.onDestroy();
  }


  /**
   * Reads the system auto-rotate setting, which Android stores as 0 or 1, and returns 3 if the
   * setting is not found.
   */
  public static int getRationStatus(Context mContext) {
    int status = 3;
    try {
      status = Settings.System.getInt(mContext.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION);
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
    return status;
  }

  /**
   * Writes the auto-rotate setting and notifies observers of its URI; writing system settings
   * needs the app to hold the WRITE_SETTINGS permission.
   */
  public static void setRationStatus(ContentResolver resolver, int status){
    Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
    Settings.System.putInt(resolver,Settings.System.ACCELEROMETER_ROTATION,status);
    resolver.notifyChange(uri,null);
  }

}
