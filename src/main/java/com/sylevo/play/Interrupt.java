/*
 * Picks one screen state from the style extra, the network state and PlayData: "pause" hands
 * straight back to Play, a lost connection during non-local playback shows a network message with
 * a settings button, and "timeout" or "retry" show an error panel offering exit and retry. Most
 * branches then call PlayData.markIdle. Button listeners are built once in onCreate and attached
 * to actionButton per branch; any other style leaves the layout as inflated.
 */
package com.sylevo.play;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.android.R;
import com.sylevo.play.tools.PlayApplication;

/**
 * Shows playback interruption states (network loss, timeout, failure) and relaunches the player.
 */
public class Interrupt extends Activity {

	/**
	 * The style extra this screen was opened with; openPlayer passes it on to Play unchanged.
	 */
	private String style;
	public RelativeLayout loadLayout; // 圆形进度条的布局
	public TextView videotitle; // 视频标题
	public Button init_bt_continue; // 继续按钮
	public RelativeLayout RelaDetail;
	public TextView detail; // 查看详细信息
	public Button init_bt_exit; // 放弃浏览，退出
	public Button actionButton; // 设置网络或重试

	public View.OnClickListener continuelistener;
	public View.OnClickListener exitListener;
	public View.OnClickListener noOpListener;
	public View.OnClickListener openUrlListener;
	public View.OnClickListener wirelessSettingsListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.player_interface);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
		videotitle = (TextView) findViewById(R.id.videotitle);
		init_bt_continue = (Button) findViewById(R.id.init_bt_continue);
		RelaDetail = (RelativeLayout) findViewById(R.id.RelaDetail);
		detail = (TextView) findViewById(R.id.detail);
		init_bt_exit = (Button) findViewById(R.id.init_bt_exit);
		actionButton = (Button) findViewById(R.id.bt1);

		// All listeners are created once. Only continue and exit are attached here; actionButton gets
		// its listener in the style branches below.
		noOpListener = new NoOpClickListener(this);
		continuelistener = new InterruptRetryListener(this);
		exitListener = new FinishClickListener(this);
		openUrlListener = new OpenUrlClickListener(this);
		wirelessSettingsListener = new WirelessSettingsListener(this);

		init_bt_continue.setOnClickListener(continuelistener);
		init_bt_exit.setOnClickListener(exitListener);

		Bundle extras = getIntent().getExtras();
		style = PlayApplication.getBundleString(extras, "style");

		if (style.equals("pause")) {
			openPlayer();

		} else if (!PlayApplication.isNetworkConnected(Interrupt.this) && !PlayData.isLocalPlayback()) {

			videotitle.setText(PlayData.getPlayTag());
			RelaDetail.setVisibility(View.VISIBLE);
			detail.setVisibility(View.VISIBLE);
			loadLayout.setVisibility(View.INVISIBLE);
			detail.setText("网络已断开，请检查网络");

			// Quality 0 hides the exit button, leaving only the settings action.
			if (PlayerSettings.quality == 0) {
				init_bt_exit.setVisibility(View.INVISIBLE);
			} else {
				init_bt_exit.setVisibility(View.VISIBLE);
			}

			init_bt_exit.setText("返回");

			actionButton.setVisibility(View.VISIBLE);
			if (PlayerSettings.quality == 0) {
				actionButton.setText("网络设置");
				actionButton.setOnClickListener(new WirelessSettingsExitListener(this));
			} else {
				actionButton.setText("网络设置");
				actionButton.setOnClickListener(new WirelessSettingsExitListener(this));
			}
			PlayData.markIdle();

		} else if (style.equals("timeout")) {

			// Local playback gets the generic failure panel instead of the timeout message.
			if (PlayData.isLocalPlayback()) {
				showPlayError();
				PlayData.markIdle();
			} else {
				videotitle.setText(PlayData.getPlayTag());
				RelaDetail.setVisibility(View.VISIBLE);
				detail.setVisibility(View.VISIBLE);
				loadLayout.setVisibility(View.INVISIBLE);
				detail.setText("网络超时");
				init_bt_exit.setVisibility(View.VISIBLE);
				init_bt_exit.setText("返回");
				actionButton.setVisibility(View.VISIBLE);

				// Retry here reuses the continue listener, the same one attached to
				// init_bt_continue.
				actionButton.setText("重试" + 1);
				actionButton.setOnClickListener(continuelistener);
				PlayData.markIdle();
			}

		} else if (style.equals("retry")) {

			if (PlayData.isLocalPlayback()) {
				showPlayError();
				PlayData.markIdle();
			} else {
				// Unlike the other branches, this one leaves actionButton as inflated and does not
				// call markIdle.
				videotitle.setText(PlayData.getPlayTag());
				loadLayout.setVisibility(View.INVISIBLE);
				init_bt_exit.setVisibility(View.VISIBLE);
				RelaDetail.setVisibility(View.VISIBLE);
				detail.setVisibility(View.VISIBLE);
				detail.setText("播放失败，请重试！");
			}
		}
	}

	/**
	 * Shared by the local-playback branches of timeout and retry; unlike showLoadFailure it keeps
	 * the exit button visible and does not touch actionButton.
	 */
	private void showPlayError() {
		videotitle.setText(PlayData.getPlayTag());
		RelaDetail.setVisibility(View.VISIBLE);
		detail.setVisibility(View.VISIBLE);
		loadLayout.setVisibility(View.INVISIBLE);
		detail.setText("播放失败");
		init_bt_exit.setVisibility(View.VISIBLE);
	}

	/**
	 * Forwards the same style to Play and finishes this activity so Back does not return here.
	 */
	public final void openPlayer() {
		Intent intent = new Intent(this, Play.class);
		Bundle extras = new Bundle();
		extras.putString("style", style);
		intent.putExtras(extras);
		startActivity(intent);
		this.overridePendingTransition(R.anim.none, R.anim.none);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Swaps the bg image per orientation: loading_bg in portrait, loading_bg2 for any other
		// orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			((ImageView) findViewById(R.id.bg)).setImageResource(R.drawable.loading_bg);

		} else {

			((ImageView) findViewById(R.id.bg)).setImageResource(R.drawable.loading_bg2);

		}
	}

	/**
	 * Reduces the screen to the title and continue button, hiding the exit and action buttons and
	 * the detail panel entirely with GONE.
	 */
	public final void showLoadFailure() {
		videotitle.setText(PlayData.getPlayTag());
		init_bt_exit.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);
		RelaDetail.setVisibility(View.GONE);
		init_bt_continue.setVisibility(View.VISIBLE);
		loadLayout.setVisibility(View.INVISIBLE);
	}

}
