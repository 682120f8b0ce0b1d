package com.lanbevio.infomoney;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanbevio.infomoney.splash.SplashActivity;

/**
 * Base of the app's screens that can be reached from outside the app. The splash ("justSplash")
 * shows over such a screen when it is the first one of the app, opened from a notification or a
 * link, and again when the user comes back to it from outside the app. Coming back from another
 * screen of the app, or from a share chooser marked with isFromChooser, shows no splash.
 */
public class iSplashActivity extends AppCompatActivity {

    protected boolean isFromChooser;
    private boolean leftToOwnScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && InfoMoneyMainActivity.getInstance() == null && !(this instanceof InfoMoneyMainActivity)) {
            showSplash();
        }
    }

    /**
     * Marks that the share chooser is about to open, so coming back from it shows no splash.
     */
    public void setIsFromChooser() {
        isFromChooser = true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        leftToOwnScreen = intent.getComponent() != null && getPackageName().equals(intent.getComponent().getPackageName());
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!leftToOwnScreen && !isFromChooser) {
            showSplash();
        }
        leftToOwnScreen = false;
        isFromChooser = false;
    }

    private void showSplash() {
        Intent splash = new Intent(this, SplashActivity.class);
        splash.putExtra(SplashActivity.JUST_SPLASH, true);
        startActivity(splash);
        overridePendingTransition(0, 0);
    }
}
