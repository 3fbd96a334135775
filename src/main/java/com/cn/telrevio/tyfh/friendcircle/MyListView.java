/*
 * Turns vertical drags in the list into a pull-down header effect and into refresh or load-more
 * calls on an IXListViewListener. Touch handling stores the pull distance in deltaCount, which
 * both the UI thread and the shrink-back worker thread change. The worker threads never touch
 * views; they post messages to the handler, which applies padding and circle margins on the view's
 * thread. currentState acts as a gate: it is set to 1 when a pull is released and cleared only
 * when the delayed LOAD_DATA message arrives.
 */
package com.cn.telrevio.tyfh.friendcircle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.entity.DynanmicEntity;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;
import com.cn.telrevio.tyfh.widget.RoundAngleImageView;
import com.cn.telrevio.tyfh.widget.XListViewFooter;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * ListView whose header's top padding follows a downward pull and whose circle image rotates;
 * releasing the pull refreshes, shrinks the padding back and blocks new pulls for 3 seconds while
 * the circle spins. Releasing a pull up at the end of the list loads more.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener{
	/**
	 * Raw y of the touch, with -1 meaning none in progress; it is set on the first event seen by
	 * onTouchEvent and reset at the end of each touch.
	 */
	private float mLastY = -1;
	private Scroller mScroller; // used for scroll back

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	private static final int SCROLL_DURATION = 400; // scroll back duration
	private static final int PULL_LOAD_MORE_DELTA = 0;
	// for mScroller, 0 means SCROLLBACK_HEADER, 1 means SCROLLBACK_FOOTER.
	private int mScrollBack;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false; // is refreashing.

	private boolean mPullLoading;

	 
	private TextView mHeaderTimeView;
	/**
	 * Total from onScroll, which counts the header and footer rows, so the last index is the
	 * footer's.
	 */
	private int mTotalItemCount;

	// XListViewListener
	private IXListViewListener mListViewListener;

	// -- footer view
	private XListViewFooter mFooterView;
	/**
	 * Guards setAdapter so the footer is added only once, however often an adapter is set.
	 */
	private boolean mIsFooterReady = false; 

	int currentScrollState;

	private ListAdapter adapter;
	ArrayList<DynanmicEntity>data;
	private float lastDownY;
	private View headView;
	private int firstVisibleItem;
	/**
	 * Measured on the first pre-draw pass; until then it is 0, so the "header fully shown" checks
	 * in onTouchEvent pass trivially.
	 */
	private int headViewHeight; 
	private ImageView circle;

	/**
	 * Pull distance: a third of the finger's travel since the down event, negative for an upward
	 * drag. DecreaseThread also writes it while the header shrinks.
	 */
	private int deltaCount;

	private final int DECREASE_HEADVIEW_PADDING=100;

	private int currentState; // 0 means normal 1 means damping
	private final int LOAD_DATA = 101;
	private final int DISMISS_CIRCLE = 102;

	/**
	 * Resting top margin of the circle inside the header, set to 76 in initHeadView;
	 * setCircleMargin() and DismissCircleThread both measure from it.
	 */
	private int CircleMarginTop;

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECREASE_HEADVIEW_PADDING:
				// Applies whatever value deltaCount has reached in DecreaseThread, then shifts the
				// circle to match the new padding.
				setHeadViewPaddingTop(deltaCount);
				setCircleMargin();
				break;
			case LOAD_DATA:
				Thread t = new Thread(new DismissCircleThread());
				t.start();
				// Ends the 3-second block, so the next pull can move the header again while the
				// circle retracts.
				currentState = 0;
				break;
			case DISMISS_CIRCLE:
				int margin = msg.arg1;
				setCircleMargin(margin);
				// 圆圈收回后停止旋转
				if(margin == 0){
					CircleAnimation.stopRotateAnmiation(circle);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public MyListView(Context context) {
		super(context);
		initHeadView(context);
	}
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeadView(context);
	}
	
	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeadView(context);
	}

	protected void setCircleMargin(int topMargin){
		
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
		lp.topMargin = topMargin;
		circle.setLayoutParams(lp);
		
	}
	

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}
	

	/**
	 * design for the headview margin top
	 */
	protected void setCircleMargin(){
		
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
		// Example: padding 30 gives a margin of 46, and padding 100 gives -24.
		lp.topMargin = CircleMarginTop-headView.getPaddingTop();
		circle.setLayoutParams(lp);
		
	}
	
	
	
	public MyListView(Context context,ArrayList<DynanmicEntity>data) {
		this(context);
		this.data=data;
	}

	/*
	 * 初始化头布局视图
	 */
	private void initHeadView(Context context) {
		
		// If the preferences are missing, both the photo and the name fall back to "0".
		SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String myPhoto = prefs.getString("myPhoto", "0");
		String userName = prefs.getString("userName", "0");
				headView = LayoutInflater.from(context).inflate(
				R.layout.header, null);
		
		//设置资源
		RoundAngleImageView iv = (RoundAngleImageView) headView.findViewById(R.id.imageView2);
		FinalBitmap.create(context).display(iv, ConfigHttp.PICHTTP+myPhoto.trim());
		TextView tv_name=(TextView) headView.findViewById(R.id.textView1);
		tv_name.setText(userName);
		// The header is added during construction, so it is always in place before any setAdapter
		// call.
		addHeaderView(headView);
		// 添加脚布局
		mFooterView = new XListViewFooter(context);
		// 循环进度条
		circle = (ImageView) headView.findViewById(R.id.circleprogress);
		// 头布局对变活哦群大小变化进行监听
		headView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					public boolean onPreDraw() {
						// 获取头布局的高
						if (headView.getMeasuredHeight() > 0) {
							headViewHeight = headView.getMeasuredHeight();
							headView.getViewTreeObserver()
									.removeOnPreDrawListener(this);
						}
						return true;
					}
				});
		setOnScrollListener(this);
		// 设置scrollstate默认的静止
		currentScrollState = OnScrollListener.SCROLL_STATE_IDLE;
		currentState = 0; // normal state;
		firstVisibleItem = 0;
		CircleMarginTop=76;
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		 this.setItemsCanFocus(true); 
	}

	/**
	 * Records the y position of each down event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float now = 0;
		now = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here, before any child sees the event, so the pull distance in onTouchEvent
			// has a start point (and no pull yet) even if a child takes the down event.
			lastDownY = now;
			deltaCount = 0;
			break;
		case MotionEvent.ACTION_MOVE:

			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float now=0;
		now=ev.getY();
		
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the end of a touch (below) refreshes or loads more.
			break;
		case MotionEvent.ACTION_MOVE:

			
			
			// Example: a finger 90 px below the down point gives 30. If the previous move gave 27,
			// grepDegree is 3 and the circle is rotated with arguments 135 and 150, five per unit
			// of pull.
			int nowDeltaCount = (int)((now-lastDownY)/3.0);
			int grepDegree = nowDeltaCount -deltaCount;
			deltaCount = nowDeltaCount;
			
		
			// The header follows the pull only when all of these hold: the drag is downward, the
			// 3-second block is not active, and the header row is first and fully on screen.
			if(deltaCount>0&&currentState != 1&&firstVisibleItem ==0){
				if(headView.getBottom()>=headViewHeight){
					
					
					setHeadViewPaddingTop(deltaCount);
					setCircleViewStay();
					CircleAnimation.startCWAnimation(circle, (deltaCount-grepDegree)*5,deltaCount*5);
					
					
				}
				
			}
			
			
			break;
		case MotionEvent.ACTION_UP:
			
			
			// Release: padding shrinks back on a thread, the 3-second loading state starts and the
			// circle spins; then the end of the touch below refreshes.
			if(deltaCount>0&&currentState != 1&&firstVisibleItem ==0){
				
				if(headView.getBottom()>=headViewHeight){
					// The padding is still the pulled value when the end-of-touch code below
					// checks it. The thread's changes arrive only as handler messages, and those
					// cannot run until this touch event returns.
					decreasePadding(deltaCount);
					loadDataForThreeSecond();
					startCircleAnimation();
					Log.e("Hing","华为华为=========");
				}
				
				
			}
			
			
			
		// UP (by falling through) and CANCEL both continue into default, where the raw y stored
		// here is immediately replaced with -1.
		case MotionEvent.ACTION_CANCEL:
			mLastY = ev.getRawY();
			Log.e("Hing","华为华为");
		// Any action not matched above also runs this code, including multi-touch pointer actions
		// whose getAction value carries a pointer index.
		default:
			// The end of a touch: a pull down at the top refreshes, a pull up at the end loads more.
			mLastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (mEnablePullRefresh && headView.getPaddingTop() > 0) {
					mPullRefreshing = true;
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// invoke load more.    
				if (deltaCount < 0) {
					startLoadMore();
				}
				if (mPullLoading==true&&mFooterView.getBottomMargin() > 0) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void resetHeaderHeight() {
		int height = 0;
			if (height == 0) // not visible.
				return;
			// refreshing and header isn't shown fully. do nothing.
			if (mPullRefreshing && height <= 0) {
				return;
			}
			if (mPullRefreshing && height > 0) {  
			}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, 0, SCROLL_DURATION);
		invalidate();
	}

	private void startCircleAnimation(){
		CircleAnimation.startRotateAnimation(circle);
	}


	private void setCircleViewStay(){
		if(	headView.getPaddingTop()>CircleMarginTop){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
			lp.topMargin = CircleMarginTop-headView.getPaddingTop();
			circle.setLayoutParams(lp);
		}
	}
	private void loadDataForThreeSecond(){
		// The flag is set before posting, so further pulls are ignored for the full 3000 ms.
		currentState = 1;
		Message msg =Message.obtain();
		msg.what = LOAD_DATA;
		handler.sendMessageDelayed(msg, 3000);
		
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		 this.adapter=adapter;
		if (mIsFooterReady == false) {
			mIsFooterReady = true;
				// The footer is added before super.setAdapter, so the adapter is wrapped with the
				// footer already included.
				addFooterView(mFooterView);
				Log.e("Hing","aaaaaaaaaaaa");
		}
		super.setAdapter(adapter);
	}

	private void setHeadViewPaddingTop(int n) {
		// Replaces all four padding values: left, right and bottom become 0.
		headView.setPadding(0, n, 0, 0);
	}

	/**
	 * @param start
	 *            gradually shrinks the head view's top padding back to zero
	 */
	private void decreasePadding(int start) {
		Thread t = new Thread(new DecreaseThread(start));
		t.start();
	}

	private class DecreaseThread implements Runnable{
		private static final int TIME = 25;
		private int decrease_length;
		public DecreaseThread(int start){
			// Integer division. With start 100 the step is 4, so 24 steps bring deltaCount to 4
			// and the last step sets it to 0. With a start below 25 the step is 0, so the header
			// holds for about 240 ms and then drops to 0.
			decrease_length = start/TIME;
		}
		@Override
		public void run() {
			for(int i=0;i<TIME;i++){
				if(i==24){
					deltaCount = 0;
				}else{
					deltaCount -= decrease_length;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						
					}
				}
				// One message is sent per step, 25 in all. Each message makes the handler read
				// deltaCount afresh.
				Message msg = Message.obtain();
				msg.what = DECREASE_HEADVIEW_PADDING;
				handler.sendMessage(msg);
			}
		}
	}
	
	private class DismissCircleThread implements Runnable{
		private final int COUNT = 10;
		/**
		 * Computed when the runnable is created: 76/10 = 7. This gives margins 76, 69, down to 13
		 * at 10 ms intervals, then a final 0, eleven messages in all.
		 */
		private final int deltaMargin = CircleMarginTop/COUNT;
		@Override
		public void run() {
			for(int i=0;i<=COUNT;i++){
				int margin ;
				if(i==COUNT){
					margin =0;
				}else{
					margin = CircleMarginTop-deltaMargin*i;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						
					}
				}
				Message msg = Message.obtain();
				msg.what = DISMISS_CIRCLE;
				msg.arg1 = margin;
				handler.sendMessage(msg);
			}
		}
		
	}
	// 获取最新的数据
	private void startLoadMore() {
		// Once this is set, later releases with the footer visible can call this method again
		// through the bottom-margin check in onTouchEvent.
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING); // loading state
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount,
			int total) {
		// Only records the positions; the touch code reads them on the next event.
		firstVisibleItem = first;
		mTotalItemCount = total;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Stores the platform scroll state as it is given; any other value leaves the previous
			// state unchanged.
			currentScrollState = OnScrollListener.SCROLL_STATE_IDLE;
			break;

		case OnScrollListener.SCROLL_STATE_FLING:
			currentScrollState = OnScrollListener.SCROLL_STATE_FLING;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			currentScrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			break;
		default:
			break;
		}
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
	}

	/**
	 * 刷新完成后调用
	 */
	public void stopRefresh() {
		// Clears the flag set when a release raised onRefresh; a second call does nothing.
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}
	 
	/**
	 * 刷新接口
	 */
	public interface IXListViewListener {
		/**
		 * Called from the end of a touch that moved the header, on the thread handling touch
		 * events.
		 */
		public void onRefresh();
		/**
		 * Called from startLoadMore, after the footer has been switched to its loading state.
		 */
		public void onLoadMore();
	}
}
