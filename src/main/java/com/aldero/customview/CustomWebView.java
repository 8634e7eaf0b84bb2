/*
 * WebView that nudges its scroll position by one pixel on every touch-down and keeps window-focus
 * changes from failing on a NullPointerException.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {

  public CustomWebView(Context context) {
    super(context);
  }

  public CustomWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
	  super.onScrollChanged(l, t, oldl, oldt);
  }
    
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
	  
	  // The original scrollY is saved first, so the view ends exactly where it started after the
	  // down-then-back pair.
	  if (ev.getAction() == MotionEvent.ACTION_DOWN) {
          // On a DOWN event, scroll the webview 1 pixel down and back again.
          int scrollY = getScrollY();
          scrollTo(getScrollX(), getScrollY() + 1);
          scrollTo(getScrollX(), scrollY);
      }
	 
	  return super.onTouchEvent(ev);
	  
  }
  
	
  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
      // A NullPointerException from the base focus handling is caught and ignored; other
      // exceptions still propagate.
      try{
    	  super.onWindowFocusChanged(hasWindowFocus); 
      }catch(NullPointerException ex){
         
      }
  };
    
    
}
