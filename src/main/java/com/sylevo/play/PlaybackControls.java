/*
 * Wraps the top and bottom popup panels, choosing behaviour from PlayerSettings.quality, which
 * each method checks again. Quality 1 builds both popups plus a PopupDismisser, quality 2 builds
 * both popups without it, and other values build nothing. Both popups receive Play's Handler and a
 * private MessageHandler. The static listener list is replaced by each new instance, so listeners
 * added earlier are dropped.
 */
package com.sylevo.play;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.sylevo.play.popup.BottomControlPopup;
import com.sylevo.play.popup.PopupDismisser;
import com.sylevo.play.popup.TopPopup;
import com.sylevo.play.tools.PlayApplication;

import java.util.ArrayList;
import java.util.List;

public final class PlaybackControls {
	private BottomControlPopup bottomPopup;
	private TopPopup topPopup;
	private Handler handler;
	private Handler internalHandler;
	private RelativeLayout container;
	private Activity activity;
	Context context;
	/**
	 * Static, so one list is shared by all instances.
	 */
	public static List sListeners;
	private PopupDismisser popupDismisser;
	public static int sActiveCount = 0;

	public PlaybackControls(Context context, Handler hdlr, Activity activity,
			RelativeLayout container) {
		this.context = context;
		this.handler = hdlr;
		this.activity = activity;
		this.container = container;
		sListeners = new ArrayList();
		internalHandler = new MessageHandler(this);

		if (PlayerSettings.quality != 0) {
			if (PlayerSettings.quality == 1) {
				this.bottomPopup = new BottomControlPopup(this.context,
						this.handler, internalHandler);
				this.topPopup = new TopPopup(this.context, this.handler,
						internalHandler);
				this.popupDismisser = new PopupDismisser();
			} else if (PlayerSettings.quality == 2) {
				this.bottomPopup = new BottomControlPopup(this.context,
						this.handler, internalHandler);
				this.topPopup = new TopPopup(this.context, this.handler,
						internalHandler);
			}
		}
	}

	/**
	 * Requires a PlaybackControls to have been built first, since the list is created in the
	 * constructor.
	 */
	public static void addListener(SeekBarCallback listener) {
		sListeners.add(listener);
	}

	/**
	 * Hides both popups for quality 1 or 2; quality 1 also calls the dismisser.
	 */
	public final void releaseControllers() {
		if (PlayerSettings.quality != 0) {
			if (PlayerSettings.quality == 1) {
				if (this.bottomPopup != null) {
					this.bottomPopup.hide();
				}
				if (this.topPopup != null) {
					this.topPopup.hide();
				}
				if (this.popupDismisser != null) {
					this.popupDismisser.dismissIfShowing();
				}

			} else if (PlayerSettings.quality == 2) {
				if (this.bottomPopup != null) {
					this.bottomPopup.hide();
				}
				if (this.topPopup != null) {
					this.topPopup.hide();
				}
			}

		}

	}

	/**
	 * setDuration and setPosition update the bottom popup for quality 1 or 2 and expect it to
	 * exist.
	 */
	public final void setDuration(int value) {
		if (PlayerSettings.quality != 0) {
			if (PlayerSettings.quality == 1) {
				this.bottomPopup.setDuration(value);

			} else if (PlayerSettings.quality == 2) {
				this.bottomPopup.setDuration(value);
			}

		}

	}

	public final void setPosition(int value) {

		if (PlayerSettings.quality != 0) {
			if (PlayerSettings.quality == 1) {
				this.bottomPopup.setCurrentProgress(value);

			} else if (PlayerSettings.quality == 2) {
				this.bottomPopup.setCurrentProgress(value);
			}
		}

	}

	/**
	 * The top popup decides under quality 1 and the bottom popup under quality 2; any other
	 * quality reports false.
	 */
	public final boolean isPanelShowing() {
		boolean flag = false;
		if (PlayerSettings.quality != 0) {
			if (PlayerSettings.quality == 1) {
				if (this.topPopup != null) {
					flag = this.topPopup.isShowing();
				}

			} else if (PlayerSettings.quality == 2) {
				if (this.bottomPopup != null) {
					flag = this.bottomPopup.isShowing();
				}
			}
		}
		return flag;
	}

	/**
	 * With quality 1, the top popup shows first under software decoding or with no network,
	 * otherwise the bottom one does. Quality 2 shows top then bottom.
	 */
	public final void showPanels() {
		PreferenceManager.getDefaultSharedPreferences(this.context)
				.getBoolean("offside", false);
		if (PlayerSettings.quality != 0) {
			if (PlayerSettings.quality == 1) {
				if (PlayerSettings.isSoftwareDecode()) {
					this.topPopup.show(this.container);
					this.bottomPopup.show(this.container);
				} else if (!PlayApplication
						.isNetworkConnected(this.context)) {
					this.topPopup.show(this.container);
					this.bottomPopup.show(this.container);
				} else {
					this.bottomPopup.show(this.container);
					this.topPopup.show(this.container);
				}
			} else if (PlayerSettings.quality == 2) {
				this.topPopup.show(this.container);
				this.bottomPopup.show(this.container);
			}
		}
	}

	/**
	 * Only quality 1 draws secondary progress, which Play fills with the buffered share.
	 */
	public final void setSecondaryProgress(int value) {
		if (PlayerSettings.quality != 0) {
			if (PlayerSettings.quality != 1) {
				return;
			}
			this.bottomPopup.setSecondaryProgress(value);
		}
	}

	/**
	 * Only quality 1 or 2 reach the bottom popup; increaseVolume below follows the same rule.
	 */
	public final void decreaseVolume() {
		if (PlayerSettings.quality != 0 && PlayerSettings.quality != 3) {
			if (PlayerSettings.quality == 1 || PlayerSettings.quality == 2) {
				this.bottomPopup.decreaseVolume();
			}
		}

	}

	public final void increaseVolume() {
		if (PlayerSettings.quality != 0 && PlayerSettings.quality != 3) {
			if (PlayerSettings.quality == 1 || PlayerSettings.quality == 2) {
				this.bottomPopup.increaseVolume();
			}
		}

	}
}
