/*
 * Drives the buy-package list while it scrolls. onScroll records where the visible window ends and
 * moves a pinned category header. onScrollStateChanged, once scrolling stops, loads more rows at
 * the bottom and hands the visible data indices to the adapter. The load-more check uses the
 * totalCount and visibleEnd that onScroll last stored; the pinned header is page.footerView, and
 * its text goes to page.emptyHint.
 */
package com.aldero.flowhelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;

import com.aldero.listener.ListDataSink;
import com.aldero.bean.FlowratePackage;

import java.util.ArrayList;

 final class BuyFlowrateScrollListener implements OnScrollListener {
  final PageNormalSmsBuyFlowratePackage page;
  int totalCount = 0;
  int visibleEnd = 0;

  BuyFlowrateScrollListener(PageNormalSmsBuyFlowratePackage page) {
    this.page = page;
    visibleEnd = 0;
    totalCount = 0;
  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // visibleEnd equal to totalCount means the last adapter row, headers and footers included, is
    // on screen: e.g. first 15 plus 5 visible against 20 total. Before any onScroll both are 0, so
    // nothing loads.
    if (totalCount > 0 && visibleEnd == totalCount) {
      if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
        page.flowList.loadMore();
      }
    }
    if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {//移动停止时
        // Subtracting the header count turns list positions into data indices. With one header,
        // first position 0 and last data index 4, the loop sees -1..4, skips -1 and collects 0..4.
        int firstIndex = page.flowList.getFirstVisiblePosition() - page.flowList.getHeaderViewsCount();//可见项第一项索引
        int lastIndex = page.flowList.getLastVisibleDataIndex();//可见项最后一项的索引(不含页脚)
      	ArrayList<Integer> range=new ArrayList<Integer>();
        
        for (int i=firstIndex;i<=lastIndex;i++) {
        	if(i>=0){
        		range.add(i);
        	}
        }
        // A list with header views wraps its adapter in HeaderViewListAdapter, so the ListDataSink
        // is looked for inside it. An adapter that is not a ListDataSink gets no range.
        if (page.flowList.getAdapter() instanceof HeaderViewListAdapter) {//有headview的情况,适配器转换
        	HeaderViewListAdapter adapter=(HeaderViewListAdapter) page.flowList.getAdapter();
        	if(adapter.getWrappedAdapter() instanceof ListDataSink){
        		((ListDataSink)adapter.getWrappedAdapter()).setData(range);
        		((ListDataSink)adapter.getWrappedAdapter()).notifyDataChanged();
        	}
		}else if(page.flowList.getAdapter() instanceof ListDataSink){//没有headview的情况,直接提交可见项集合
			( (ListDataSink)page.flowList.getAdapter()).setData(range);
			( (ListDataSink)page.flowList.getAdapter()).notifyDataChanged();
		}
        
        
       
    }
    
    
  }

  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    visibleEnd = firstVisibleItem + visibleItemCount;
    totalCount = totalItemCount;
    
    // Uses the row before the first visible one, clamped to 0, and to the last package when the
    // footer row is on top. With fewer than two packages there is no next row, so the header is
    // not touched.
    int visibleItem = Math.min(firstVisibleItem>0 ? firstVisibleItem-1:0, page.packages.size()-1);
    if (page.packages.isEmpty() || page.packages.size()<2){
    	return;
    }
    
    // At the last package there is no next row; the last one stands in, so the header shows its
    // category unmoved.
    FlowratePackage topPackage = (FlowratePackage) page.packages.get(visibleItem);
    FlowratePackage nextPackage = (FlowratePackage) page.packages.get(Math.min(visibleItem+1, page.packages.size()-1));
    
    // 如果取到的数据不是同一类
    String text = topPackage.getCategory();
    String nextText = nextPackage.getCategory();
    // The header is pushed only at a boundary between two non-empty, different categories;
    // otherwise the else branch puts it back at the top.
    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(nextText)
    		&& !text.equals(nextText)) {
      // 获取第一个条目View的底部y坐标
      View firstView = view.getChildAt(0);
      if (firstView != null) {
        int bottom = firstView.getBottom();
        int titleHeight = page.footerView.getMeasuredHeight();  
        int y = 0;
        // 组视图改变y坐标
        if (bottom < titleHeight) {
          // When the first child's bottom rises above the header height, the header moves up by
          // the overlap: header 40 px and bottom 25 px give y = -15.
          y = bottom - titleHeight;
          
        } 
        page.emptyHint.setText(((FlowratePackage) page.packages.get(visibleItem)).getCategory());
        page.footerView.layout(0, y, page.footerView.getMeasuredWidth(), y
            + page.footerView.getMeasuredHeight());
      }
    } else {
      // 否则改变组悬浮的TextView，并将footerView放回原位
      page.emptyHint.setText(((FlowratePackage) page.packages.get(visibleItem)).getCategory());
      page.footerView.layout(0, 0, page.footerView.getMeasuredWidth(), page.footerView.getMeasuredHeight());
    }
  }
}
