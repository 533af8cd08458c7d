/*
 * Builds a row or column of clickable tab frames from an internal list of SimpleTab entries, tints
 * the selected tab's icon differently from the others, shows optional badges and paints a selector
 * line along the top edge. Every public change to the list or to a style value ends in
 * syncTabViews, which reconciles child views with mTabList by id: it removes children with no
 * matching tab, creates frames for tabs without a child, then refreshes each child's layout
 * params, icon and badge and recomputes the selector line. Selection lives in mSelectedTab and
 * must index into mTabList whenever a tab view is refreshed. onLayout, setSelectedTab and
 * onPagerMoved move the line, and onDraw paints it.
 */
package com.lanvino.common.customelements.internal.views.tabs;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Acts as the click listener of every tab frame, because createTabView registers this instance on
 * each frame it builds.
 */
public class TabsLayout extends LinearLayout implements View.OnClickListener{

	/**
	 * Told the index of a clicked tab before the selection changes in onClick.
	 */
	private OnTabClickedListener onTabClickListener;
	
	/**
	 * Source retention means the annotation only guides lint, so readLayoutMode and
	 * setTabLayoutMode also check the value at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({LAYOUT_MODE_START, LAYOUT_MODE_CENTER,LAYOUT_MODE_END,LAYOUT_MODE_STRETCH})
	public @interface LayoutMode{
	}
	public static final int LAYOUT_MODE_START=0;
	public static final int LAYOUT_MODE_CENTER=1;
	public static final int LAYOUT_MODE_END=2;
	public static final int LAYOUT_MODE_STRETCH=3;
	
	/**
	 * Stretch gives every tab an equal weighted share of the main axis, and the selector line
	 * width becomes width divided by the tab count.
	 */
	private int mLayoutMode = LAYOUT_MODE_STRETCH;
	/**
	 * -1 equals LayoutParams.MATCH_PARENT, so without a tab_size attribute a non-stretch tab is
	 * given that value as its main-axis size and as the selector line width.
	 */
	private int mTabSize = -1;
	private int mIconColorNormal = Color.TRANSPARENT ;
	private int mIconColorActive = Color.TRANSPARENT;
	private int mIconHighlight = Color.LTGRAY;
	/**
	 * The selector line spans x from mSelectorLineLeft to mSelectorLineLeft + mSelectorLineW and y
	 * from 0 to mSelectorLineH.
	 */
	private Paint mSelectorLinePaint;
	private int mSelectorLineLeft;
	private int mSelectorLineW;
	private int mSelectorLineH;
	/**
	 * Index into mTabList; updateTabView reads mTabList.get(mSelectedTab), so it has to stay valid
	 * while tabs exist.
	 */
	private int mSelectedTab;
	private boolean mShowSelectorLine = true;
	/**
	 * First estimated from the XML layout size, then replaced by the real size on each onLayout.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Order decides child order, because new tab views are inserted at the tab's list index and
	 * refreshed child by child.
	 */
	private List<SimpleTab> mTabList;
	private Drawable mHintBackground;
	private static final String TAG = "TabsLayout";
	
	
	
