/*
 * Runs the first-launch introduction: a pager of full-screen images with indicator dots, skipped
 * entirely once the "isfirst" preference holds "1". onCreate either forwards to AppStart or builds
 * one page and one dot per entry of introImages; only the last page gets an enter button. The
 * intro can be left three ways, all ending in AppStart: the enter button, a left fling on the last
 * page, or releasing the back key. Each of them also writes "isfirst" = "1" through
 * markFirstRunDone, so the next launch skips the intro. The decoded bitmaps are kept in an array
 * so that onDestroy can recycle them.
 */
package com.belbenex.yojagr.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.adapter.ViewListPagerAdapter;
import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.DisplayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity implements GestureDetector.OnGestureListener {
	private ViewPager viewPager;
	private ViewListPagerAdapter pagerAdapter;
	private GestureDetector gestureDetector;
	/**
	 * One dot per intro image, in the same order as the pages.
	 */
	private ImageView[] indicators;
	private List pages;
	private LayoutInflater inflater;
	ViewGroup indicatorContainer;

	/**
	 * Index of the selected page, updated by onPageSelected and read by onFling to detect the last
	 * page.
	 */
	private int currIndex = 0;
	/**
	 * bmpWidth and offset are only read to compute the listener's one and two values and are
	 * round-tripped through saved state.
	 */
	private int bmpWidth;
	private int offset = 0;

	private Bitmap[] bitmaps;
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences defaultPreferences = AppConfig.getDefaultPreferences(this);
		try {
			// "1" means the intro has already been completed, so the activity forwards to
			// AppStart.
			if ("1".equals(defaultPreferences.getString("isfirst", ""))) {
				Intent intent = new Intent();
				intent.setClass(this, AppStart.class);
				this.startActivity(intent);
				AppManager.getInstance().finishActivity(this);
				this.finish();
				// Returning here skips setContentView and the view setup for an activity that is
				// already finishing.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setContentView(R.layout.activity_intro);
		inflater = LayoutInflater.from(this);
		gestureDetector = new GestureDetector(this);
		initViews();
	}
	
	private void initViews() {
		indicatorContainer = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.rPager);
		// A limit of 3 keeps every intro page (two here) alive while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnTouchListener(new IntroTouchListener(this));
		
		PageChangeListener pageChangeListener = new PageChangeListener();
		pages = new ArrayList();
		pagerAdapter = new ViewListPagerAdapter(pages);
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		// introImages is declared further down, but field initialisers run when the object is
		// constructed, so the array is filled before onCreate.
		bitmaps = new Bitmap[introImages.length];
		int margin = DisplayUtil.dpToPx(this, 12);
		int indicatorWH = DisplayUtil.dpToPx(this, 7);
		indicators = new ImageView[introImages.length];
		for (int i = 0; i < introImages.length; i++) {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_intro_flipper, null);
			ImageView image = (ImageView) layout.findViewById(R.id.help_image);
			// Only the last page shows the enter button.
			if (i == introImages.length - 1) {
				Button enter = (Button) layout.findViewById(R.id.help_enter);
				enter.setVisibility(View.VISIBLE);
				enter.setOnClickListener(new IntroEnterListener(this));
			}
			bitmaps[i] = loadBitmap(this, introImages[i]);
			image.setImageBitmap(bitmaps[i]);
			pages.add(layout);
			//indicator
			ImageView ivIndicator = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWH, indicatorWH);
			// Each dot is 7dp square, and every dot after the first gets a 12dp left margin.
			if (i != 0) {
				params.setMargins(margin, 0, 0, 0);
				
			}
			ivIndicator.setLayoutParams(params);
			
			// The first dot starts focused to match setCurrentItem(0).
			if (i == 0) {
				ivIndicator.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				ivIndicator.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			indicators[i] = ivIndicator;
			indicatorContainer.addView(ivIndicator);
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when initViews builds the listener; offset and bmpWidth are still 0 then,
		 * because restore runs after onCreate, so one and two are 0.
		 */
		int one = offset * 2 + bmpWidth;
		int two = one * 2;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currIndex = position;
			
			// With two images, index 1 is the last page, so the dots are hidden while the enter
			// button is visible.
			if (currIndex == 1) {
				indicatorContainer.setVisibility(View.GONE);
			} else {
				indicatorContainer.setVisibility(View.VISIBLE);
			}
			if (indicators != null) {
				for (int i = 0; i < indicators.length; i++) {
					// Exactly one dot, the one at the selected position, is shown as focused.
					if (i == position) {
						indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * Starts AppStart, records that the first run is done, then finishes this activity.
	 */
	final void enterMain() {
		Intent intent = new Intent();
		intent.setClass(this, AppStart.class);
		this.startActivity(intent);
		markFirstRunDone();
		AppManager.getInstance().finishActivity(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is shown to the gesture detector before normal dispatch, so flings are seen
		// even when the pager consumes the events.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int minMove = 120;
		int minVelocity = 150;
		int beginX = (int) e1.getX();
		int endX = (int) e2.getX();
		// A fling counts as a left swipe when the finger moves more than 120 px leftward at more
		// than 150 px/s, e.g. 600 to 400 is 200 px.
		if ((beginX - endX) > minMove && Math.abs(velocityX) > minVelocity) {
			// 关闭当前页面；
			if (beginX > endX && introImages.length - 1 == currIndex) {
				Intent intent = new Intent();
				intent.setClass(this, AppStart.class);
				this.startActivity(intent);
				markFirstRunDone();
				AppManager.getInstance().finishActivity(this);
			}
		}
		// Returning false leaves the fling unconsumed, so the pager still sees it.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 屏蔽返回键
		boolean b = false;
		// The back key release is consumed and leaves the intro the same way as the enter button;
		// the activity's own back handling never receives it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			Intent intent = new Intent();
			intent.setClass(this, AppStart.class);
			this.startActivity(intent);
			markFirstRunDone();
			AppManager.getInstance().finishActivity(this);
			b = true;
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}
	
	/**
	 * The number of pages, dots and bitmaps all follow the length of this array.
	 */
	private int[] introImages = {R.drawable.intro1, R.drawable.intro2};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmaps != null) {
			for (Bitmap bmp : bitmaps) {
				// Each bitmap that is present and not yet recycled is freed; exceptions during
				// recycling are ignored.
				if (bmp != null && !bmp.isRecycled()) {
					try{
						bmp.recycle();
						System.gc();
					}catch (Exception e) {
						
					}
				}
			}
		}
	}
	
	public Bitmap loadBitmap(Context context, int id) {  
        BitmapFactory.Options opt = new BitmapFactory.Options();  
        Bitmap bitmap = null;
        try{
        	// RGB_565 uses 2 bytes per pixel instead of 4, e.g. a 720x1280 image takes about 1.8
        	// MB rather than 3.7 MB.
        	opt.inPreferredConfig = Bitmap.Config.RGB_565;   
        	opt.inPurgeable = true;  
        	opt.inInputShareable = true; 
        	
        	InputStream is = context.getResources().openRawResource(id);  
        	// decodeStream returns null when decoding fails, and that null is returned and set on
        	// the page's ImageView.
        	bitmap = BitmapFactory.decodeStream(is, null, opt); 
        	is.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return bitmap;
    } 
	
	private void markFirstRunDone() {
		try {
	    	SharedPreferences preferences = AppConfig.getDefaultPreferences(this);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putString("isfirst", "1");
		    // commit writes the preference synchronously, so the "isfirst" check in onCreate sees
		    // it on the next launch.
		    editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		currIndex = state.getInt("currIndex");
		offset = state.getInt("offset");
		bmpWidth = state.getInt("bmpW");
		super.onRestoreInstanceState(state);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currIndex", currIndex);
		outState.putInt("offset", offset);
		outState.putInt("bmpW", bmpWidth);
		super.onSaveInstanceState(outState);
	}
}
