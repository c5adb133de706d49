/*
 * A trim control with minus and plus ends that steps one of three shared values, elev, aile or
 * rudd, chosen by the mode passed to initView. Each value is stored in the default
 * SharedPreferences under its own name, stays between 1 and 63 with 32 as centre, and is shown as
 * its offset from 32. A touch down near either end calls leftMove or rightMove, which change and
 * save the value, play a click (a different sound at centre) and update the text. The values are
 * static, so every instance reads and writes the same three numbers.
 */
package com.sy.drone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevan.tyco.R;

/**
 * 自定义SeekBar<br/>
 * 该类使用了XML内的控件，通过继承RelativeLayout简化了布局的写入
 */
public class Seekbar_package extends RelativeLayout{
	private ImageView img1;
	private ImageView img2;
	private ImageView imgbg;
	private TextView slidertext;
	
	public  static int elev;
	public  static int aile;
	public  static int rudd;
	
	/**
	 * Value of the current mode's axis; position shows it as change - 32.
	 */
	private int change;
	
	private RelativeLayout seekbar_layout;
	public int seekbarwidth;
	public int seekbarheight;
	
	private int Y = MainActivity.height;
	
	private LayoutInflater inflater;

	
	/**
	 * 1 selects elev, 2 aile and 3 rudd; any other mode leaves change at 32.
	 */
	private int setmode=1;

	

	public Seekbar_package(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout, sets the sizes, loads the sounds and opens the
	 * preferences, and the other methods rely on all of these.
	 */
	public Seekbar_package(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取到容器，为了载入界面
		inflater = LayoutInflater.from(context);
		// 载入activity_seekbar界面到当前布局中
		inflater.inflate(R.layout.activity_seekbar, this, true);

		seekbar_layout = (RelativeLayout) findViewById(R.id.seekbar_layout);
		img1 = (ImageView) findViewById(R.id.slidersub);
		img2 = (ImageView) findViewById(R.id.slideradd);
		imgbg = (ImageView) findViewById(R.id.sliderbg);
		slidertext = (TextView) findViewById(R.id.slidertext);
		
		/*  三个子布局的长宽设置   */
		seekbarwidth = seekbar_layout.getLayoutParams().width=(int) (Y*0.5);
		seekbarheight = seekbar_layout.getLayoutParams().height=(int) (Y*0.13);
		img1.getLayoutParams().width=(int) (Y*0.035);
		img1.getLayoutParams().height=(int) (Y*0.07);
		img2.getLayoutParams().width=(int) (Y*0.035);
		img2.getLayoutParams().height=(int) (Y*0.07);
		imgbg.getLayoutParams().width=seekbarwidth;
		imgbg.getLayoutParams().height=(int) (Y*0.09);
		
		int textSizeWidth=(int) (Y*0.09);
		/*  Slider文本的长宽设置及其显示位置    */
		RelativeLayout.LayoutParams paramtext = new RelativeLayout.LayoutParams(textSizeWidth,textSizeWidth);
		// Centres the Y*0.09 square text box in the Y*0.5 bar and then shifts it 4 pixels right;
		// for Y = 1000 the left margin is (500 - 90) / 2 + 4 = 209.
		paramtext.setMargins((int)((Y*0.5-Y*0.09)/2+4), (int)(Y*0.04),0,0);
		slidertext.setLayoutParams(paramtext);
		
		// Up to 10 sounds can play at once. load returns the IDs that play uses later.
		sp=new SoundPool(10,AudioManager.STREAM_SYSTEM,0 );
		normusic=sp.load(context, R.raw.anjian, 1);
		midmusic=sp.load(context, R.raw.center, 1);
	
		userInfocount = PreferenceManager.getDefaultSharedPreferences(context);
		seekbar_layout.setOnTouchListener(tuningtouch);
	
		
	}
	// Released with the view, when its screen's window goes away.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		sp.release();
	}

	private SoundPool sp; //音乐音效api
	private int normusic;//  正常音效
	private int midmusic;//  中位居中音效
	SharedPreferences userInfocount;
	
	/**
	 * Rereads all three values, defaulting to the centre 32, so values saved by other instances
	 * are picked up. It must run before the first move so that change and the text match the mode.
	 */
	public void initView(int mode){

					elev = userInfocount.getInt("elev", 32);
					aile = userInfocount.getInt("aile", 32);
					rudd = userInfocount.getInt("rudd", 32);
		
		setmode=mode;
		
		change=32;
		if(setmode==1){
			change=elev;
		}else if(setmode==2){
			change=aile;
		}else if(setmode==3){
			change=rudd;
		}
		
		position();


	}
	
	public void leftMove(){
		
		
		// For elev the minus end raises the stored value up to 63, while for aile and rudd it
		// lowers the value to no less than 1.
		if (setmode==1&&elev+1<=63) {//因为Seekbar的值是从0-63，而这里的区间为-32-31
			
			elev++;
			userInfocount.edit().putInt("elev",elev).commit();
			change=elev; //进行赋值
			slidertext.setText(""+(change-32)); //处理文本数据
		}
		
		if(setmode==3){
			if(rudd-1>0){
				rudd--;
				userInfocount.edit().putInt("rudd",rudd).commit();
				change=rudd;
			}
			position();
			
		}
		if (setmode==2) {
			if (aile-1>0) {
				aile--;
				userInfocount.edit().putInt("aile",aile).commit();
				change=aile;
			}
			position();
		}
		// The centre sound plays when the value lands on 32, as when aile goes from 33 to 32. At a
		// limit the value stays the same, but a click still plays.
		if(change==32){
			sp.play(midmusic, 1, 1, 0, 0, 1);
			position();
		}else {
			sp.play(normusic, 1, 1, 0, 0, 1);
			position();
		}
	}
	
	public void rightMove(){
		
		
		if(setmode==1){
			// elev steps down while it is above 1; for aile and rudd the plus end raises the value
			// up to 63.
			if (elev-1>0) {
				elev--;
				userInfocount.edit().putInt("elev",elev).commit();
				change=elev;
				slidertext.setText(""+(change+32));
			}
			
		}else if(setmode==3){
			if (rudd+1<=63) {
				rudd++;
				userInfocount.edit().putInt("rudd",rudd).commit();
				change=rudd;
			position();
			}
		}else if(setmode==2){
			if (aile+1<=63) {
				aile++;
				userInfocount.edit().putInt("aile",aile).commit();
				change=aile;
				position();
			}
		}
		if(change==32){
			sp.play(midmusic, 1, 1, 0, 0, 1);
			position();
		}else {
			sp.play(normusic, 1, 1, 0, 0, 1);
			position();
		}
	}
	private OnTouchListener tuningtouch=new OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		    
			float x=event.getX();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only the press is handled. For Y = 1000 the bar is 500 pixels wide: x from 0 to
				// 100 is the minus end, 400 to 500 is the plus end, and the middle does nothing.
				if(x<=Y*0.1){
					
					leftMove();
				}else if(x>=Y*0.4){
					
					rightMove();
				}
				break;
			}

			// Returning true keeps the rest of the gesture with this listener, and a hold still
			// makes only one step.
			return true;
		}
		
	};
	/**
	 * Saves 32 for all three axes, then initView reloads them, so every axis returns to centre and
	 * the text shows 0.
	 */
	public void refresh(){
		userInfocount.edit().putInt("elev",32).commit();
		userInfocount.edit().putInt("rudd",32).commit();
		userInfocount.edit().putInt("aile",32).commit();
		initView(setmode);
	}

	private void position(){
		
			slidertext.setText(""+(change-32));
				
	}


}
