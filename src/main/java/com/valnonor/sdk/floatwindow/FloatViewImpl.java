/*
 * Shows a floating ball over the app through WindowManager, built once by a synchronized
 * singleton. When the window is built, a layout is inflated and added, then its child views are
 * looked up and listeners are wired to them. Touches drag the ball under the finger and, on
 * release, dock it half off the left or right edge with an image for that side. Clicks open the
 * user centre activity, hide the item panel or report a logout to a registered listener. The
 * window manager, layout params, views and bitmaps are static so that hidFloat, ShowFloat and
 * removeFloat can act on the window without an instance. getInstance must run first, and
 * removeFloat clears the instance so the next getInstance builds a new window.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.ui.UserCencerActivity;
import com.valnonor.sdk.util.DimensionUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

public class FloatViewImpl {
	protected static final String TAG = "FloatActivity";
	
	/**
	 * bitmap is shown while pressed or undocked; rightBitmap is shown when docked left and
	 * leftBitmap when docked right.
	 */
	private static Bitmap bitmap;
	private static Bitmap leftBitmap;
	private static Bitmap rightBitmap;
	
	private static WindowManager mWindowManager;
	private static WindowManager.LayoutParams wmParams;
	private static RelativeLayout mFloatLayout;
	private static ImageView mFloatView;
	private static ImageView float_item_id;
	
	private Context mContext;
	private LayoutInflater inflater;
	private LinearLayout float_item_user_lay;
	private LinearLayout float_item_gift_lay;
	private LinearLayout float_item_server_lay;
	private LinearLayout float_item_logout_lay;
	private LinearLayout item_lay;
	
	/**
	 * Holds "other", "LEFT" or "RIGHT" and is recomputed on every touch event before ACTION_UP
	 * reads it.
	 */
	private String flag ="other";
	private Handler handler ;
	private Runnable runnable ;
	/**
	 * Status bar height in pixels, subtracted from the raw y coordinate whenever the window is
	 * placed.
	 */
	private int statusHeight = 0;
	
	private static FloatViewImpl instance;
	
	private FloatViewImpl(Context context) {
		init(context);
	}
	
	/**
	 * If construction throws, the message is logged and null is returned; instance stays null, so
	 * the next call tries again. The first caller's Context is kept for the singleton's whole
	 * life.
	 */
	public static  synchronized FloatViewImpl getInstance(Context context){
		if(instance==null){
			try {
				instance = new FloatViewImpl(context);
			} catch (Exception e) {
				Logger.msg("悬浮球初始化失败:"+e.getMessage());
			}
			
		}
		return instance;
	}
	
	/**
	 * getIdentifier yields a resource id, which the next line turns into pixels; an id of 0 makes
	 * getDimensionPixelSize throw, and getInstance catches that.
	 */
	protected void init(Context context) {
		this.mContext = context;
		//status_bar_height 获取手机状态栏高度
		statusHeight = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusHeight = context.getResources().getDimensionPixelSize(statusHeight);
		createFloatView();
	}
	
	/**
	 * The layout params must be filled in before addView, and init() runs after it because init()
	 * looks up views inside the added layout.
	 */
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Log.e(TAG, "mWindowManager--->" + mWindowManager);
		//设置window type
		wmParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		//设置图片格式
		wmParams.format = PixelFormat.RGBA_8888;
		//设置浮动球标识
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		//调整悬浮窗显示的停靠位置为左侧置顶
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		wmParams.x = 0;
		wmParams.y = 0;
		// 设置悬浮窗口长宽数据
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//获取浮动窗口视图所在布局
		mFloatLayout = (RelativeLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "valnonor_float_layout"), null);
		//添加mFloatLayout
		mWindowManager.addView(mFloatLayout, wmParams);
		
		init();
	}
		
	
	/**
	 * Looks up the ball, panel and item views, loads the three images, measures the layout and
	 * installs the listeners.
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		
		mFloatView = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));
		// Keep this mapping: rightBitmap comes from "valnonor_fload_left" and leftBitmap from
		// "valnonor_fload_right". The delayed task below repeats it.
		rightBitmap = BitmapFactory.decodeResource(mContext.getResources(),MResource.getIdByName(mContext, "drawable", "valnonor_fload_left"),null);
		leftBitmap = BitmapFactory.decodeResource(mContext.getResources(),MResource.getIdByName(mContext, "drawable", "valnonor_fload_right"),null);
		bitmap = BitmapFactory.decodeResource(mContext.getResources(),MResource.getIdByName(mContext, "drawable", "valnonor_fload"),null);
		
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the main thread. After 1000 ms each side image is drawn again into a
		// new ARGB_8888 bitmap of the same size, which replaces leftBitmap and rightBitmap.
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	Bitmap bitmap_temp = BitmapFactory.decodeResource(mContext.getResources(),MResource.getIdByName(mContext, "drawable", "valnonor_fload_right"),null);
			    //根据 bitmap 的宽高 来创建一个 空白的 bitmap  
		    	Bitmap leftBitmap_temp = Bitmap.createBitmap(bitmap_temp.getWidth(), bitmap_temp.getHeight(), Bitmap.Config.ARGB_8888);  
			    Canvas canvas = new Canvas(leftBitmap_temp);  
			    Paint paint = new Paint();  
			    paint.setStyle(Paint.Style.STROKE);  
			    canvas.drawBitmap(bitmap_temp, 0, 0, paint);  
			    leftBitmap = leftBitmap_temp;
			    
			    Bitmap rightBitmap_temp = BitmapFactory.decodeResource(mContext.getResources(),MResource.getIdByName(mContext, "drawable", "valnonor_fload_left"),null);
			     //根据 bitmap 的宽高 来创建一个 空白的 bitmap  
			     Bitmap rightBitmap_final = Bitmap.createBitmap(rightBitmap_temp.getWidth(), rightBitmap_temp.getHeight(), Bitmap.Config.ARGB_8888);  
			     Canvas canvas_temp = new Canvas(rightBitmap_final);  
			     canvas_temp.drawBitmap(rightBitmap_temp, 0, 0, paint);  
			     rightBitmap = rightBitmap_final;
		    }
		}, 1000);   

		item_lay = (LinearLayout) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "item_lay"));
		float_item_id = (ImageView)mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_id"));
		float_item_user_lay = (LinearLayout)mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_user_lay"));
		float_item_gift_lay = (LinearLayout)mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_gift_lay"));
		float_item_server_lay = (LinearLayout)mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_server_lay"));
		float_item_logout_lay = (LinearLayout)mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "float_item_logout_lay"));
		  
		// Measuring with UNSPECIFIED specs fills getMeasuredWidth and getMeasuredHeight, which the
		// touch handler uses to centre the ball under the finger.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		
		mFloatView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each event moves the window so the ball is centred on the finger. Example: raw
				// (300, 500), a 100x100 ball and statusHeight 60 give x = 300 - 50 = 250 and y =
				// 500 - 50 - 60 - 10 = 380.
				wmParams.width = LayoutParams.WRAP_CONTENT;
				wmParams.height = LayoutParams.WRAP_CONTENT;
				wmParams.alpha = 10.0f;
				wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
				wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - statusHeight -10;
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				
				// Distance from the finger to the right screen edge.
				double dx = DimensionUtil.getWidth(mContext)-event.getRawX();
                double dy = DimensionUtil.getHeight(mContext)-event.getRawY();
                Logger.msg("dx="+event.getRawX());
                Logger.msg("dy="+dy);
                
                flag = "other";
                // Example: screen width 1080 and ball width 100; raw x 1000 gives dx 80, and 80 -
                // 10 = 70 < 100, so RIGHT; raw x 50 gives 40 < 100, so LEFT. The LEFT test runs
                // second, so it wins if both hold.
                if(dx - 10 <mFloatView.getWidth()){
                	flag = "RIGHT";
                }
                if(event.getRawX() - 10 < mFloatView.getWidth()){
                	flag = "LEFT";
                }
                
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	mFloatView.setImageBitmap(bitmap);
                	break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					// On release near an edge, the ball docks there and the item panel is hidden;
					// elsewhere it stays where it was dropped with the plain image.
					if(flag.equals("LEFT")){
						mFloatView.setImageBitmap(rightBitmap);
                		// x of -25 pushes part of the window past the left screen edge.
                		wmParams.x = -25;
                		wmParams.y = (int)event.getRawY() - mFloatView.getMeasuredHeight()/2 - statusHeight -10;
                		item_lay.setVisibility(View.GONE);
    					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    }else if(flag.equals("RIGHT")){
                    	mFloatView.setImageBitmap(leftBitmap);
                    	// Puts the window's left edge at the full screen width.
                    	wmParams.x = DimensionUtil.getWidth(mContext);
                		wmParams.y = (int)event.getRawY() - mFloatView.getMeasuredHeight()/2 - statusHeight -10;
                		item_lay.setVisibility(View.GONE);
                		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    }else{
                    	mFloatView.setImageBitmap(bitmap);
                    }
					break;

				default:
					break;
				}
                Logger.msg("悬浮窗宽 :"+mFloatView.getWidth());
                Logger.msg("悬浮窗高 :"+mFloatView.getHeight());
				// Returning false lets the view's own touch handling run, so the click and
				// long-click listeners still fire after a drag.
				return false;
			}
			
		});
		// One listener serves every clickable view and tells them apart by view id.
		mFloatView.setOnClickListener(onclick);
		float_item_id.setOnClickListener(onclick);
		
		float_item_gift_lay.setOnClickListener(onclick);
		float_item_server_lay.setOnClickListener(onclick);
		
		float_item_user_lay.setOnClickListener(onclick);
		float_item_logout_lay.setOnClickListener(onclick);
		
		// Returning true consumes the long press, so no click follows it on release.
		mFloatView.setOnLongClickListener(new OnLongClickListener() {
		    public boolean onLongClick(View v) {
		    	return true;
		    }
		});
	}
	
	/**
     * 隐藏悬浮框
     */
    public static void hidFloat() {
        // Only hides the layout; the window stays attached and can be shown again.
        if (mFloatLayout != null) {
        	mFloatLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 移除悬浮框
     */
    public static void removeFloat() {
        // Clearing mFloatLayout and instance lets the next getInstance add a new window; later
        // calls to hidFloat and ShowFloat do nothing until then.
        if (mFloatLayout != null) {
        	mWindowManager.removeView(mFloatLayout); 
        	mFloatLayout = null;
        	instance = null;
        }
    }

    /**
     * 显示悬浮框
     */
    public static void ShowFloat() {
        // Shows the ball docked on the left at its last y, just as a release at the left edge
        // would.
        if (mFloatLayout != null &&mFloatView!=null) {
            mFloatLayout.setVisibility(View.VISIBLE);
            wmParams.x = -25;
            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
        	mFloatView.setImageBitmap(rightBitmap);
        }
    }
    
    /**
     * A flag that callers set and read; nothing in this class ties it to the window's visibility.
     */
    private boolean isShow = false;
	/**
	 * 获取是否显示
	 * @return
	 */
	public boolean isShow() {
		return isShow;
	}
	
	/**
	 * 设置是否显示
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
    private int count =0;
    boolean isOne = true;

    private OnClickListener onclick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tapping the ball opens the user centre, and float_item_id hides the item panel.
			if(v.getId()==mFloatView.getId()){
				openUserCencer();
    		}else if(v.getId() == float_item_id.getId()){
    			item_lay.setVisibility(View.GONE);
    		}else if(v.getId() == float_item_logout_lay.getId()){
    			 // The listener is cleared after one call, so each registration hears only one
    			 // logout; isLogin is set to false whether or not a listener was set.
    			 if(logoutlistener!=null){
    				 LogoutcallBack logoutcallBack = new LogoutcallBack();
	    				logoutcallBack.username = ValnonorSDKAppService.userinfo.username;
	    				logoutlistener.logoutSuccess(logoutcallBack);
	    				logoutlistener = null;
	    			}
	    			ValnonorSDKAppService.isLogin = false;
    		}
		}
	};
    
    /**
     * Public and static so callers can register before or after the ball exists.
     */
    public static OnLogoutListener logoutlistener;
	public void openUserCencer() {
		Intent intent = new Intent(mContext, UserCencerActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the stored Context may not be an Activity,
		// and starting an activity from a non-Activity context without it throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
