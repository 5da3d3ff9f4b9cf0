/*
 * Provides a ViewPager whose pages each hold a grid of nine item cells that can be dragged and
 * dropped to swap their contents, with a dot footer showing the current page. initialize(Activity)
 * must run first: it builds the page lists, the footer, the window manager and no-op callbacks,
 * and the Context must be an Activity. Pages come from addPage and cells from setItem, and each
 * cell's resource lives in PageViewsCollect.mRes, which swaps and reloads rebuild from. A long
 * press, a press in free-drag mode or startDragManually hides the cell and floats a bitmap copy in
 * a window overlay that follows dispatchTouchEvent. Release over another cell swaps the two
 * resources, and holding near a side edge flips pages, throttled by a background sleep thread
 * through a volatile flag.
 */
package com.box.satrizon.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DragViewPager extends ViewPager {
	Activity mActivity=null;
	Context context=null;

	/** 
	 * 長按移動->拖曳Event
	 */
	public interface OnChanageListener{
		void onChange(int start,int end);
	}
	/**
	 * 點擊Click Event
	 */
	public interface OnItemClickListener{
		void onClick(View v,int index);
		void onLongClick(View v,int index);
		void onClickUp(View v,int index,int touch_UpX,int touch_UpY);
		void onPressDown(View v,int touchX,int touchY);
		void onPressUp(View v,int touchX,int touchY);
		void onPressMoving(View v,int touchX,int touchY);
		
	}
	/**
	 * 換頁Event
	 */
	public interface OnPageDidChangeListener{
		void onPageChange(int index);
	}
	/**
	 * 頁尾按鈕按下事件
	 */
	public interface OnPageItemClickListener{
		void onPageClick(int index);
	}
	/**
	 * 預設設定
	 */
	int mStatusHeight;											//狀態列高度
	private Thread mthread_flipDelay;							//換頁Thread
	/**
	 * True means the gate is open and an edge flip is allowed. The UI thread closes it in
	 * setFlipDelay, and the flip-delay thread reopens it, so the flag is volatile.
	 */
	private volatile boolean mblnThreadFlipDelayStop=true;				//換頁Thread停止旗標
	private long mThreadFlipDelayTime=500;						//換頁Thread_sleep_時間
	
	boolean enableDrag=true;									//是否開啟拖放功能
	boolean isFreeDragMode=false;								//是否開啟自由拖放模式//點一下觸發
	/**
	 * When non-null, startDrag refuses any view other than this exact instance.
	 */
	View canDragLimitTargetView=null;							//限定特定layout可以撥放
	
	
	/**
	 * Either the built-in MyPagerAdapter or one given through setAdpater. It is only attached once
	 * pages exist, or at once for the default adapter.
	 */
	PagerAdapter myPagerAdapter=null;							//PagerAdapter
	/*
	 * Reference for flip page mode 
	 * Start
	 */
	ArrayList <View> viewPageList;								//全部VIEW裝
	/**
	 * Parallel to viewPageList: entry n wraps page n's nine cells and their resources.
	 */
	ArrayList <PageViewsCollect> viewPageCollectList;			//全部ITEM裝

	/*
	 * Reference for UI    
	 * Start
	 */
	OnChanageListener mOnChanageListener=null;						//拖拉Evnet
	OnItemClickListener mOnItemClickListener=null;					//按壓Event
	OnPageDidChangeListener mOnPageDidChangeListener=null;			//頁面換頁Event
	
	/**
	 * Set by a long press or a manual drag start, and cleared on the next ACTION_DOWN or by the
	 * click that follows a long press.
	 */
	boolean isNowLongClick = false;									//是否為長安狀態
	boolean isNowTouch = false;										//是否為按下狀態
	boolean isNowPageScrolling = false;								//是否pageScrolling
	
	private ImageView mDragImageView;								
	private WindowManager mWindowManager;							
	
	int mDownX;														//按下X
	int mDownY;														//按下Y
	/**
	 * Raw screen X minus the pager-local X at ACTION_DOWN, which is the pager's left edge on
	 * screen. It converts local touch points into overlay window coordinates.
	 */
	int mOffset2Left;													//View相對螢幕左邊的位移
	int mOffset2Top;													//View相對螢幕上方的位移
	/**
	 * Distance from the grabbed point to the dragged cell's left and top edges, so the floating
	 * copy keeps that point under the finger.
	 */
	int mPoint2ItemLeft;
	int mPoint2ItemTop;
	int moveX;														//移動到X
	int moveY;														//移動到Y
	
	/**
	 * Edge bands for auto-flipping during a drag, reset on every ACTION_DOWN to 100 px from each
	 * side of the pager's current width.
	 */
	int mScrollBorderLeft;											//捲動範圍左極限
	int mScrollBorderRight;											//捲動範圍右極限
	
	/**
	 * Non-null only while a drag is active. The touch overrides below check it to stop the pager
	 * from paging while a cell is carried.
	 */
	LinearLayout mCurrentDragLayout=null;							//目前拖放ITEM
	/**
	 * Built on each long press and returned by getContextMenuInfo, so a context menu opened for
	 * the pager reports the pressed cell's id.
	 */
	private ContextMenu.ContextMenuInfo mContextMenuInfo=null;		//固定ContextMenu位置
	private Pagination mPagination=null;							//Pagination(頁尾)
	private WindowManager.LayoutParams mWindowLayoutParams;			//拖放VIEW
	private Bitmap mDragBitmap;										//拖放BMP Picture
	

	/**
	 * 設定拖放ListerEvent
	 * @param l
	 */
	public void setOnChanageListener(OnChanageListener l)
	{
		mOnChanageListener=l;
	}
	/**
	 * 設定點擊Event
	 * @param l
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}
	
	/**
	 * 	設定換頁Event
	 * @param l
	 */
	public void setOnPageDidChangeListener(OnPageDidChangeListener l) {
		mOnPageDidChangeListener = l;
	}
	/**
	 * PageChangeListener 換頁
	 */
	OnPageChangeListener mOnPageChangeListener=new OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// State 0 is idle and state 1 is the user dragging the pager. State 2, settling, is not
		// handled, so isNowPageScrolling stays true until the pager is idle again.
		@Override
		public void onPageScrollStateChanged(int stateFlag) {
			if(stateFlag==0){//換頁完成
				// The footer is redrawn first so mPagination.mCurrentPage holds the settled page
				// before it is passed to the callback.
				updatePagination();
				DragViewPager.this.mOnPageDidChangeListener.onPageChange(mPagination.mCurrentPage);
				isNowPageScrolling=false;
			}else if(stateFlag==1){//換頁正在進行中
				isNowPageScrolling=true;
			}
		}
	};
	
	/**
	 * 自定義ViewPager
	 * @param context Activity Context
	 * @param attrs
	 */
	public DragViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	/**
	 * Constructor with Activity only
	 * @param context in Activity
	 */
	public DragViewPager(Context context) {
		super(context);
		this.context=context;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		/*
		 * 拖放模式或拖放時:Child優先
		 */
		if(this.mCurrentDragLayout!=null)return false;
		else return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/*
		 * 拖放模式或拖放時:Child優先
		 */
		if(this.mCurrentDragLayout!=null)return false;
		else return super.onInterceptTouchEvent(ev);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before any child gets the event, so drag tracking sees every pointer event, even
		// those a child consumes. The event is always passed on to super afterwards.
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				isNowTouch=true;
				isNowLongClick=false;
				mDownX=(int) ev.getX();
				mDownY=(int) ev.getY();
				// Raw minus local coordinates gives the pager's on-screen offset. For example, raw
				// 480 and local 430 give 50.
				mOffset2Top = (int) (ev.getRawY() - mDownY);  
		        mOffset2Left = (int) (ev.getRawX() - mDownX); 
				mScrollBorderLeft = 100;
				mScrollBorderRight = this.getWidth() -100;
				break;
			case MotionEvent.ACTION_MOVE://移動
				moveX=(int) ev.getX();
				moveY=(int) ev.getY();
				// Called on every move. doingDrag itself does nothing unless a drag is active.
				this.doingDrag(moveX, moveY);
				break;
			case MotionEvent.ACTION_UP://放開
				isNowTouch=false;
				moveX=(int) ev.getX();
				moveY=(int) ev.getY();
				this.stopDrag(moveX,moveY);
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel clears only the touch flag. An active drag is ended only by ACTION_UP
				// through stopDrag.
				isNowTouch=false;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return this.mContextMenuInfo;
	}
	
	
	/**
	 * 初始化
	 * @param mActivity
	 */
	public void initialize(Activity mActivity) {
		this.mActivity=mActivity;
		mWindowManager =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The status bar height is measured once here and subtracted in every overlay placement.
		mStatusHeight = getStatusHeight(context);
		
		// No-op defaults let the drag, click and page code call these listeners without null
		// checks.
		mOnChanageListener=new OnChanageListener() {
			public void onChange(int start, int end) {
			}
		};
		mOnItemClickListener=new OnItemClickListener() {
			public void onClick(View v, int index) {
			}
			public void onClickUp(View v, int index, int touch_UpX,int touch_UpY) {
			}
			@Override
			public void onPressMoving(View v, int touchX, int touchY) {
			}
			@Override
			public void onLongClick(View v, int index) {
			}
			@Override
			public void onPressDown(View v, int touchX, int touchY) {
			}
			@Override
			public void onPressUp(View v, int touchX, int touchY) {
			}
		};
		
		mOnPageDidChangeListener=new OnPageDidChangeListener() {
			@Override
			public void onPageChange(int index) {
			}
		};
		this.addOnPageChangeListener(this.mOnPageChangeListener);
		
		viewPageList = new ArrayList<View>();
		viewPageCollectList=new ArrayList<PageViewsCollect>();
		// The footer has no container yet, so its fresh() does nothing until
		// Pagination.setContainer is given a ViewGroup.
		mPagination=new Pagination(context);
		mPagination.setOnPageItemClickListener(onPageItemClickListener);
	}
	/**
	 * 是否可以拖放
	 * @param enableDrag
	 */
	public void setEnableDrag(boolean enableDrag)
	{
		this.enableDrag=enableDrag;
	}
	/**
	 * 設定自由拖放模式
	 * @param isFreeDragMode
	 */
	public void setFreeDragMode(boolean isFreeDragMode)
	{
		this.isFreeDragMode=isFreeDragMode;
	}
	/**
	 * 設定被拖曳來源 
	 * @param dragTarget RootView
	 */
	public void setDragLimitTarget(View dragTarget)
	{
		this.canDragLimitTargetView=dragTarget;
	}
	/**
	 * 設定Background顏色狀態 Select
	 * @param v
	 */
	public void setItemSelect(View v){
		// Selection is shown only by alpha: 0.4 for selected and fully opaque for not selected.
		if(v!=null)v.setAlpha(0.4f);
	}
	/**
	 * 設定Background顏色狀態 NotSelect
	 * @param v
	 */
	public void setItemNotSelect(View v){
		if(v!=null) v.setAlpha(1.0f);
	}
	/**
	 * 設定自動換頁等待時間可加速換頁
	 * @param millisecond
	 */
	public void setFlipDelay(long millisecond){
		this.mThreadFlipDelayTime=millisecond;
	}
	/**
	 * 設定預設內建PagerAdapter
	 */
	public void setDefaultAdpater(){
		this.myPagerAdapter=new MyPagerAdapter(viewPageList);
		// The adapter is attached even before pages exist. MyPagerAdapter holds the same list
		// instance, so pages added later appear after notifyDataSetChanged.
		this.setAdapter(this.myPagerAdapter);
		if(viewPageList.size()>0){
			this.myPagerAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 設定自定義PagerAdapter
	 * @param pagerAdapter
	 */
	public void setAdpater(PagerAdapter pagerAdapter){
		this.myPagerAdapter=pagerAdapter;
		if(viewPageList.size()>0){
			this.setAdapter(this.myPagerAdapter);
			this.myPagerAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 彙整頁面
	 */
	public void notifyDataSetChanged(){
		if(this.myPagerAdapter!=null)this.myPagerAdapter.notifyDataSetChanged();
	}
	/**
	 * 增加頁面
	 */
	public void addPage(){
		// The page is inflated with this pager as parent for layout params but not attached. The
		// adapter adds it later in instantiateItem.
		LayoutInflater mLayoutInflater=LayoutInflater.from(context);
		View page= mLayoutInflater.inflate(R.layout.view_drag_pager_page, this,false);
		viewPageList.add(page);
		
		//Collect Items
		PageViewsCollect mPageViewsCollect=new PageViewsCollect(page,viewPageList.size());
		mPageViewsCollect.setOnItemClick(onItemClick);
		mPageViewsCollect.setOnLongClick(onLongClick);
		mPageViewsCollect.setOnTouchListener(onTouchListener);
		viewPageCollectList.add(mPageViewsCollect);
	}
	/**
	 * 添加值Item
	 * @param Pageindex
	 * @param ItemIndex
	 * @param res
	 * @param mIsAlert
	 * @return 是否設定成功
	 */
	public boolean setItem(int Pageindex,int ItemIndex,PageViewItemResource res,boolean mIsAlert){
		// Returns false and changes nothing when the page index is at or past the page count or
		// the item index is above 8. Otherwise it stores the resource and rebuilds the cell.
		boolean res_status=false;
		if(Pageindex>=viewPageCollectList.size()) {
			debug("viewPageCollectList"+Pageindex);
		}
		else if(ItemIndex>8) {
			debug("viewPageCollectList > 8"+Pageindex+","+ItemIndex);
		}else {
			viewPageCollectList.get(Pageindex).setItem(ItemIndex,res,mIsAlert);
			res_status=true;
		}
		return res_status;
	}
	public boolean setItem(int Pageindex,int ItemIndex,PageViewItemResource res){
		return setItem(Pageindex,ItemIndex,res,false);
	}
	
	/**
	 * 彙整頁面登入值
	 */
	public void reflush(){
		//開始更新 
		for(int i=0;i<viewPageCollectList.size();i++){
			PageViewsCollect mPageViewsCollect=viewPageCollectList.get(i);
			for(int j=0;j<mPageViewsCollect.mRes.length;j++){
				mPageViewsCollect.reloadItem(j);
			}
		}
	}
	/**
	 * 清除資料
	 */
	public void clear(){
		// Order matters: the collections and child views go first, then the adapter learns its
		// list is empty, and the footer is redrawn from the new count of zero.
		viewPageCollectList.clear();//清除資料
		this.removeAllViews();
		viewPageList.clear(); 
		notifyDataSetChanged();
		updatePagination();
	}
	/**
	 * 取得Pagination
	 * @return mPagination
	 */
	public Pagination getPagination(){
		return mPagination;
	}
	/**
	 * 彙整Pagination
	 */
	public void updatePagination(){
		// Nothing happens without an adapter. The page total comes from the adapter count, and the
		// highlighted dot comes from the current item.
		if(mPagination!=null && this.getAdapter()!=null){
			mPagination.setTotalPage(this.getAdapter().getCount());
			mPagination.setCurrentPage(this.getCurrentItem());
			mPagination.fresh();
		}
	}
	/**
	 * 取得觸碰位移(X)
	 * @return moveX
	 */
	public int getTouchX(){
		return this.moveX;
	}
	/**
	 * 取得觸碰位移(Y)
	 * @return moveY
	 */
	public int getTouchY(){
		return this.moveY;
	}
	/**
	 * 取得ViewLeft位置
	 * @return ViewLeft位置
	 */
	public int getViewLeft(){
		return this.getLeft();
	}
	/**
	 * 取得ViewTop位置
	 * @return ViewTop位置
	 */
	public int getViewTop(){
		return this.getTop();
	}
	/**
	 * 是否正處於觸碰狀態(按壓)
	 * @return isNowTouch
	 */
	public boolean isNowTouch(){
		return this.isNowTouch;
	}
	/**
	 * 是否正處於觸碰狀態(長安)
	 * @return isNowLongClick
	 */
	public boolean isNowLongClick(){
		return this.isNowLongClick;
	}
	/**
	 * 是否正在拖放中
	 * @return mCurrentDragLayout!=null
	 */
	public boolean isNowDragging(){
		return this.mCurrentDragLayout!=null;
	}
	
	/**
	 * 是否頁面切換中
	 * @return isNowPageScrolling
	 */
	public boolean isNowPageScrolling(){
		return this.isNowPageScrolling;
	}
	
	//自動拖放
	private void startDrag(View v){
		this.startDrag(v,false);
	}
	//手動拖放
	public void startDragManually(View v){
		this.startDrag(v,true);
	}
	//開始拖放
	private void startDrag(View v,boolean isManuallyDrag){
		// A drag starts only when dragging is enabled or the call is manual, no drag is already
		// active and the view is non-null. The cast below also requires the view to be a
		// LinearLayout.
		if((enableDrag || isManuallyDrag) && mCurrentDragLayout==null && v!=null){
			if(this.canDragLimitTargetView!=null && this.canDragLimitTargetView!=v){
				debug("\u76ee\u6a19\u4f86\u6e90\u4e0d\u540c");
				return;
			}
			mCurrentDragLayout=(LinearLayout)v;
			// An empty cell has no children (see PageViewsCollect.setItem), so it cannot be
			// dragged and the drag state is rolled back.
			if(mCurrentDragLayout.getChildCount()==0){
				mCurrentDragLayout=null;
				return;
			}
			if(isManuallyDrag){
				this.isNowLongClick=true;
			}
			// Cells sit inside a row container, so the row's top is subtracted as well. For
			// example, mDownY 350, cell top 20 and row top 300 give a grab point 30 px into the
			// cell.
			mPoint2ItemTop = mDownY - mCurrentDragLayout.getTop() - ((View)mCurrentDragLayout.getParent()).getTop();
			mPoint2ItemLeft = mDownX - mCurrentDragLayout.getLeft();
			
			mCurrentDragLayout.setDrawingCacheEnabled(true);
			// The bitmap is copied before the cache is destroyed, then the real cell is hidden so
			// it looks lifted out of the grid.
			mDragBitmap=Bitmap.createBitmap(mCurrentDragLayout.getDrawingCache());
			mCurrentDragLayout.destroyDrawingCache();
			mCurrentDragLayout.setVisibility(View.INVISIBLE);
			
			createDragImage(mDragBitmap, mDownX, mDownY);
		}
			
	}
	//拖放中
	private void doingDrag(int moveX,int moveY){
		if(mCurrentDragLayout!=null && mCurrentDragLayout!=null){
			// Keeps the grab point under the finger in screen terms. For example, moveX 200,
			// mPoint2ItemLeft 40 and mOffset2Left 50 place the overlay at x 160.
			mWindowLayoutParams.x = moveX - mPoint2ItemLeft + mOffset2Left;
	        mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top - mStatusHeight;
	        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
	        
	        // 滾動開頭
            if (mblnThreadFlipDelayStop && (moveX < mScrollBorderLeft) && getCurrentItem() > 0) {
                debug("left ::move to " + (getCurrentItem() - 1));
                // 注意順序
                setCurrentItem(getCurrentItem() - 1);
                // 设置防抖動
                setFlipDelay();
            }
            // 滚动结尾
            else if (mblnThreadFlipDelayStop && (moveX > mScrollBorderRight)
                    && getCurrentItem() < (viewPageList.size() -1)) {
                debug("right ::move to " + (getCurrentItem() + 1));
                // 注意順序
                setCurrentItem(getCurrentItem() + 1);
                // 設置防抖動
                setFlipDelay();
            }
	        
		}
	}
	//停止拖放
	private void stopDrag(int moveX,int moveY){
		// onClickUp fires before the swap, with the dragged cell's original id and the release
		// point.
		if(mCurrentDragLayout!=null){
		      
			mOnItemClickListener.onClickUp(mCurrentDragLayout, mCurrentDragLayout.getId(), moveX, moveY);
	        // The drop target is searched only on the page showing at release, so a drag that
	        // flipped pages swaps across pages.
	        LinearLayout dragUpLayout=findLayoutInTouch(moveX,moveY);
	        if(dragUpLayout==null){
	        	debug("\u6c92\u6709\u9078\u5230\u76ee\u6a19");
	        }else{
				swapLayout(mCurrentDragLayout,dragUpLayout);
	        }
			this.removeDragImage();
			// The overlay is removed and the cell shown again whether or not a swap happened.
			// Clearing mCurrentDragLayout last restores normal pager touch handling.
			mCurrentDragLayout.setVisibility(View.VISIBLE);
			mCurrentDragLayout=null;
	        
		}
	}
	//切換Layout
	private void swapLayout(View view1,View view2){
		if(view1!=view2){
			int idx1=view1.getId();
			int idx2=view2.getId();
			// Cell ids encode page and slot as page*9+slot. For example, id 13 gives page 1, slot
			// 4, and id 5 gives page 0, slot 5.
			int vpIdx1=idx1/9;
			int vpIdx2=idx2/9;
			int itemIdx1=idx1%9;
			int itemIdx2=idx2%9;
			PageViewItemResource mTempPageViewItemResource=this.viewPageCollectList.get(vpIdx1).mRes[itemIdx1];
			this.viewPageCollectList.get(vpIdx1).mRes[itemIdx1]=this.viewPageCollectList.get(vpIdx2).mRes[itemIdx2];
			this.viewPageCollectList.get(vpIdx2).mRes[itemIdx2]=mTempPageViewItemResource;
			
			// Both cells are rebuilt from their new resources before listeners hear of the swap
			// through onChange with the two cell ids.
			this.viewPageCollectList.get(vpIdx1).reloadItem(itemIdx1);
			this.viewPageCollectList.get(vpIdx2).reloadItem(itemIdx2);
			
			//Call Back portal
			mOnChanageListener.onChange(idx1, idx2);
		}
	}
	//建立拖放View
	@SuppressLint("RtlHardcoded")
	private void createDragImage(Bitmap bitmap,int downX,int downY){
		
		mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; 
        // Top-left gravity makes x and y absolute offsets from the screen's top-left corner.
        mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowLayoutParams.x = downX - mPoint2ItemLeft + mOffset2Left;
        mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top - mStatusHeight;
        mWindowLayoutParams.alpha = 0.55f; 
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so the floating copy never takes the pointer. Moves
        // keep reaching this pager's dispatchTouchEvent.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		mDragImageView = new ImageView(this.getContext());
		mDragImageView.setImageBitmap(bitmap);
		mWindowManager.addView(mDragImageView, mWindowLayoutParams);
		
	}
	//刪除拖放View
	private void removeDragImage(){
		if(mDragImageView!=null){
			mWindowManager.removeView(mDragImageView);
			mDragImageView=null;
		}
	}
	

    // 獲取狀態列高度
    @SuppressLint("RtlHardcoded")
    private static int getStatusHeight(Context context) {
        // The visible frame's top is the status bar height once the window is laid out. When it
        // reads 0, the internal dimen resource is looked up by reflection, and a failed lookup
        // leaves 0.
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusHeight = rect.top;
        if (statusHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }
	
    //取得位置的Layout(搜尋途中Item Layout)
    private LinearLayout findLayoutInTouch(int moveX,int moveY){
    	LinearLayout layout_Item=null;
    	int currentItem= this.getCurrentItem();
    	// Only the current page's nine cells are checked. Cell bounds are turned into pager
    	// coordinates by adding the row container's offset.
    	PageViewsCollect mtempPageViewsCollect=viewPageCollectList.get(currentItem);
    	for(int i=0;i<mtempPageViewsCollect.items.length;i++){
    		LinearLayout mtempPageViewsItem=mtempPageViewsCollect.items[i];
    		int viewTop=mtempPageViewsItem.getTop()+((View)mtempPageViewsItem.getParent()).getTop();
    		int viewLeft=mtempPageViewsItem.getLeft()+((View)mtempPageViewsItem.getParent()).getLeft();
    		int viewRight=viewLeft+mtempPageViewsItem.getWidth();
    		int viewBootom=viewTop+mtempPageViewsItem.getHeight();
    		// The comparisons are strict, so a point exactly on a cell edge matches no cell and
    		// the method returns null, meaning no swap.
    		if(moveX>viewLeft && moveX < viewRight && moveY > viewTop && moveY < viewBootom){
    			layout_Item=mtempPageViewsItem;
    			break;
    		}
    	}
    	return layout_Item;
    }
    //設定防抖動
    private void setFlipDelay() {
        // The gate is closed here, before the thread starts, so the next MOVE event cannot flip
        // again. A new thread is started for each flip, since the gate is only open here once
        // the previous thread has reopened it.
        mblnThreadFlipDelayStop = false;
        mthread_flipDelay = new Thread(mRunnable_flipDelay);
        mthread_flipDelay.start();
    }

	/*
	 * Adpater Start
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The list is held by reference, not copied, so addPage and clear change what getCount
		 * reports once notifyDataSetChanged runs.
		 */
		private List<View> mListViews;

        MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
            return "bbb";
        }
	}
	/*
	 * Adpater End
	 */
	/*
	 * 頁面Start
	 * 針對每一頁有TextView與ImageView
	 * 每一個Item有按鍵事件、長按事件、觸碰事件
	 */
	public class PageViewsCollect{
		View page;
		/**
		 * The nine cell layouts found in the inflated page, in slot order from llayoutItem1 to
		 * llayoutItem9.
		 */
		LinearLayout[] items=new LinearLayout[9];
		/**
		 * The resource shown in each slot. A null entry means the slot is empty. swapLayout and
		 * reloadItem treat this array as the source of truth.
		 */
		PageViewItemResource[] mRes=new PageViewItemResource[9];

        public PageViewsCollect(View view, int pageIndex) {
			items[0]=(LinearLayout) view.findViewById(R.id.llayoutItem1);
			items[1]=(LinearLayout) view.findViewById(R.id.llayoutItem2);
			items[2]=(LinearLayout) view.findViewById(R.id.llayoutItem3);
			items[3]=(LinearLayout) view.findViewById(R.id.llayoutItem4);
			items[4]=(LinearLayout) view.findViewById(R.id.llayoutItem5);
			items[5]=(LinearLayout) view.findViewById(R.id.llayoutItem6);
			items[6]=(LinearLayout) view.findViewById(R.id.llayoutItem7);
			items[7]=(LinearLayout) view.findViewById(R.id.llayoutItem8);
			items[8]=(LinearLayout) view.findViewById(R.id.llayoutItem9);
			//給予每項Item的ID((頁碼-1)*9+索引)
			for(int i=0;i<items.length;i++){
				// pageIndex is 1-based, so ids are 0-based across all pages and unique. swapLayout
				// and the click callbacks rely on this.
				items[i].setId(((pageIndex-1)*9+i));
			}
		}
		public void setOnLongClick(View.OnLongClickListener onLongClick){
			for(LinearLayout mLinearLayout:items){
				mLinearLayout.setOnLongClickListener(onLongClick);
			}
		}

		public void setOnItemClick(View.OnClickListener onItemClick){
			for(LinearLayout mLinearLayout:items){
				mLinearLayout.setOnClickListener(onItemClick);
			}
		}
		
		public void setOnTouchListener(View.OnTouchListener onTouchListener){
			for (LinearLayout mLinearLayout : items) {
                mLinearLayout.setOnTouchListener(onTouchListener);
            }
		}
		
		public void setItem(int index,PageViewItemResource res,boolean isAlert){
			// The resource is stored before the cell is rebuilt, and the cell's old children are
			// always removed. A null or empty resource therefore leaves a childless cell, which
			// startDrag refuses to drag.
			mRes[index]=res;
			LinearLayout layout=items[index];
			int child_count=layout.getChildCount();
			if(child_count>0)layout.removeAllViews();
			ImageView iv=null;
			if(res==null ||  res.isEmpty==true)
			{
				
			}else {
				iv=new ImageView(context);
			    // An image resource id other than -1 wins. Otherwise the caller's own ImageView
			    // replaces the new one, and with neither the cell shows an empty image.
			    if(res.img!=-1)iv.setImageResource(res.img);
			    else if(res.imgIv!=null)iv=res.imgIv;
			    // A view can have only one parent, so a supplied ImageView still inside an earlier
			    // cell is detached first. This happens whenever a resource is reloaded or swapped.
			    if(iv.getParent()!=null)((ViewGroup)iv.getParent()).removeView(iv);
			    if(isAlert){
			    	LinearLayout llayout2=new LinearLayout(context);
			        // A freshly created layout has no layout params, so this sets a weighted row
			        // that fills the height left after the title.
			        LinearLayout.LayoutParams l2Param=(LinearLayout.LayoutParams) llayout2.getLayoutParams();
					if(l2Param==null) llayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
					else {
						l2Param.width=LinearLayout.LayoutParams.MATCH_PARENT;
						l2Param.height=0;
						l2Param.weight=1.0f;
					}
					RelativeLayout rlayout=new RelativeLayout(context);
					RelativeLayout.LayoutParams rParams=(RelativeLayout.LayoutParams) rlayout.getLayoutParams();
					if(rParams==null) rlayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					else{
						rParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
						rParams.height=LinearLayout.LayoutParams.MATCH_PARENT;
					}
					
					RelativeLayout.LayoutParams img1_rParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					img1_rParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			        iv.setLayoutParams(img1_rParams);
			        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			        iv.setAdjustViewBounds(true);
			        rlayout.addView(iv);
			        
			        ImageView iv2;
			        iv2 = new ImageView(context);
			        iv2.setImageResource(R.drawable.img_noserver_event);
			       
					// The alert badge is a fixed 48 x 48 px image pinned to the top-right corner
					// over the centered main image.
					RelativeLayout.LayoutParams img2_rParams=new RelativeLayout.LayoutParams(48, 48);
					img2_rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
					img2_rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			        iv2.setLayoutParams(img2_rParams);
			        iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			        iv2.setAdjustViewBounds(true);
			        rlayout.addView(iv2);
			        
			        llayout2.addView(rlayout);
			        layout.addView(llayout2);
			    }else{
			    	LinearLayout llayout2=new LinearLayout(context);
			        LinearLayout.LayoutParams l2Param=(LinearLayout.LayoutParams) llayout2.getLayoutParams();
					if(l2Param==null) llayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
					else {
						l2Param.width=LinearLayout.LayoutParams.MATCH_PARENT;
						l2Param.height=0;
						l2Param.weight=1.0f;
					}
					RelativeLayout rlayout=new RelativeLayout(context);
					RelativeLayout.LayoutParams rParams=(RelativeLayout.LayoutParams) rlayout.getLayoutParams();
					if(rParams==null) rlayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					else{
						rParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
						rParams.height=LinearLayout.LayoutParams.MATCH_PARENT;
					}
					RelativeLayout.LayoutParams img1_rParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					img1_rParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			        iv.setLayoutParams(img1_rParams);
			        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			        iv.setAdjustViewBounds(true);
			        rlayout.addView(iv);
			        llayout2.addView(rlayout);
			        layout.addView(llayout2);
			    }
				// The title sits below the image row, fixed at two lines and ellipsized at the
				// end.
				TextView tv=new TextView(context);
				tv.setText(res.title);
				tv.setGravity(Gravity.CENTER);
				tv.setLines(2);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				layout.addView(tv);
			}
		}
		public void setItem(int index,PageViewItemResource res){
			this.setItem(index,res,false);
		}
		public void reloadItem(int index){
			// Always rebuilds without the alert badge, because the two-argument setItem passes
			// false.
			this.setItem(index,mRes[index]);
		}
	}
	public static class PageViewItemResource{
		/**
		 * Defaults to empty. Only the two content constructors set it to false and clear() sets it
		 * back, so the setters below never change it.
		 */
		private boolean isEmpty=true;
		/**
		 * -1 means no drawable id, and then imgIv is used as the picture.
		 */
		private int img=-1;
		private ImageView imgIv=null;
		private String title="";
		/**
		 * 設定項目Resources
		 * @param product_img 資源圖片ID
		 * @param title 標題
		 */
		public PageViewItemResource(int product_img,String title){
			isEmpty=false;
			this.img=product_img;
			this.title=title;
		}
		
		public PageViewItemResource(){
			this.isEmpty=true;
		}
		
		public PageViewItemResource(ImageView product_img,String title){
			this.isEmpty=false;
			this.imgIv=product_img;
			this.title=title;
		}
		/**
		 * 清除資料
		 */
		public void clear(){
			this.isEmpty=true;
			this.img=-1;
			this.imgIv=null;
			this.title="";
		}
		public void setImageRes(int mRes){
			this.img=mRes;
		}
		public void setImageResIV(ImageView mResIv){
			this.imgIv=mResIv;
		}
		public void setText(String text){
			this.title=text;
		}
		public int getImageRes(){
			return this.img;
		}
		
		public ImageView getImageResIV(){
			return this.imgIv;
		}
		public String getText(){
			return this.title;
		}
		public boolean isEmpty(){
			return this.isEmpty;
		}
	}
	/*
	 * 頁面End
	 */
	

	OnPageItemClickListener onPageItemClickListener=new OnPageItemClickListener() {
		@Override
		public void onPageClick(int index) {
			debug("onPageItemClickListener"+DragViewPager.this.getAdapter()+","+DragViewPager.this.getAdapter().getCount());
			// The page index is bounds-checked against the adapter count before the pager moves.
			if(DragViewPager.this.getAdapter()!=null && index < DragViewPager.this.getAdapter().getCount()){
				debug("setCurrentItem"+index);
				DragViewPager.this.setCurrentItem(index);
			}
		}
	};

	private void debug(String ms){
	}
	
	View.OnLongClickListener onLongClick=new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			if(v!=null)
				mOnItemClickListener.onLongClick(v, v.getId());
			isNowLongClick=true;
			// The cell id doubles as position and row id in the menu info, or -1 when there is no
			// view.
			if(v!=null)mContextMenuInfo = new AdapterView.AdapterContextMenuInfo(v, v.getId(), v.getId());
			else mContextMenuInfo = new AdapterView.AdapterContextMenuInfo(null, -1, -1);
			startDrag(v);
			// Returning false lets the view still deliver a click on release. onItemClick sees
			// isNowLongClick and swallows that one click.
			return false;
		}
	};
	
	View.OnClickListener onItemClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// After a long press, the click that follows it only resets the flag and is not
			// reported as an item click.
			if(isNowLongClick){
				isNowLongClick=false;
			}else{
				if(v!=null)
					mOnItemClickListener.onClick(v, v.getId());
			}
		}
	};
	
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener onTouchListener=new View.OnTouchListener() {

		@Override
        public boolean onTouch(View v, MotionEvent ev) {
		   	 switch(ev.getAction()){
		   	 	case MotionEvent.ACTION_DOWN:
		   	 		// In free-drag mode a drag starts at finger down with no long press. The press
		   	 		// callback still fires either way.
		   	 		if(isFreeDragMode)startDrag(v);
		   	 		mOnItemClickListener.onPressDown(v, (int)ev.getX(), (int)ev.getY());
		   	 		break;
		   	 	case MotionEvent.ACTION_MOVE:
		   	 		mOnItemClickListener.onPressMoving(v, (int)ev.getX(), (int)ev.getY());
		   	 		break;
	   	 		case MotionEvent.ACTION_UP:
	   	 			mOnItemClickListener.onPressUp(v, (int)ev.getX(), (int)ev.getY());
		   	 		break;
	   	 		case MotionEvent.ACTION_CANCEL:
	   	 			// A cancelled touch is reported as a press-up, so listeners always see the
	   	 			// press end.
	   	 			mOnItemClickListener.onPressUp(v, (int)ev.getX(), (int)ev.getY());
		   	 		break;
		   	 }
            // Returning false keeps the cell's own click and long-press detection working, and
            // that detection drives onItemClick and onLongClick.
            return false;
        }
	};
	
	/**
	 * 切割頁的頁面
	 *
	 */
	public class Pagination{
		Context mContext;
		private ViewGroup mView;
		private int mTotalPage=0;
		/**
		 * -1 means no page is highlighted until updatePagination sets the current item.
		 */
		private int mCurrentPage=-1;
		private int mImgItem_normal=R.drawable.img_dot_b;
		private int mImgItem_highLight=R.drawable.img_dot_blue;
		
		OnPageItemClickListener mOnPageItemClickListener=null;
		/**
		 * 建構子
		 * @param context
		 */
		public Pagination(Context context) {
			mContext=context;
		}
		/**
		 * 設定分割頁頁尾格式
		 * @param view
		 */
		public void setContainer(ViewGroup view){
			this.mView=view;
		}
		/**
		 * 移除頁尾容器
		 */
		public void removeContainer(){
			this.mView=null;
		}
		/**
		 * 總頁數
		 * @param total_page
		 */
		public void setTotalPage(int total_page){
			this.mTotalPage = total_page;
		}
		/**
		 * 目前頁數
		 * @param current_page
		 */
		public void setCurrentPage(int current_page){
			this.mCurrentPage = current_page;
		}
		/**
		 * 設定未選擇圖示1
		 * @param img
		 */
		public void setIconNormalFromDrawableRes(int img){
			this.mImgItem_normal=img;
		}
		/**
		 * 設定選擇後圖示1
		 * @param img
		 */
		public void setIconHighLightFromDrawableRes(int img){
			this.mImgItem_highLight= img;
		}
		/**
		 * 刷新頁尾格式
		 */
		public void fresh(){
			// Without a container there is nothing to draw. Otherwise every dot is removed and
			// rebuilt, one per page, and only the current page's dot is highlighted.
			if(this.mView==null) return;
			debug("remove page item and add "+this.mTotalPage+"pages");
			//remove item first
			removeAllItem();
			for(int i=0;i<mTotalPage;i++){
				if(i==mCurrentPage){
				  addItem(mImgItem_highLight,i);
				}else{
				  addItem(mImgItem_normal,i);
				}
			}
			debug("item count = "+ mView.getChildCount());
		}
		/**
		 * 儲存頁尾動作監察者
		 * @param l
		 */
		public void setOnPageItemClickListener(OnPageItemClickListener l){
			this.mOnPageItemClickListener=l;
		}
		/**
		 * 清除所有資料
		 */
		private void removeAllItem(){
			mView.removeAllViews();
		}
		/**
		 * 增加item
		 * @param img_id
		 * @param index
		 */
		private void addItem(int img_id,int index){
		    ImageView iv = new ImageView(mContext);
	        iv.setBackgroundResource(img_id);
	        // The dot's view id is its 0-based page index, which the click handler reads back.
	        iv.setId(index);
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 0, 10, 0);
			layoutParams.gravity = Gravity.CENTER;
	        iv.setLayoutParams(layoutParams);
	        iv.setOnClickListener(mOnClickListener);
	        //add
	        mView.addView(iv);
		}

		private View.OnClickListener mOnClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index=v.getId();
				// A click on the dot of the page already shown is ignored.
				if(mOnPageItemClickListener!=null && mCurrentPage!=index){
					mOnPageItemClickListener.onPageClick(index);
				}
			}
		};
	}
	/*Runnable*/
	Runnable mRunnable_refresh=new Runnable() {
		@Override
		public void run() {
			
		}
	};
	Runnable mRunnable_flipDelay=new Runnable() {
		@Override
		public void run() {
			// Sleeps for the configured delay, 500 ms by default. The finally block reopens the
			// flip gate even when the sleep is interrupted.
			if(!mblnThreadFlipDelayStop) {
	            try {
	                Thread.sleep(mThreadFlipDelayTime);
	            }
	            catch (InterruptedException e) {
	                return;
	            } finally {
	                mblnThreadFlipDelayStop = true;
	            }

	        }
		}
	};
}
