/*
 * Measures whether an ad view stays visible long enough to count as viewed. It does this by
 * polling the view's on-screen geometry and window state from a Handler. startTrackTimer takes the
 * first snapshot, registers a handle in the static timerRunning vector shared by all trackers, and
 * schedules message 0. Each tick re-samples, times how long the view has stayed visible, and
 * records snapshots in statusList. Reaching timeThreshold sends a "vx1" request; ending without
 * that (timeout, stopTrackTimer or a collected view) sends "vx4". For video, the same loop also
 * drives midpoint and endpoint events and may outlive vx1.
 */
package com.tordevel.mzmonitor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class MZViewability {
	private WeakReference<View> weakAdView;
	private int timeThreshold;
	private int area;
	/**
	 * Shared by every instance: timerId hands out handles, and timerRunning lists the handles
	 * whose loop should keep going.
	 */
	private static long timerId = 1;
	private static Vector<Long> timerRunning = new Vector<Long>();
	private long handleId;
	private int timeInterval;
	private boolean isVideo;
	private long trackStartTime;
	private int trackingTimeout;
	private Context context;
	private long viewabilityDuration = 0;
	private boolean statusResult = false;
	private boolean oldResult = false;
	private long viewabilityStartTime = 0;
	private List<MZViewStatus> statusList = new ArrayList<MZViewStatus>();
	private String trackUrl = null;
	private String mzEventId = null;
	private MZViewStatus viewStatus;

	private int videoPlayType = 0;
	private MZVideoMidPoint videoMidPoint = null;
	private boolean finalVisibleResult = false;

	MZViewability(Context context, View adView, String url, String mzEventId, boolean isVideo) {
		this.context = context;
		this.weakAdView = new WeakReference<View>(adView);

		int timeThresholdConfig = MZConfigManager.getMZConfigManager(context)
				.getTimeThresholdWithUrl(url);
		int areaConfig = MZConfigManager.getMZConfigManager(context).getAreaWithUrl(url);

		// A positive per-url config is in seconds and becomes milliseconds (config 2 gives 2000),
		// because it is compared against elapsed System.currentTimeMillis differences.
		this.timeThreshold = timeThresholdConfig > 0 ? timeThresholdConfig * 1000
				: (isVideo ? MZSdkProfile.getViewabilityVideoThreshold(context) : MZSdkProfile
						.getViewabilityDisplayThreshold(context));

		this.timeInterval = MZSdkProfile.getViewabilityIntervalTime(context);
		// Only 1 to 99 is accepted from config; 0, 100 or anything else falls back to the profile
		// area.
		this.area = areaConfig > 0 && areaConfig < 100 ? areaConfig : MZSdkProfile
				.getViewabilityArea(context);

		// Kept on MZUtility's clock, not System.currentTimeMillis, because the timeout check adds
		// trackingTimeout to it and compares it with MZUtility.currentUnixTimestamp.
		this.trackStartTime = MZUtility.currentUnixTimestamp();
		this.trackingTimeout = MZSdkProfile.getViewabilityTrackerTimeout(context);

		this.trackUrl = url;
		this.mzEventId = mzEventId;
		this.isVideo = isVideo;
		if (isVideo) {
			this.videoMidPoint = new MZVideoMidPoint(context, url, mzEventId, this.trackStartTime);
		}
	}

	/**
	 * Synchronized on the class so trackers started on different threads never get the same
	 * handle.
	 */
	private synchronized static long applyTimerId() {
		return timerId++;
	}

	/**
	 * Samples before scheduling so a view already visible starts its visible clock now rather than
	 * one interval later. Returns the handle that stopTrackTimer takes.
	 */
	long startTrackTimer() {
		this.handleId = applyTimerId();
		setViewabilityStatus();

		if (getViewabilityStatus()) {
			this.viewabilityStartTime = System.currentTimeMillis();
		} else {
			this.viewabilityStartTime = 0;
			this.viewabilityDuration = 0;
		}

		addStatus();

		timerRunning.addElement(this.handleId);
		handler.sendEmptyMessageDelayed(0, this.timeInterval);
		return this.handleId;
	}

	static void stopTrackTimer(long handleId) {
		timerRunning.removeElement(handleId);
	}

	private void setViewabilityStatus() {
		this.viewStatus = new MZViewStatus();
		this.viewStatus.setCurrentTime(System.currentTimeMillis());

		// If the view has been collected, the snapshot holds only a time and statusResult keeps
		// its previous value.
		View adView = weakAdView.get();
		if (adView != null) {
			calculatePercentage(adView);
			this.viewStatus.setAlpha(adView.getAlpha());
			this.viewStatus.setFocus(adView.hasWindowFocus() ? 1 : 0);
			this.viewStatus.setShown(adView.getVisibility() == View.VISIBLE
					&& adView.isShown() ? 1 : 0);

			// Visible only when the visible percentage reaches area, the window has focus, the
			// view is shown and its alpha is above zero.
			this.statusResult = !(this.viewStatus.getPercentage() < this.area
					|| this.viewStatus.getFocus() != 1 || this.viewStatus.getShown() != 1 || !(this.viewStatus
					.getAlpha() > 0));
			if (MZMonitor.DEBUG) {
				Log.i("MZSDK:20180210", " Debug: area: " + this.viewStatus.getPercentage()
						+ " focus: " + this.viewStatus.getFocus() + " shown: "
						+ this.viewStatus.getShown() + " alpha: " + this.viewStatus.getAlpha());
			}
		}

	}

	private boolean getViewabilityStatus() {
		return this.statusResult;
	}

	private void calculatePercentage(View adView) {
		if (adView != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			int adActualHeight = adView.getMeasuredHeight();
			int adActualWidth = adView.getMeasuredWidth();

			this.viewStatus.setOriginSize(adActualWidth + "*" + adActualHeight);
			Rect globalRect = new Rect();
			adView.getGlobalVisibleRect(globalRect);
			// The visible rect is clamped to the screen so parts beyond its edges do not count.
			int gRectTop = Math.min(Math.max(globalRect.top, 0), screenHeight);
			int gRectBottom = Math.min(Math.max(globalRect.bottom, 0), screenHeight);
			int gRectLeft = Math.min(Math.max(globalRect.left, 0), screenWidth);
			int gRectRight = Math.min(Math.max(globalRect.right, 0), screenWidth);
			int visibleHeight = gRectBottom - gRectTop;
			int visibleWidth = gRectRight - gRectLeft;
			final int[] locationOnScreen = new int[] {Integer.MAX_VALUE, Integer.MAX_VALUE};
			adView.getLocationOnScreen(locationOnScreen);
			// A view whose screen position lies wholly past an edge gets zero width or height,
			// even if the visible rect reported an area.
			if (locationOnScreen[0] >= screenWidth || locationOnScreen[0] + adActualWidth <= 0)
				visibleWidth = 0;
			if (locationOnScreen[1] >= screenHeight || locationOnScreen[1] + adActualHeight <= 0)
				visibleHeight = 0;
			this.viewStatus.setVisibleSize(visibleWidth + "*" + visibleHeight);
			int[] location = new int[] {Integer.MAX_VALUE, Integer.MAX_VALUE};
			adView.getLocationInWindow(location);
			this.viewStatus.setOriginPoint(location[0] + "*" + location[1]);
			// The integer percentage truncates: a 320*50 view showing 320*25 gives 8000*100/16000
			// = 50. A zero measured size gives 0 and avoids dividing by zero.
			if (adActualHeight != 0 && adActualWidth != 0) {
				this.viewStatus.setPercentage(visibleHeight * visibleWidth * 100
						/ (adActualHeight * adActualWidth));
			} else {
				this.viewStatus.setPercentage(0);
			}
			if (MZMonitor.DEBUG) {
				Log.i("MZSDK:20180210", " Debug: GlobalVisibleRect: " + globalRect.toString()
						+ " location: " + location[0] + "," + location[1]);
			}
		}
	}

	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so the tracker
	 * must be created on such a thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Clears any queued tick so only one delayed message per tracker is pending.
					handler.removeMessages(0);

					// check midpoint.
					if (videoMidPoint != null && videoMidPoint.isMidPointTrackOn()) {
						videoMidPoint.doMidPointEvent();
						videoMidPoint.doEndPointEvent();
					}

					if (!finalVisibleResult) {
						setViewabilityStatus();
						if (getViewabilityStatus()) {

							// Visible time counts only across consecutive visible ticks. With a
							// 1000 ms interval and a 2000 ms threshold, vx1 fires on about the
							// second visible tick after the clock starts. Any non-visible tick
							// resets the clock to zero.
							if (viewabilityStartTime != 0) {
								viewabilityDuration = System.currentTimeMillis()
										- viewabilityStartTime;
								if (viewabilityDuration >= timeThreshold) {

									addStatus();

									MZCacheDescriptor descriptor = new MZCacheDescriptor(
											trackUrl, "vx1",
											mzEventId);
									descriptor.setTracker(MZViewability.this);
									MZMonitor.sendRequest(context, descriptor);

									// add for midpoint function.
									if (videoMidPoint == null || !videoMidPoint.isMidPointTrackOn()
											|| videoMidPoint.isMidPointTrackOver()) {
										timerRunning.removeElement(handleId);
										if (MZMonitor.LOG) {
											Log.d("MZSDK:20180210", " Info: visible return.");
										}
										return;
									} else {
										finalVisibleResult = true;
									}
								}
							} else {
								viewabilityStartTime = System.currentTimeMillis();
							}
						} else {
							viewabilityStartTime = 0;
							viewabilityDuration = 0;
						}
					}

					long currentTime = MZUtility.currentUnixTimestamp();
					// Keeps polling only before the timeout, while the handle is still registered
					// and the view still exists.
					if (currentTime <= trackStartTime + trackingTimeout
							&& timerRunning.contains(handleId)
							&& weakAdView.get() != null) {
						// Adds a snapshot only when the visible result has flipped since the last
						// one stored.
						if (oldResult != statusResult) {
							addStatus();
						}

						if (finalVisibleResult) {
							if (videoMidPoint != null && videoMidPoint.isMidPointTrackOver()) {
								timerRunning.removeElement(handleId);
								if (MZMonitor.LOG) {
									Log.d("MZSDK:20180210", " Info: midpoint return.");
								}
								return;
							}
						}

						handler.sendEmptyMessageDelayed(0, timeInterval);
					} else {
						// vx4 is sent only when vx1 was never reached.
						if (!finalVisibleResult) {

							addStatus();

							MZCacheDescriptor descriptor = new MZCacheDescriptor(trackUrl,
									"vx4", mzEventId);
							descriptor.setTracker(MZViewability.this);
							MZMonitor.sendRequest(context, descriptor);
						}

						timerRunning.removeElement(handleId);
						if (MZMonitor.LOG)
							Log.d("MZSDK:20180210", " Info: unvisible return.");
					}
					break;
				default:
					break;
			}

		}

	};

	int getTimeThreshold() {
		return this.timeThreshold;
	}

	List<MZViewStatus> getStatusList() {
		return this.statusList;
	}

	void setVideoPlayType(int videoPlayType) {
		this.videoPlayType = videoPlayType;
	}

	int getVideoPlayType() {
		return this.videoPlayType;
	}

	boolean isVideo() {
		return this.isVideo;
	}

	/**
	 * Stores the current snapshot object and updates oldResult, which the change check relies on.
	 */
	private void addStatus() {
		statusList.add(viewStatus);
		oldResult = statusResult;
	}

}
