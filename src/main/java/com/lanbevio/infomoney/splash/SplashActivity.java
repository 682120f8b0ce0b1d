/*
 * Splash screen that fills a gold progress bar over two seconds, then either closes itself or
 * opens the main activity. A CountDownTimer started in onCreate drives the bar. onPause cancels
 * the timer and finishes, so leaving the screen early never reaches onFinish.
 */
package com.lanbevio.infomoney.splash;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.R;

public class SplashActivity extends AppCompatActivity {
    public static String TAG = "SplashActivity";
    public static String JUST_SPLASH = "justSplash";
    /**
     * In milliseconds. With a 40 ms tick and 2 points per tick, 2000 / 40 = 50 ticks gives about
     * 100 progress.
     */
    private static int SPLASH_DURATION = 2000;

    private ProgressBar mProgressBar;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, the window may extend past the screen decorations.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progressBarSplash);
        // SRC_IN keeps the drawable's shape but paints it in the gold colour.
        mProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.infoMoneyGold), PorterDuff.Mode.SRC_IN);
        mProgressBar.setProgress(0);

        countDownTimer = new CountDownTimer(SPLASH_DURATION, 40) {
            @Override
            public void onTick(long l) {
                mProgressBar.setProgress(mProgressBar.getProgress() + 2);
            }

            @Override
            public void onFinish() {
                // Set to 100 directly because the ticks that actually fire may fall short of
                // filling the bar.
                mProgressBar.setProgress(100);

                // With the JUST_SPLASH extra, the screen only closes with a fade, returning to
                // whatever launched it.
                if(getIntent().hasExtra(JUST_SPLASH)) {
                    finish();
                    overridePendingTransition(0, R.anim.fade_out);
                } else {
                    // após a splash, ir para a main
                    Intent i = new Intent(SplashActivity.this, InfoMoneyMainActivity.class);
                    // If a main activity is already in the task, the activities above it are
                    // cleared.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    finish();
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(countDownTimer!=null){
            countDownTimer.cancel();
            finish();
        }

    }
}
