/*
 * Settings screen reached from home that lets the user share the app or pick another course,
 * toggle night and full-screen display, open the communicate, about and update actions, and log in
 * or out. The base activity hooks set the layout, wire every entry to the single onClick
 * dispatcher, and close the home-to-more timing event. The logout button's label and the
 * guest-only rows follow User.isGuest(), which onStart checks again. onResume refreshes the two
 * toggle icons from the brightness and full-screen helpers. Actions that leave the screen either
 * start another activity or set a result and finish.
 */
package com.nd.up91.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.UPApp;
import com.nd.up91.common.brightness.BrightnessHelper;
import com.nd.up91.common.fullscreen.FullScreenHelper;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.common.update.AppUpdateHelper;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.Course;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key telling the launcher whether a second copy of the shortcut may be added;
	 * createShortCut passes false.
	 */
	private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
	/**
	 * Broadcast action the launcher listens for to add a home-screen shortcut.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private ImageButton mBtnNightMode, mBtnFullscreenMode;
	private Button mBtnLogout;
	private TextView mTvRecommend, mTvCommunicate, mTvAbout, mTvUpdate;
	private ImageView mImgViewLine;

	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// The layout set here holds every view that initViews looks up by id.
		setContentView(R.layout.more);
	}
	
	@Override
	protected void onAfterCreate(Bundle savedInstanceStat) {
		// Ends the timing event for the home-to-more transition, so the measured span covers
		// opening this screen.
		TimeDuration.onEventEnd(this, UMengConst.Duration.HOME_2_MORE);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void initViews() {
		mTvRecommend = (TextView) findViewById(R.id.more_setting_recommend);
		mTvCommunicate = (TextView) findViewById(R.id.tv_setting_communicate);
		mTvAbout = (TextView) findViewById(R.id.tv_setting_about);
		mTvUpdate = (TextView) findViewById(R.id.tv_setting_update);
		mBtnNightMode = (ImageButton) findViewById(R.id.btn_setting_night_mode);
		mBtnFullscreenMode = (ImageButton) findViewById(R.id.btn_setting_fullscreen_mode);
		mBtnLogout = (Button) findViewById(R.id.btn_more_logout);
		// The one button is a login button for guests and a logout button for signed-in users;
		// onClick branches on the same check.
		mBtnLogout.setText(User.isGuest() ? R.string.txt_btn_login : R.string.setting_logout);
		mImgViewLine = (ImageView) findViewById(R.id.listitem_line);
		((CustomHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.more_header)).setCenterText("更多");
		
		mTvRecommend.setOnClickListener(this);
		mTvCommunicate.setOnClickListener(this);
		mTvAbout.setOnClickListener(this);
		mTvUpdate.setOnClickListener(this);
		mBtnLogout.setOnClickListener(this);
		mBtnNightMode.setOnClickListener(this);
		mBtnFullscreenMode.setOnClickListener(this);
		
		// TV university version: the recommend entry becomes "choose another course"
		if(Config.isTvUniversityVersion()) {
			// Only the label changes here; onClick checks the same flag, so in this build the tap
			// finishes with a result instead of sharing.
			mTvRecommend.setText(getString(R.string.tv_more_choose_course));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, not only at creation. Guests lose the communicate row and its
		// divider, and the update row switches to the top-corner background.
		if(User.isGuest()) {
			mBtnLogout.setText(User.isGuest() ? R.string.txt_btn_login : R.string.setting_logout);
			mTvCommunicate.setVisibility(View.GONE);
			mImgViewLine.setVisibility(View.GONE);
			mTvUpdate.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_common_top_conner_press_selector));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes both toggle icons from the helpers' current state, so changes made on other
		// screens show on return; the full-screen toggle reuses the night-mode on/off drawables.
		mBtnNightMode.setImageResource(BrightnessHelper.Instance.isNight() ? R.drawable.bg_more_night_mode_on : R.drawable.bg_more_night_mode_off);
		mBtnFullscreenMode.setImageResource(!FullScreenHelper.Instance.isCurrWindowFullScreen(getWindow()) ? R.drawable.bg_more_night_mode_off : R.drawable.bg_more_night_mode_on);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_setting_recommend : 
			
			// In the TV university build this entry finishes with a result for the caller instead
			// of opening the share chooser.
			if(Config.isTvUniversityVersion()) {
				showCourseSelectDlg();
			}else {
				share();
			}
			
			break;
		case R.id.btn_setting_night_mode :
			toggleNightMode();
			break;
		case R.id.btn_setting_fullscreen_mode :
			toggleFullScreenMode();
			break;
		case R.id.tv_setting_communicate :
			communicate();
			break;
		case R.id.tv_setting_update :
			update();
			break;
		case R.id.tv_setting_about :
			moveToAbout();
			break;
		case R.id.btn_more_logout : 
			// The event is logged for both login and logout taps, before the branch.
			MobclickAgent.onEvent(this, UMengConst.MORE_LOGOUT);
			if(User.isGuest()) {
				moveToLogin(); 
			}else {
				confirmLogout();
			}
			break;
		}
	}

	private void showCourseSelectDlg() {
		// Result code 4 goes back to whichever activity started this screen, and the screen closes
		// at once so that caller can act on it.
		this.setResult(4);
		finish();
	}
	private void toggleFullScreenMode() {
		// The event name reflects the state being switched to: if the window is not full screen
		// now, the tap turns it on, so MORE_FULLSCREEN_MODE_ON is logged before toggling.
		MobclickAgent.onEvent(this, 
				(!FullScreenHelper.Instance.isCurrWindowFullScreen(getWindow()) ? UMengConst.MORE_FULLSCREEN_MODE_ON : UMengConst.MORE_FULLSCREEN_MODE_OFF));
		FullScreenHelper.Instance.toggleFullScreenStateThenRemember(getWindow());
		// Queried again after the toggle, so the icon matches the real window state rather than an
		// assumed flip.
		mBtnFullscreenMode.setImageResource(FullScreenHelper.Instance.isCurrWindowFullScreen(getWindow()) ? R.drawable.bg_more_night_mode_on : R.drawable.bg_more_night_mode_off);
	}
	
	private void toggleNightMode() {
		MobclickAgent.onEvent(this, 
				(!BrightnessHelper.Instance.isNight() ? UMengConst.MORE_NIGHT_MODE_ON : UMengConst.MORE_NIGHT_MODE_OFF));
		// Passes the opposite of the current night flag, so day goes to night and night to day;
		// the icon is then read back from the helper.
		BrightnessHelper.Instance.adjustBrightnessToDayOrNight(getWindow(), !BrightnessHelper.Instance.isNight());
		mBtnNightMode.setImageResource(BrightnessHelper.Instance.isNight() ? R.drawable.bg_more_night_mode_on : R.drawable.bg_more_night_mode_off);
	}
	
	private void moveToLogin() {
		if(Config.isTvUniversityVersion()){
			// In the TV university build the caller gets RESULT_OK and the splash screen restarts
			// the flow; otherwise the login screen opens. Both paths finish this screen, so back
			// does not return here.
			setResult(RESULT_OK);
			startActivity(new Intent(MoreActivity.this, SplashActivity.class));
			finish();
		}else{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();	
		}
		
	}
	
	private void moveToGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
	}
	
	private void moveToAbout() {
		MobclickAgent.onEvent(this, UMengConst.MORE_ABOUT);
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
		finish();
	}

	private void update() {
		MobclickAgent.onEvent(this, UMengConst.MORE_UPDATE);
		// Hands the version check to AppUpdateHelper; this screen stays open while it runs.
		AppUpdateHelper.getInstance(this).update(false);
	}
	
	private void communicate() {
		MobclickAgent.onEvent(this, UMengConst.MORE_COMMUNICATE);
		Intent intent = new Intent(this, CommunicateActivity.class);
		startActivity(intent);
	}
	
	private void confirmLogout(){
		// Only the neutral button logs out; the negative button has no listener, so it just closes
		// the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("是否注销？")
		.setNeutralButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only a signed-in user is marked logged out and replaced by a generated guest;
				// the app-wide reset and the move to login run either way.
				if(!User.isGuest()){
					User.UserInfo.changeLogout(MoreActivity.this, true);
					User.generateGuestUser();
				}
				UPApp.getInstance().reset();
				moveToLogin();
			}
		})
		.setNegativeButton("否", null)
		.create();
		dialog.show();
	}
	
	@SuppressWarnings("unused")
	private void confirmExit(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("是否退出？")
		.setNeutralButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming ends the whole application through UPApp rather than only this
				// screen.
				UPApp.getInstance().exit();
			}
		})
		.setNegativeButton("否", null)
		.create();
		dialog.show();
	}
	
	private void createShortCut(){
		// The broadcast carries the app_name label, forbids duplicates and holds a launcher intent
		// for the SplashActivity class named by string within this package.
		Intent shortIntent = new Intent(ACTION_INSTALL_SHORTCUT);
		shortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		String appClass = "com.up91.androidhd.view.SplashActivity";
		launcherIntent.setComponent(new ComponentName(getPackageName(), appClass));
		shortIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
		sendBroadcast(shortIntent);
	}
	
	private void share() {
		MobclickAgent.onEvent(this, UMengConst.MORE_RECOMMEND);
		// The share text embeds the current course name from Course.getCurrName().
		String s = "嗨~我正在使用91UP上的 " + Course.getCurrName() + " Android客户端学习，你也在学吗，快来试试吧。 http://m.example/";
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, s);
		sendIntent.setType("text/plain");
		Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.choose_share));
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(shareIntent);
	}
}
