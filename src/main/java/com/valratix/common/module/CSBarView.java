/*
 * Builds a bar that switches one content area between three sticker panels (history, the user's
 * packs and favorites) and opens the settings screen. The constructor inflates the layout, looks
 * up the child views, wires the listeners, then creates all three panels and shows the pack panel;
 * the listeners need the views found by initViews, and setContent needs the panels to exist. A tab
 * click records currentTab, makes the content area visible, highlights the tab through setTabState
 * and swaps the matching panel in. addPack, removePack and refreshMyPackage forward to the pack
 * panel.
 */
package com.valratix.common.module;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valratix.animatedlovestickers.R;
import com.valratix.common.setting.SettingActivity;

public class CSBarView extends RelativeLayout {

	private LinearLayout contentLayout;
	private View historyButton;
	private View myPackageButton;
	private View favoritesButton;
	private RelativeLayout settingLayout;
	private ImageView settingImage;
	/**
	 * Zero-based index of the chosen tab as the click listeners set it: 0 history, 1 packs, 2
	 * favorites. It starts at 1 to match the pack panel that the constructor shows first.
	 */
	private int currentTab = 1;
	/**
	 * Each panel is created once and reused, so switching tabs detaches and reattaches the same
	 * view objects rather than building new ones.
	 */
	private MyPackageView myPackageView;
	private FavoritesView favoritesView;
	private HistoryView historyView;
	private Context context;
	/**
	 * Row whose RelativeLayout children setTabState walks to find the tab to highlight.
	 */
	private LinearLayout tabLayout;

	public CSBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching the inflated layout to this view makes its children findable through
		// findViewById in initViews.
		LayoutInflater.from(context).inflate(R.layout.mid_bar, this, true);
		this.context = context;
		this.tabLayout = (LinearLayout) this
				.findViewById(R.id.emojidialog_tab_layout);
		this.initViews();
		this.setupListeners();
		// Each panel constructor starts its own background load, so all three begin loading as
		// soon as the bar is built.
		myPackageView = new MyPackageView(getContext());
		favoritesView = new FavoritesView(getContext());
		historyView = new HistoryView(getContext());
		// The constructor never calls setTabState, so the highlight comes from the layout until a
		// tab is clicked or selectNextTab runs.
		this.setContent(myPackageView);
	}

	/**
	 * 设置点击监听器
	 */
	private void setupListeners() {
		historyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Every tab click follows the same order: record the index, show the content area,
				// highlight the one-based position (index plus one), then swap the panel in.
				// History also reloads here, so names that the pack panel added since the last
				// visit appear.
				currentTab = 0;
				showContent();
				setTabState(1);
				setContent(historyView);
				historyView.loadHistory();
			}
		});
		myPackageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				currentTab = 1;
				showContent();
				setTabState(2);
				// The pack panel is not reloaded on its tab, so it keeps the pack and stickers it
				// last showed.
				setContent(myPackageView);
			}
		});
		settingLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Copies the press state onto the image while the surrounding layout is touched.
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					settingImage.setPressed(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					settingImage.setPressed(false);
				}
				return false;
			}
		});
		settingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SettingActivity.class);

				// If a settings activity already exists in the task, this flag brings it to the
				// front instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});

		favoritesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentTab = 2;
				showContent();
				setTabState(3);
				setContent(favoritesView);
				// Reloading picks up favorites added by long press in the pack panel, which writes
				// through its own database instance.
				favoritesView.loadFavorites();
			}
		});
	}

	/**
	 * 初始化view
	 */
	public void initViews() {
		// Must run before setupListeners, which calls methods on these buttons and would fail on
		// null fields.
		contentLayout = (LinearLayout) this
				.findViewById(R.id.emojidialog_content_layout);
		historyButton = this.findViewById(R.id.emojidialog_history);
		myPackageButton = this.findViewById(R.id.emojidialog_tab01);
		favoritesButton = this.findViewById(R.id.emojidialog_tab04);
		settingLayout = (RelativeLayout) this
				.findViewById(R.id.set_layout_go);
		settingImage = (ImageView) this.findViewById(R.id.set_imageBtn);
	}

	/**
	 * 设置显示的内容
	 */
	public void setContent(View view) {
		// The content area holds one panel at a time. When it is empty, the view is added and
		// forced visible. Otherwise all children are removed first. Only the empty-area branch
		// sets the view's visibility.
		if (this.contentLayout.getChildCount() == 0) {
			this.contentLayout.addView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setVisibility(VISIBLE);
			return;
		}
		this.contentLayout.removeAllViews();
		this.contentLayout.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 添加贴图包
	 */
	public void addPack(String item) {
		myPackageView.addPack(item);
	}

	/**
	 * 显示贴图包的内容
	 */
	public void showContent() {
		// Only makes the content area visible. Hiding it is left to setContentLayoutVisible, and
		// the next tab click shows it again through this method.
		if (contentLayout.getVisibility() == View.VISIBLE)
			return;
		contentLayout.setVisibility(View.VISIBLE);
		return;
	}

	/**
	 * 移除贴图包
	 */
	public void removePack(String item) {
		myPackageView.removePack(item);
	}

	/**
	 * 选择下一条
	 */
	public void selectNextTab() {
		// Converts the zero-based currentTab to setTabState's one-based position. For example,
		// currentTab 1 (packs) gives position 2, which is the packs tab.
		setTabState(currentTab + 1);
	}

	/**
	 * 刷新MyPackageView
	 */
	public void refreshMyPackage() {
		myPackageView.reload();
	}

	/**
	 * 设置Tab的状态
	 */
	public void setTabState(final int position) {
		(new Handler()).post(new Runnable() {
			@Override
			public void run() {

				// The Handler is bound to the calling thread's Looper, so this runs after the
				// current message completes, and the caller must be on a Looper thread. Example
				// with three tabs and position 2: the second tab is disabled, so clicking it again
				// does nothing; it is selected and shows its first child, while the other two are
				// enabled, unselected and have that child gone.
				int tabPosition = 0;

				for (int i = 0; i < tabLayout.getChildCount(); i++) {
					View child = tabLayout.getChildAt(i);
					// Only RelativeLayout children count toward position, starting at 1. Each tab's
					// first child must also be a RelativeLayout.
					if (!(child instanceof RelativeLayout)) continue;
					tabPosition++;
					RelativeLayout tabButton = (RelativeLayout) child;
					RelativeLayout tabButtonRound = (RelativeLayout) tabButton
							.getChildAt(0);
					// A position that matches no tab, such as 0 or one past the last, leaves every tab
					// enabled and unselected.
					if (position == tabPosition) {
						tabButton.setEnabled(false);
						tabButton.setSelected(true);
						tabButtonRound.setVisibility(View.VISIBLE);
					} else {
						tabButton.setEnabled(true);
						tabButton.setSelected(false);
						tabButtonRound.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Lets callers hide or show the content area directly. It is not tied to any tab state.
	 */
	public void setContentLayoutVisible(int visibility) {
		contentLayout.setVisibility(visibility);
	}
}