	public TabsLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public TabsLayout(Context context, AttributeSet attrs) {
       
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public TabsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21 on.
     */
    @TargetApi(21)
    public TabsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }
	
	
	/**
	 * Each attribute read falls back to the field's current value, so a missing attribute keeps
	 * the initializer default. Edit mode gets a plain color drawable and selection index 0.
	 */
	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		Log.d(TAG,  "Constructing TabsLayout");
		
		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TabsLayout, defStyleAttr, defStyleRes);
		mTabSize   = styledAttributes.getDimensionPixelSize(R.styleable.TabsLayout_tab_size, mTabSize);
		mLayoutMode = readLayoutMode(styledAttributes,mLayoutMode);
		mIconColorNormal = styledAttributes.getColor(R.styleable.TabsLayout_icon_color_normal, mIconColorNormal);
		mIconColorActive = styledAttributes.getColor(R.styleable.TabsLayout_icon_color_active, mIconColorActive);
		mIconHighlight   = styledAttributes.getColor(R.styleable.TabsLayout_icon_highlight, mIconHighlight);
		mSelectorLineH   = styledAttributes.getDimensionPixelSize(R.styleable.TabsLayout_selector_line_size, mSelectorLineH);
		mShowSelectorLine= styledAttributes.getBoolean(R.styleable.TabsLayout_show_selector_line, mShowSelectorLine);
		 // Kept in a local because the paint that takes it is built only after the typed array is
		 // recycled.
		 final int selectorLineColor= styledAttributes.getColor(R.styleable.TabsLayout_selector_line_color, Color.GRAY);
		 mHintBackground = styledAttributes.getDrawable(R.styleable.TabsLayout_hint_background);
		 if(!isInEditMode())
		 {
			if(mHintBackground==null)
			{
				 ShapeDrawable theShapeDrawable = new ShapeDrawable(new OvalShape());
				 theShapeDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
				 mHintBackground = theShapeDrawable;
			}
		 }
		 else
		 {
			 mHintBackground = new ColorDrawable(Color.RED);
			 mSelectedTab = 0;
		 }
		 
	     // The typed array must not be read after recycle, so every attribute has to be read
	     // before this point.
	     styledAttributes.recycle();
	      
	     
	     mSelectorLinePaint = new Paint();
	     mSelectorLinePaint.setColor(selectorLineColor);
	     mSelectorLinePaint.setAntiAlias(true);
	     mSelectorLinePaint.setStyle(Paint.Style.FILL);
	     
	 	// A WRAP_CONTENT size is replaced by a fixed dimension resource. A MATCH_PARENT size stays
	 	// -1 until onLayout supplies the measured size.
	 	mWidth = getAndroidParams(context, attrs, defStyleAttr, defStyleRes).x;
	 	if(mWidth==LayoutParams.WRAP_CONTENT)
	 	{
	 		mWidth=getResources().getDimensionPixelSize(R.dimen.list_item_size_smaller);
	 	}
	 	mHeight= getAndroidParams(context, attrs, defStyleAttr, defStyleRes).y;
	 	if(mHeight==LayoutParams.WRAP_CONTENT)
	 	{
	 		mHeight= getResources().getDimensionPixelSize(R.dimen.list_item_size_smaller);
	 	}
	 	
	 	mTabList = new ArrayList<SimpleTab>();
	 	
	 
	 	// A view group is skipped at draw time unless it has a background; onDraw draws the selector line.
	 	setWillNotDraw(false);
	 	// Orientation is already set here because LinearLayout's own constructor reads it from the
	 	// attributes.
	 	adjustGravity();
	 	
	 	Log.d(TAG,  "Constructed TabsLayout");
	}
	
    /**
     * An unknown value such as 7 is logged and replaced by stretch, whereas setTabLayoutMode
     * throws for the same input.
     */
    @LayoutMode
    private int readLayoutMode(final TypedArray styledAttributes,@LayoutMode int defaultMode)
    {
	     @LayoutMode int layoutMode = styledAttributes.getInteger(R.styleable.TabsLayout_layout_mode, defaultMode);
	     if( ! Arrays.asList(new Integer[]{
	    		   LAYOUT_MODE_START, LAYOUT_MODE_CENTER,LAYOUT_MODE_END,LAYOUT_MODE_STRETCH 
	    	 }).contains(layoutMode))
	     {
	    	Log.e(TAG, "Layout mode set to: " + LAYOUT_MODE_STRETCH);
	    	layoutMode = LAYOUT_MODE_STRETCH;
	     }
	     return layoutMode; 
    }
	
	/**
	 * Reads the standard layout_width and layout_height, in that order, as indexes 0 and 1. An
	 * absent attribute becomes WRAP_CONTENT, and the finally block recycles the array even if a
	 * read throws.
	 */
	private Point getAndroidParams(Context context,AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		 final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				    new int[] { android.R.attr.layout_width, android.R.attr.layout_height },
				    defStyleAttr, defStyleRes);
				try {
					 int w =styledAttributes.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
					 int h =styledAttributes.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT);
 					return new Point(w, h);
				} finally {
					  styledAttributes.recycle();
				}
	}
	
	
	public void setOnTabClickListener(OnTabClickedListener onTabClickListener)
	{
		this.onTabClickListener = onTabClickListener;
	}
	
	/**
	 * Horizontal tabs sit on the bottom edge. Vertical tabs stay at the start edge and line up
	 * top, centered or bottom, with END mapped to bottom. Center and stretch share one gravity.
	 */
	private void adjustGravity() {
		if (getOrientation() == LinearLayout.HORIZONTAL) {
			switch (mLayoutMode) {
			case LAYOUT_MODE_CENTER:
			case LAYOUT_MODE_STRETCH:
				//TODO: make center and stretch mutually exclusive in properties, as center is pointless if the tabs are stretching to fill the view (with/height)
				setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				break;
			case LAYOUT_MODE_START:
				setGravity(Gravity.START | Gravity.BOTTOM);
				break;
			case LAYOUT_MODE_END:
				setGravity(Gravity.END | Gravity.BOTTOM);
			}
		} else {
			switch (mLayoutMode) {
			case LAYOUT_MODE_CENTER:
			case LAYOUT_MODE_STRETCH:
				setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				break;
			case LAYOUT_MODE_START:
				setGravity(Gravity.START | Gravity.TOP);
				break;
			case LAYOUT_MODE_END:
				setGravity(Gravity.START | Gravity.BOTTOM);
			}
		}
	}
	
	/**
	 * Like the setters below, it stores the value, rebuilds each tab view through syncTabViews,
	 * then schedules a redraw for the selector line.
	 */
	public void setIconHighlight(int iconHighlight)
	{
		mIconHighlight = iconHighlight;
		syncTabViews();
		postInvalidate();
	}
	
	public void setHintBackground(Drawable hintBackground)
	{
		mHintBackground = hintBackground;
		syncTabViews();
		postInvalidate();
	}
	
	public void setIconColorNormal(int colorNormal)
	{
		mIconColorNormal = colorNormal;
		syncTabViews();
		postInvalidate();
	}
	
	public void setIconColorActive(int colorActive)
	{
		mIconColorActive = colorActive;
		syncTabViews();
		postInvalidate();
	}
	
	public void setSelectorLineColor(int selectorLineColor)
	{
		mSelectorLinePaint.setColor(selectorLineColor);
		syncTabViews();
		postInvalidate();
	}
	
	public void setSelectorLineSize(int selectorLineSize)
	{
		mSelectorLineH = selectorLineSize;
		syncTabViews();
		postInvalidate();
	}
	
	/**
	 * WRAP_CONTENT and MATCH_PARENT become 0, because the value is used directly as a pixel size
	 * for tabs and for the selector line.
	 */
	public void setTabSize(int tabSize)
	{
		if(tabSize==LayoutParams.WRAP_CONTENT || tabSize==LayoutParams.MATCH_PARENT)
		{
			tabSize=0;
		}
		mTabSize   = tabSize;
		syncTabViews();
		fixTabsSize();
		postInvalidate();
	}
	
	/**
	 * Gravity is set before the sync so that the new layout params and the selector geometry are
	 * computed under the new mode.
	 */
	public void setTabLayoutMode(@LayoutMode int layoutMode)
	{
		if(!Arrays.asList(new Integer[]{
				LAYOUT_MODE_START, LAYOUT_MODE_CENTER,LAYOUT_MODE_END,LAYOUT_MODE_STRETCH 
			}).contains(layoutMode))
		{
			throw new IllegalArgumentException("Layout mode not recognized. Check layout mode enum constants");
		}
		mLayoutMode =layoutMode;
		adjustGravity();
		syncTabViews();
		fixTabsSize();
		postInvalidate();
	}
	
	/**
	 * The sync removes any child inflated from XML whose id matches no tab in the list.
	 */
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		syncTabViews();
		fixTabsSize();
		invalidate();
		
	}
	
	  /**
	   * Passing force=false keeps a nonzero line position, such as one set by onPagerMoved; only a
	   * left of 0 is recomputed from the selected tab.
	   */
	  @Override
	  protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	  {
		  super.onLayout(changed, left, top, right, bottom);
		  mHeight = getHeight();
		  mWidth = getWidth();
		  mSelectorLineW = calculateSelectorLineWidth(mTabList.size(),mWidth);
		  mSelectorLineLeft = calculateSelectorLineLeft(mSelectorLineW,mSelectedTab, mSelectorLineLeft,false);
		  invalidate();
	  }
	
	/**
	 * In stretch mode a width of 1080 and 4 tabs give 270, with integer division dropping any
	 * remainder. An empty list gives 0 instead of dividing by zero.
	 */
	private int calculateSelectorLineWidth(int tabCount,int width)
	{
		if(mLayoutMode!=LAYOUT_MODE_STRETCH)
		{
			return mTabSize;
		}
		return tabCount==0?0:width/tabCount;
	}
	
	/**
	 * Returns slLeftPos unchanged unless force is set or the position is still 0. Example in
	 * center mode with width 1000, 3 tabs of 200 and tab 1 selected: 500 - 300 + 200 = 400. In end
	 * mode with tab 2 selected: 1000 - 600 + 400 = 800. An unrecognized mode puts the line one
	 * width left of the view.
	 */
	private int calculateSelectorLineLeft(int slSize,int selectedTab,int slLeftPos,boolean force)
	{
		boolean shouldReposition = force || slLeftPos==0?true:false;
		switch(mLayoutMode)
		{
			case LAYOUT_MODE_START:
			case LAYOUT_MODE_STRETCH:
			{
				return shouldReposition?selectedTab*slSize:slLeftPos;	
			}
			case LAYOUT_MODE_CENTER:
				{
					return shouldReposition?mWidth/2 - mTabList.size()*slSize/2 + selectedTab*slSize:slLeftPos;
				}
			case LAYOUT_MODE_END:
			{
				return shouldReposition?mWidth - mTabList.size()*slSize + selectedTab*slSize:slLeftPos;
			}	}
		return -slSize;
	}
	  
	/**
	 * Edits each tab frame's existing LayoutParams in place, setting its cross-axis size to this
	 * layout's height or width. It does not call setLayoutParams or requestLayout.
	 */
	public void fixTabsSize()
	{
		//This methods calculates and fixes the sizes of the tab views.
		ViewGroup.LayoutParams tabsContainerParams;
		final int mTabs = mTabList.size();
		for(int index = 0;index<mTabs;index++)
		{
			ViewGroup container = (ViewGroup)super.findViewById(mTabList.get(index).id);
			if(container!=null)
			{
				if(getOrientation()==LinearLayout.HORIZONTAL)
				{
					tabsContainerParams = container.getLayoutParams();
					tabsContainerParams.height=  mHeight;
				}
				else
				{
					tabsContainerParams = container.getLayoutParams();
					tabsContainerParams.width = mWidth;
				}
			}
		}
	}
	  
	
	/**
	 * An out-of-range index selects tab 0; for example, 5 with three tabs selects tab 0.
	 * force=true moves the line even when its current left is nonzero.
	 */
	public void setSelectedTab(final int tabIndex)
	{
		int tempTab = tabIndex;
		if(tempTab>mTabList.size()-1 || tempTab<0)
		{
			tempTab = 0;		
		}
		final int oldTab = mSelectedTab;
		mSelectedTab = tempTab;
		switchSelectedView(oldTab,mSelectedTab);
		//Selector line should move immediately, as result of this method, no matter if we are scrolling or not.
		mSelectorLineLeft = calculateSelectorLineLeft(mSelectorLineW,mSelectedTab,mSelectorLineLeft,true);
		invalidate();
	}
	
	@Override
	public void onClick(View v) 
	{
		// If the clicked view's id matches no tab, index 0 is reported and selected.
		int newTabIndex=0;
		final int tabCount=mTabList.size();
		for(int ix=0;ix<tabCount;ix++)
		{
			if(mTabList.get(ix).id==v.getId())
			{
				newTabIndex = ix;
				break;
			}
		}
		
		if(onTabClickListener!=null)
		{
			onTabClickListener.onTabClicked(this, newTabIndex);
		}
		
		// Unlike setSelectedTab, this does not recompute the selector line position.
		final int oldTab = mSelectedTab;
		mSelectedTab = newTabIndex;
		switchSelectedView(oldTab,mSelectedTab);
	}
	
	/**
	 * An append leaves the indexes of existing tabs unchanged, so the selection needs no
	 * adjustment.
	 */
	public void addTab(SimpleTab newTab)
	{
		mTabList.add(newTab);
		syncTabViews();
		invalidate();
	}
	
	public void addTab(SimpleTab newTab, int tabNo)
	{
		// List.add throws IndexOutOfBoundsException for a position outside 0..size.
		mTabList.add(tabNo, newTab);
		// Inserting at or before the selected index shifts the selected tab one step right, so the
		// index follows it. The first tab of an empty list stays selected at 0.
		if (mSelectedTab >= tabNo && mTabList.size() > 1) {
			mSelectedTab ++;
			mSelectorLineLeft = calculateSelectorLineLeft(mSelectorLineW,mSelectedTab,mSelectorLineLeft,true);
		}		
		syncTabViews();
		invalidate();
	}
	
	/**
	 * Appends only, so the selected index still points at the same tab.
	 */
	public void addAll(Collection<SimpleTab> col)
	{
		mTabList.addAll(col);
		syncTabViews();
		invalidate();
	}
	
	/**
	 * Replaces the first entry that SimpleTab.equals matches. With no match the list is unchanged,
	 * but the views are still resynced.
	 */
	public void updateTab(SimpleTab tabInfo)
	{
		final int count = mTabList.size();
		for(int i=0; i<count; i++)
		{
			if(mTabList.get(i).equals(tabInfo))
			{
				mTabList.set(i, tabInfo);
				break;
			}
		}
		
		syncTabViews();
		invalidate();
	}
	
	public void removeTab(int tabPos)
	{
		// List.remove(int) throws for an invalid position. For example, with tab 3 selected,
		// removing tab 1 leaves tab 2 selected.
		mTabList.remove(tabPos);
		// Removing at or before the selected index shifts the selection left; removing tab 0 while
		// it is selected keeps 0, the tab that moves up.
		if (mSelectedTab >= tabPos && mSelectedTab > 0) {
			mSelectedTab --;
			mSelectorLineLeft = calculateSelectorLineLeft(mSelectorLineW,mSelectedTab,mSelectorLineLeft,true);
		}		
		syncTabViews();
		invalidate();
	}
	
	public void removeTab(SimpleTab tabInfo)
	{
		// The position has to be looked up before the tab leaves the list
		final int tabPos = indexOf(tabInfo.name);
		mTabList.remove(tabInfo);
		if (tabPos >= 0 && mSelectedTab >= tabPos && mSelectedTab > 0) {
			mSelectedTab --;
			mSelectorLineLeft = calculateSelectorLineLeft(mSelectorLineW,mSelectedTab,mSelectorLineLeft,true);
		}		
		syncTabViews();
		invalidate();
	}

	/**
	 * Removes all tabs.
	 */
	public void removeAll() {
		mTabList.clear();
		// The first tab added next is selected, as in a new layout.
		mSelectedTab = 0;
		// With the list empty, start and stretch modes place the line at 0, since 0 times any
		// width is 0.
		mSelectorLineLeft = calculateSelectorLineLeft(mSelectorLineW,mSelectedTab,mSelectorLineLeft,true);
		syncTabViews();
		invalidate();
	}
	
	/**
	 * 
	 * @param tabInfo the content of the  badge. If null then the badge is disabled.
	 */
	public void setTabBadge(@Nullable BadgeInfo tabInfo,final int tabPos)
	{
		// The badge is stored on the tab object itself. The sync then shows it, or hides the badge
		// view when the value is null.
		mTabList.get(tabPos).badge = tabInfo;
		syncTabViews();
		invalidate();
	}
	
	/**
	 * Returns the live list, so edits made through it reach the views only at the next call that
	 * runs syncTabViews.
	 */
	public List<SimpleTab> getTabs() {
		return mTabList;
	}
	
	public int getTabCount() {
		return mTabList.size(); 
	}
	
	/**
	 * Matches a tab whose id equals the absolute hash code of the given name. Returns -1 when no
	 * tab matches.
	 */
	public int indexOf(String tagId) {
		int id = Math.abs(tagId.hashCode());
		for (int i = 0; i < mTabList.size(); i++) {
			if (mTabList.get(i).id == id) {
				return i;
			}
		}		
		return -1;
	}
	
	public boolean hasTab(String tagId) {
		int id = Math.abs(tagId.hashCode());
		return findTabInfoById(id) != null; 
	}
	
	@Nullable
	private SimpleTab findTabInfoById(int id)
	{
		int tabCount = mTabList.size();
		for(int ix=0;ix<tabCount;ix++)
		{
			if(mTabList.get(ix).id==id)
			{
				return mTabList.get(ix);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first child whose id has no tab in the list. The caller loops until this returns
	 * null.
	 */
	@Nullable
	private ViewGroup getRemovedTabView()
	{
		View viewChild;
		final int c = getChildCount();
		for(int ix=0;ix<c;ix++)
		{
			viewChild = getChildAt(ix);
			if(findTabInfoById(viewChild.getId())==null)
			{
				return (ViewGroup)viewChild;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first tab with no view of its id under this layout, so the caller can create
	 * views one at a time until none is missing.
	 */
	@Nullable
	private SimpleTab getAddedTab()
	{
		SimpleTab tabInfo;
		final int c = mTabList.size();
		for(int ix=0;ix<c;ix++)
		{
			tabInfo = mTabList.get(ix);
			if(findViewById(tabInfo.id )==null)
			{
				return tabInfo;
			}
		}
		
		return null;
	}
	
	/**
	 * Uses removeView and addView, which request a new layout, unlike the in-layout variants.
	 */
	private void syncTabViews()
	{
		syncTabViews(false);
	}
	
	//TODO: make this code cleaner
	private void syncTabViews(boolean inLayout)
	{
		// In edit mode every call appends five more sample tabs with random badge numbers.
		if(isInEditMode())
		{
			int[] resIds ={android.R.drawable.ic_media_play,android.R.drawable.ic_media_pause,android.R.drawable.ic_media_rew,android.R.drawable.ic_media_next,android.R.drawable.ic_media_ff};
			for(int ix=0;ix<resIds.length;ix++)
			{
				
				Drawable aDrawViewCommon = getContext().getResources().getDrawable(resIds[ix]);
				SimpleTab aTabInfo = new SimpleTab(aDrawViewCommon,aDrawViewCommon,"TAB_" + ix,"h"+ix);
				aTabInfo.badge = new BadgeInfo(""+ix*Math.round(Math.random()*40));
				mTabList.add(aTabInfo);
			}
			mHeight=3*48;
			this.setBackgroundColor(Color.RED);
		}
		
		
		ViewGroup tabView;
		SimpleTab tempTabInfo;
		
		// Stale children are removed first, so the remaining children all belong to tabs and a new
		// view can be inserted at its list index.
		while( (tabView = getRemovedTabView())!=null)
		{
			if(inLayout)
			{
				removeViewInLayout(tabView);
			}
			else
			{
				removeView(tabView);
			}
		}
		
		while( (tempTabInfo=getAddedTab())!=null)
		{
			int atIndex = indexOf(tempTabInfo.name);
			tabView = createTabView(tempTabInfo);
			if(inLayout)
			{
				addViewInLayout(tabView,atIndex,tabView.getLayoutParams(),true);	
			}
			else
			{
				// If indexOf returns -1, addView treats that index as a request to append the view
				// at the end.
				addView(tabView,atIndex);
			}
		}
		
		// Pairs child ix with tab ix, which holds only while child order matches mTabList order.
		final int c=mTabList.size();
		for(int ix=0;ix<c;ix++)
		{
			updateTabView((ViewGroup)getChildAt(ix), mTabList.get(ix) );	
		}
		
		mSelectorLineW = calculateSelectorLineWidth(mTabList.size(),mWidth);
		// force=false, so a nonzero line position survives the sync.
		mSelectorLineLeft = calculateSelectorLineLeft(mSelectorLineW,mSelectedTab,mSelectorLineLeft, false);
	}
	
	/**
	 * Child 0 is the icon and child 1 the badge text; updateTabView and switchSelectedView depend
	 * on that order. The frame's id is the tab id, which is how clicks and the sync find the tab
	 * again.
	 */
	private ViewGroup createTabView(SimpleTab mTabInfo)
	{
		final Context context = getContext();
		FrameLayout aTabFrame = new FrameLayout(context);
		aTabFrame.setId(mTabInfo.id);
		aTabFrame.setTag(mTabInfo.name);
		aTabFrame.setContentDescription(mTabInfo.hint);
		
		// Animates the badge appearing and disappearing inside the frame.
		LayoutTransition layoutTransition = new LayoutTransition();
		aTabFrame.setLayoutTransition(layoutTransition);
		
		aTabFrame.setOnClickListener(this);
		
		//Center the layout because we only care for the actual icon..
		FrameLayout.LayoutParams aFrameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,Gravity.CENTER);
		
		AppCompatImageView aImage = new AppCompatImageView(context);
		aImage.setContentDescription(mTabInfo.name);
		aImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		aTabFrame.addView(aImage,aFrameParams);
		
		
		//TODO: Add some size properties for the bubble at this point 
		
		FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.END);
		// Pushes the badge below the selector line, which is drawn from the top edge, plus a
		// divider gap.
		if(mSelectorLineH>0)
		{
			bubbleParams.topMargin = mSelectorLineH + getResources().getDimensionPixelSize(R.dimen.divider_height);
		}
		
		AppCompatTextView textView = new AppCompatTextView(context);
		textView.setBackgroundResource(R.drawable.badge_background_red);
		
		// setElevation exists only from API 21 on.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			textView.setElevation(getResources().getDimension(R.dimen.spacing_nano));
		}
		
		
		textView.setGravity(Gravity.CENTER);
		aTabFrame.addView(textView,bubbleParams);
		updateTabView(aTabFrame, mTabInfo);
		return aTabFrame;
	}
	
	
	/**
	 * Builds fresh layout params on each call, replacing any sizes set by fixTabsSize. Stretch
	 * mode uses a 0 size with weight 1 on the main axis; other modes use mTabSize.
	 */
	private void updateTabView(ViewGroup mTabView,SimpleTab mTabInfo)
	{
		LinearLayout.LayoutParams tabsContainerParams;
		
		if(getOrientation()==LinearLayout.HORIZONTAL)
		{
			
			if(mLayoutMode==LAYOUT_MODE_STRETCH)
			{
				tabsContainerParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);	
			}
			else
			{
				tabsContainerParams = new LayoutParams(mTabSize, LayoutParams.MATCH_PARENT);
			}
			tabsContainerParams.gravity=Gravity.BOTTOM;
		}
		else
		{
			LayoutParams param;
			if(mLayoutMode==LAYOUT_MODE_STRETCH)
			{
				 param = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
			}
			else
			{
				 param = new LayoutParams(LayoutParams.MATCH_PARENT, mTabSize);
			}
			tabsContainerParams= param;
			tabsContainerParams.gravity=Gravity.START;
		}
		
		if( isInEditMode() && mTabView==null)
		{
			return;
		}
		
		mTabView.setLayoutParams(tabsContainerParams);
		
		if(!isInEditMode())
		{
			// The background is built by Coloring from mIconHighlight over transparent colors.
			Drawable backB = Coloring.get().createBackgroundDrawable(Color.TRANSPARENT, mIconHighlight, Color.TRANSPARENT, true);
	        mTabView.setBackground(backB);
		}
		else
		{
			int randColor = Color.argb(255, (int)(Math.random()*255), (int)(Math.random()*255), (int)(Math.random()*255));
			mTabView.setBackgroundColor(randColor);
		}
		
		
		
		ImageView aImage = (ImageView)mTabView.getChildAt(0);
		
		Drawable colored=null;
		
		if(!isInEditMode())
		{
			// mSelectedTab must be a valid index here.
			if(mTabList.get(mSelectedTab).equals(mTabInfo))
			{
				colored=recolorTabIcon(mTabInfo.iconActive,mIconColorActive);
			}
			else
			{
				colored=recolorTabIcon(mTabInfo.iconNormal,mIconColorNormal);
			}
		}
		else
		{
			if(mTabList.get(mSelectedTab).equals(mTabInfo))
			{
				// In edit mode the tint is set directly on the tab's own drawables.
				mTabInfo.iconActive.setColorFilter(mIconColorActive, PorterDuff.Mode.SRC_ATOP);
				colored=mTabInfo.iconActive;
			}
			else
			{
				mTabInfo.iconNormal.setColorFilter(mIconColorNormal, PorterDuff.Mode.SRC_ATOP);
				colored=mTabInfo.iconNormal;
			}
		}
		
		aImage.setImageDrawable(colored);
		aImage.setBackground(new ColorDrawable(Color.TRANSPARENT) );
		
		TextView textView = (TextView)mTabView.getChildAt(1);
		updateBadgeView(textView, mTabInfo.badge);
	}
	
	/**
	 * A null badge hides the view with GONE. Otherwise any icon and the text are shown in the
	 * contrast color that Coloring gives for Color.RED, and the view is made visible.
	 */
	private void updateBadgeView(TextView theBadge,BadgeInfo mBadgeInfo)
	{
		if(isInEditMode())
		{
			theBadge.setTextColor(Color.WHITE);
			theBadge.setText(mBadgeInfo.text);
			return;
		}
		
		if(mBadgeInfo==null)
		{
			theBadge.setVisibility(GONE);
			return;
		}
		
		if(mBadgeInfo.icon==null)
		{
			theBadge.setCompoundDrawables(null, null, null, null);
		}
		else
		{
			Drawable colorizedDrawable = Coloring.get().colorDrawable(mBadgeInfo.icon, Coloring.get().getContrastColor(Color.RED));
			theBadge.setCompoundDrawablesWithIntrinsicBounds(colorizedDrawable, null, null, null);
		}
		
		//A badge without text is shown with an empty body.
		if(mBadgeInfo.text!=null &&  ! mBadgeInfo.text.trim().isEmpty() )
		{
			theBadge.setText(mBadgeInfo.text.trim());
			theBadge.setTextColor(Coloring.get().getContrastColor( Color.RED ) );
		}
		else
		{
			theBadge.setText("");
		}
		
		theBadge.setVisibility(VISIBLE);
	}
	
	
	/**
	 * Tints b with mIconColorActive, then passes that drawable with bColorActive and
	 * mIconHighlight to Coloring's contrast state drawable.
	 */
	private Drawable recolorTabIcon(Drawable b,int bColorActive)
	{
		Drawable colored =  Coloring.get().colorDrawable(b, mIconColorActive);
		colored = Coloring.get().createContrastStateDrawable(bColorActive, mIconHighlight, true, colored);
		return colored;
	}
	
	/**
	 * Swaps only the two icon drawables; backgrounds and badges stay as they are. Both indexes
	 * must be valid, and both tab views must be found by id.
	 */
	private void switchSelectedView(int oldTab,int selectedTab)
	{
		if(oldTab==selectedTab)
		{
			return;
		}
		
		SimpleTab aTabInfo = mTabList.get(oldTab);
		ViewGroup aTabView = (ViewGroup)super.findViewById(aTabInfo.id);
		Drawable colored =recolorTabIcon(aTabInfo.iconNormal,mIconColorNormal);
		ImageView aImage = (ImageView)aTabView.getChildAt(0);
		aImage.setImageDrawable(colored);
		
		
		aTabInfo = mTabList.get(selectedTab);
		aTabView = (ViewGroup)super.findViewById(aTabInfo.id);
		colored = recolorTabIcon(aTabInfo.iconActive,mIconColorActive);
		aImage = (ImageView)aTabView.getChildAt(0);
		aImage.setImageDrawable(colored);
	}
	
	@Override
	protected void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
		Log.d(TAG, "Detaching from window: TabsLayout");
	}
	
	/**
	 * Adds the page offset to the line position of tab 0. Example in start mode with width 270,
	 * position 1 and offset 0.5: 0 + 270 + 135 = 405. Only horizontal layouts with the line shown
	 * move it.
	 */
	public void onPagerMoved(int position,float positionOffset,int positionOffsetPixels)
	{
		if(getOrientation()==LinearLayout.HORIZONTAL && mShowSelectorLine)
		{
			mSelectorLineLeft = calculateSelectorLineLeft(mSelectorLineW,0,mSelectorLineLeft,true) + position*mSelectorLineW + (int)Math.floor(positionOffset*mSelectorLineW);
			postInvalidate();
		}
		Log.d(TAG,  "16908299\n" );
	}
	
	 @Override
	 protected void onDraw(Canvas canvas) 
	 {
		 super.onDraw(canvas);
		 if(mShowSelectorLine)
		 {
			 // Drawn after the children have been laid out, as a filled rectangle along the top
			 // edge with a thickness of mSelectorLineH.
			 canvas.drawRect(mSelectorLineLeft, 0, mSelectorLineLeft+mSelectorLineW , mSelectorLineH  , mSelectorLinePaint);
		 }
	 }
	
	
}
