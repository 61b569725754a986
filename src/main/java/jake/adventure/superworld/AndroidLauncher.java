/*
 * Hosts the libGDX game Main in a full-screen activity and implements Communicator, the bridge the
 * game uses for ads, dialogs, sharing, links and reminders. onCreate builds the game view before
 * Ads, and the lifecycle overrides forward to Ads only once it exists. Dialogs are built on the UI
 * thread and halt game updates through main.skipUpdate(true) until a button or a cancel resumes
 * them. Choosing Yes on exit can schedule an alarm that AlarmReceiver turns into a notification.
 */
package jake.adventure.superworld;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.ShareCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

import jake.adventure.superworld.interfaces.Communicator;
import jake.adventure.superworld.interfaces.Gift;

import java.util.Calendar;

public class AndroidLauncher extends AndroidApplication implements Communicator
{
    Ads ads;

    /* GAME VIEW */
    View gameView;
    Main main;
    RelativeLayout layout;

    public void log(String data){main.log(data);}
    private static final int INTERSTITIAL = 7;
    private static final int REWARD = 8;
    private static final int LINK = 9;

    @Override
    public void showToast(final String data){
        // Only logs through main; no toast is shown.
        log(data);
    }

    @Override
    public void openURL(String url)
    {
        // Throws ActivityNotFoundException if no installed app handles the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public String getPackage()
    {
        return getApplicationContext().getPackageName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        layout = new RelativeLayout(this);

		/* CREATE GAME */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // keep screen on //
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		/* GAME SETUP */
        main = new Main(this);

		/* CREATE GAME VIEW */
        gameView = initializeForView(main);
        layout.addView(gameView);
        // The window feature is requested above before this call; requesting one after content is
        // set throws.
        setContentView(layout);

        // Created last, so until here the lifecycle overrides skip it through their null checks.
        ads = new Ads(this);
    }

    /**
     * No native link is offered; showNativeLink does nothing.
     */
    public boolean hasLink(){
        return false;
    }

    public void showNativeLink()
    {
    }

    @Override
    public void showInterstitial(){
        ads.showInterstitial();
    }

    @Override
    public void showRewardVideo(final Gift gift){
        // Adapts the game's Gift to Ads.RewardListener: gift gets false when rewards are capped or
        // no provider has a video, and true only when a provider reports the reward as earned.
        ads.showReward(new Ads.RewardListener() {
            @Override
            public void onRewarded(boolean rewarded) {
                gift.onReceived(rewarded);
            }
        });

    }

    @Override
    public void onResume(){
        super.onResume();
        if(ads != null) ads.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        if(ads != null) ads.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(ads != null) ads.onDestroy();
    }

    @Override
    public void showDialog(final String title, final String desc, final String btnTitle){
        // Android dialogs must be created on the UI thread, so the build is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogMessage(title, desc, btnTitle);
            }
        });
    }

    void dialogMessage(String title, String message, String btn)
    {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        main.skipUpdate(false);
                    }

                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                main.skipUpdate(false);
            }
        }).show();
        // Updates stop right after show(); the button and a cancel (back press or outside touch)
        // both resume them.
        main.skipUpdate(true);
    }

    @Override
    public void exitDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExit();
            }
        });
    }

    void showExit()
    {
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Are you sure?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 1020 minutes from now is 17 hours.
                        if(main.menu.notifOn)
                                setNotification("Hey, come back for the adventure!", 1020 /*17 hours*/);
                        Gdx.app.exit();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                main.skipUpdate(false);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                main.skipUpdate(false);
            }
        }).show();
        main.skipUpdate(true);
    }


    @Override
    public void share(String score)
    {

        // The share text ends with a store link built from this app's package name.
        ShareCompat.IntentBuilder.from(this)
                .setText(getStr(R.string.app_name) + " is an amazing game. My best scores got " + score +
                        ", try to beat me! Playstore https://play.google.com/store/apps/details?id=" + getPackage())
                .setType("text/plain")
                .setChooserTitle("Share Via")
                .startChooser();
    }

    public String getStr(int val){return getResources().getString(val);}

    /**
     * Schedules one RTC_WAKEUP alarm a given number of minutes from now, e.g. 1020 gives 17 hours.
     * The fixed request code and FLAG_UPDATE_CURRENT make the same PendingIntent each time, so a
     * later call replaces the pending alarm and its text instead of adding one.
     */
    void setNotification(String text, int minute){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minute);
        Intent notificationIntent = new Intent(this, AlarmReceiver.class);
        notificationIntent.putExtra("title", getStr(R.string.app_name));
        notificationIntent.putExtra("text", text);

        PendingIntent broadcast = PendingIntent.getBroadcast(this, 252712, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
    }


}
