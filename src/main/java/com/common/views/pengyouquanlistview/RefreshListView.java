package com.common.views.pengyouquanlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with a load-more footer. It is its own scroll listener and forwards every scroll event
 * to the listener set through setOnScrollListener.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private float mLastY = -1; // save event y
	
	private AbsListView.OnScrollListener mScrollListener; // user's scroll listener

	// the interface to trigger load more.
	private ListViewListener mListViewListener;
	private ListViewFooter mFooterView; // load more layout view
	private boolean mEnablePullLoad; // use the footerview or not
	private boolean mPullLoading; // is loading.
	private boolean mIsFooterReady = false;
	private int mTotalItemCount;         // total item count
	private Scroller mScroller; // scroller for the footer's bottom margin
	private int mScrollBack;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400; // scroll back duration
	private final static float OFFSET_RADIO = 1.8f; // support iOS like pull

	/**************** 扩展 ***************/ 
	private boolean mEnableAutoload = true;          //  设置自动加载的开关 
	private boolean mHasMoreData ;                   //  设置是否已经全部加载完毕
	private int   total;                                                //  设置总数 
	/**************** 扩展 ***************/ 	
	
	public RefreshListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Starts false, so auto-loading stays off until setHasMoreData(true) is called.
		mHasMoreData = false;
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// XScrollView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init footer view

		mFooterView = new ListViewFooter(context);

		//  点击底部视图加载更多
		mFooterView.getLoadmore().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public ListViewFooter getFooterView() {
			return mFooterView;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean pullLoading() {
		return mPullLoading;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter, so the list is built with the footer in
		// place; it is dropped again right after if nothing more is left to load.
		addFooterView(mFooterView);
		super.setAdapter(adapter);
		// If getCount equals total, every row is already shown and the footer is removed.
		if (adapter.getCount()==total) { // 数据已全部加载时不显示底部视图
			removeFooterView(mFooterView);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		//  先清除底部视图自身的点击事件
		mFooterView.setOnClickListener(null);
		if (!mEnablePullLoad) {                                // 禁用加载
			mFooterView.hide();
		} else {
			mPullLoading = false;
			mFooterView.show();    
			if (!mEnableAutoload) {
				mFooterView.setState(2);     //  点击状态
			} else {
				mFooterView.setState(0);     //  显示加载
			}	
		}
	}

	public void setAutoLoad(boolean enable) {
		mEnableAutoload = enable;
		//  只有在正在加载时不受此影响
		if (!mPullLoading) {  //   如果禁用了自动 加载  
			if (!mEnableAutoload) {
				mFooterView.setState(2);         //  点击状态
			} else {
				mFooterView.setState(0);             //  正常的状态
			}
		}
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		// Resets only while a load is running, so a second call does nothing.
		if (mPullLoading == true) {
			mPullLoading = false;
			if (!mEnableAutoload) {
				mFooterView.setState(2);
			} else {
				mFooterView.setState(0);
			}
		}
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	private void startLoadMore() {
		// Set before onLoadMore is called so that further onScroll calls do not start another
		// load.
		mPullLoading = true;
		mFooterView.setState(1);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The Scroller animates the footer's bottom margin. postInvalidate keeps computeScroll
			// running until the animation ends.
			mFooterView.setBottomMargin(mScroller.getCurrY());
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stores the caller's listener instead of replacing this view, so footer and auto-load
		// handling keep receiving events.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		
		if (scrollState ==SCROLL_STATE_TOUCH_SCROLL) {
			
			 // Data rows only. For example, 23 items minus 1 header and 1 footer gives 21,
			 // compared against total.
			 final int  bottomCount = (mTotalItemCount-this.getHeaderViewsCount()-this.getFooterViewsCount());

			 // Footer count is checked first so a drag never adds or removes the footer twice.
			 if (mTotalItemCount > 0 && bottomCount < total) {  
				 if (this.getFooterViewsCount()==0) {                     // 防止重复添加
				 		addFooterView(mFooterView);
			     }
			 } else {
				 if (this.getFooterViewsCount()>0) {             // 防止重复删除 
					 removeFooterView(mFooterView);
				 }
			 }
			 
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		mTotalItemCount = totalItemCount;
		
		// send to user's listener
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
		}
		Log.i("RefreshListView", "mPullLoading="+mPullLoading+",mHasMoreData="+mHasMoreData);
		// Fires when the last item, which can be the footer, is visible. The mPullLoading check
		// gives one onLoadMore per load, though onScroll repeats.
		if (getLastVisiblePosition() == mTotalItemCount - 1 && !mPullLoading && mHasMoreData && mEnableAutoload) {
					startLoadMore();
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	public void setListViewListener(ListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onXScrolling while the footer scrolls.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * implements this interface to get load more event.
	 */
	public interface ListViewListener {
		public void onLoadMore();
	}

}
