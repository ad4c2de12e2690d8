/*
 * A list view that watches touches and scrolls to detect a pull-down started and ended at the
 * list's top, and meanwhile passes scrolls to an optional listener. onScroll records the first
 * child's Y, onTouchEvent decides on touch-down and release whether a pull qualifies, and
 * onRefreshComplete resets the state. Every touch event still reaches ListView, so normal
 * scrolling is unchanged.
 */
package com.drarinor.socialframe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener
{
    /**
     * A qualifying pull sets this to 2 and onRefreshComplete sets it back to 1; while it is 2 no
     * new pull is recorded.
     */
    private int refreshState;
    private int touchDownY;
    private boolean notAtTop;
    private boolean pullEnabled = true;
    private boolean startedAtTop = true;
    /**
     * Y of the first visible child at the last scroll callback; 0 means its top sits at the list's
     * top edge.
     */
    private float lastChildY;
    private boolean scrolling = false;
    private OnScroll2RefreshListener refreshListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isVerticalScrollBarEnabled())
            this.setVerticalScrollBarEnabled(true);
        // The list is its own scroll listener; ListView holds one such listener, so a caller's
        // setOnScrollListener would replace it and stop lastChildY from updating.
        super.setOnScrollListener(this);
        this.refreshState = 1;
    }

    public final void onRefreshComplete()
    {
    	Log.d("PullToRefreshListView", "onRefreshComplete");
        this.refreshState = 1;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {	
        try
        {
    		
        	// The listener is told only while a finger is down, i.e. between ACTION_DOWN and
        	// ACTION_UP.
        	if (this.refreshListener != null && scrolling)
        		this.refreshListener.onScroll();
        	  
            // On an empty list getChildAt(0) is null, the access throws, and lastChildY keeps its
            // previous value.
            View firstChild = view.getChildAt(0);
            lastChildY = firstChild.getY();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        int currentY = (int) event.getY();
        switch (event.getAction())
        {
        // Records where the touch began and whether the list was at its top.
        case MotionEvent.ACTION_DOWN:
        	scrolling = true;
            touchDownY = currentY;        
            // At touch-down both the first child's offset and the first visible position must show
            // the very top for a pull to count later.
            if(lastChildY != 0)
            	startedAtTop = false;
            else
            	startedAtTop = true;
            
            if(getFirstVisiblePosition() != 0)
            	notAtTop = true;
            else
            	notAtTop = false;
            
            break;
        case MotionEvent.ACTION_UP:
        	scrolling = false;
        	
        	// The top is checked again at release, so a drag that scrolled content away
        	// disqualifies the pull.
        	if(lastChildY != 0)
        		pullEnabled = false;
        	else
        		pullEnabled = true;
        	
            // Only a downward drag counts, e.g. down at y=100 and up at y=260 gives +160; with the
            // top checks passing and the state not 2, the state becomes 2.
            if (currentY - touchDownY > 0 ? true : false)
               if (getFirstVisiblePosition() == 0 && this.refreshState != 2 && !notAtTop && pullEnabled && startedAtTop){
            	   this.refreshState = 2;
               }
            break;
        }   
        
        return super.onTouchEvent(event);
    }
    
    public final void setOnScroll2RefreshListener(OnScroll2RefreshListener listener)
    {
        this.refreshListener = listener;
    }

    /** Told on each scroll made while the list is touched. */
    public interface OnScroll2RefreshListener
    {
        void onScroll();
    }
}
