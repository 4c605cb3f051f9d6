/*
 * Serves a fixed list of ready-made views as ViewPager pages. A page's view is added to the pager
 * when the page is created and removed when it is destroyed, and each view is its own page key.
 */
package app.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {  
     public List views;  
   
     public ViewListPagerAdapter(List views) {  
         this.views = views;  
     }  
   
    // removes the page view at the given position from the pager
    @Override  
    public void destroyItem(View container, int position, Object object) {  
         ((ViewPager)container).removeView((View)this.views.get(position));  
    	 
     }  
     @Override  
     public void finishUpdate(View container) {  
   
     }  
     @Override  
     public int getCount() {  
         return views.size();  
     }  
    /**
     * The view is inserted at child index 0 and returned as the key, which isViewFromObject
     * matches by identity.
     */
    @Override  
    public Object instantiateItem(View container, int position) {  
    	
         ((ViewPager)container).addView((View)views.get(position), 0);  
         return views.get(position);  
    }  
    @Override  
    public void startUpdate(View container) {  
   
     }  
     @Override  
     public boolean isViewFromObject(View view, Object object) {  
         return view==object;  
     }  
     @Override  
     public Parcelable saveState() {  
         return null;  
     }  
     @Override  
     public void restoreState(Parcelable state, ClassLoader loader) {  
   
     }
	   
	 /**
	  * Reporting every page as POSITION_NONE makes the pager drop and re-create all pages on
	  * notifyDataSetChanged, so changes to the views list are picked up.
	  */
	 @Override
	 public int getItemPosition(Object object) {
         return POSITION_NONE;
     }

}
