/*
 * Runs a spin-the-wheel reward screen where each spin ends in a points dialog, and collecting
 * those points is tied to showing an ad. The target spin count, bonus amount and starting token
 * come from the launching Intent, and the spin progress `spc` is stored in SharedPrefManager. A
 * click either spins the wheel or, once `spc` reaches the target, opens the bonus dialog. The
 * rotation listener maps the wheel's final angle to points and calls `winModal`. Collecting
 * instant points starts a 20-second cooldown whose end increments and stores `spc`, and the bonus
 * claim request resets the stored progress to 0.
 */
package com.altatia.official.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.altatia.official.CallBacks;
import com.altatia.official.R;
import com.altatia.official.app.ErrorCustom;
import com.altatia.official.app.GeoLocationTask;
import com.altatia.official.utils.RequestHandler;
import com.altatia.official.utils.SharedPrefManager;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the animation listener so the wheel's RotateAnimation reports its start and end back
 * here, which drives the button lock and the points lookup.
 */
public class SpinActivity extends AppCompatActivity implements Animation.AnimationListener {
    private StartAppAd startAppAd;
    private LinearLayout btnSpinPLay;
    private TextView tvBtnSpin;
    private TextView tvSpinProgress;
    /**
     * Number of wheel segments, so each segment spans 360/12 = 30 degrees in the angle-to-segment
     * formula used when a spin ends.
     */
    int intNumber=12;
    /**
     * True while no spin is running; `onClickButtonRotation` does nothing when it is false, so
     * taps during a spin cannot stack animations.
     */
    boolean blnButtonRotation=true;
    /**
     * Resting angle of the wheel, kept in 0..359, and used as the start angle of the next spin and
     * as the input for the segment lookup.
     */
    long lngDegrees=0;
    /**
     * Spins counted so far; it only grows in the cooldown's `onFinish` and is reloaded from
     * SharedPrefManager on each `onCreate`.
     */
    protected  int spc = 0;
    protected  int spc_target = 3;
    /**
     * The initializer values here are always replaced in `onCreate` by Intent extras that default
     * to 0.
     */
    protected  int bonus_cpc = 75;
    private CountDownTimer counter_c;

    ImageView imageRoulette;
    /**
     * Value sent as `hashs` in both claim requests; it starts from the TOKEN extra and is replaced
     * by the server's `token` after each successful instant claim.
     */
    int tokenM = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);
        CallBacks.loginAuth(this);
        // A missing TARGET extra gives 0, and then `spc >= spc_target` holds at once, so the
        // button opens the bonus dialog instead of spinning.
        spc_target = getIntent().getIntExtra("TARGET",0);
        bonus_cpc = getIntent().getIntExtra("BONUS_CPC",0);
        tokenM = getIntent().getIntExtra("TOKEN",0);
        spc = SharedPrefManager.getInstance(this).getSpinPos();

        imageRoulette= findViewById(R.id.spinner_logo);
        btnSpinPLay = findViewById(R.id.btnSpinPLay);
        tvBtnSpin = findViewById(R.id.tvBtnSpin);
        tvSpinProgress = findViewById(R.id.tvSpinProgress);
        // Must run after the views are looked up, because it writes to `tvSpinProgress` and
        // `tvBtnSpin`.
        updateSpinBtnText();
        // 20-second cooldown with 1-second ticks, started only when an ad shows after points are
        // collected.
        counter_c = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button locked even if something re-enables it
                // during the cooldown.
                btnSpinPLay.setEnabled(false);
                tvBtnSpin.setText("Wait "+(millisUntilFinished / 1000));
            }
            @Override
            public void onFinish() {
                spc++;
                btnSpinPLay.setEnabled(true);
                // "Play" is set before `updateSpinBtnText`, so that call can still overwrite it
                // with "Claim Bonus" once the new count reaches the target.
                tvBtnSpin.setText("Play");
                SharedPrefManager.getInstance(SpinActivity.this).updateSpinPos(spc);
                updateSpinBtnText();
            }
        };
        btnSpinPLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAd();
            }
        });

        //AD-Controller
        startAppAd = new StartAppAd(SpinActivity.this);
        // The ad is loaded and then shown right away, so the screen opens with an ad when one is
        // available.
        startAppAd.loadAd();
        startAppAd.showAd();
        new GeoLocationTask(this);
        //AD-Controller
    }

    /**
     * Shows progress as count/target, for example 2/3, and switches the label to the claim text
     * once the target is reached; below the target it leaves the label alone.
     */
    private void updateSpinBtnText() {
        tvSpinProgress.setText(spc+"/"+spc_target);
        if(spc >= spc_target)
        {
            tvBtnSpin.setText("Claim Bonus");
        }
    }

    /**
     * Routes a button tap: with the target reached it skips spinning and opens the bonus dialog in
     * state 2; otherwise it starts a spin.
     */
    private void callAd() {
        if(spc >= spc_target)
        {
            winModal(bonus_cpc, 2);
        }else{
            onClickButtonRotation();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Locking both the flag and the button on start blocks a new spin until `onAnimationEnd`
        // releases them.
        blnButtonRotation=false;
        btnSpinPLay.setEnabled(false);
    }

    /**
     * Shows an ad, then turns the stored angle into a segment number: for lngDegrees 160,
     * floor(160/30) = 5 and 12 - 5 = 7, which gives 20 points. Because the angle is in 0..359, the
     * floor is 0..11 and the segment is always 1..12. The spin lock is released afterwards.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        //AD-Controller
        StartAppAd.showAd(this);
        Log.d("adsStartApp","Call First Ads");
        //AD-Controller

        callBackNumber((int) (intNumber - Math.floor(lngDegrees / (360.0 / intNumber))));
        blnButtonRotation=true;
        btnSpinPLay.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Spins by a random 1501..1860 degrees from the current angle. For example, a random value of
     * 100 gives 1600 degrees, a 1600 ms run, and a new resting angle of 1600 % 360 = 160.
     */
    public void onClickButtonRotation(){
        if(blnButtonRotation){
            // The same number is used both as the rotation in degrees and as the duration in
            // milliseconds, so longer spins also last longer.
            long lngDurationAnimation=1500+(new Random().nextInt(360)+1);
            RotateAnimation rotateAnimation=new RotateAnimation(lngDegrees,lngDegrees+ lngDurationAnimation,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
            // The angle is updated before the animation plays, so `onAnimationEnd` reads the final
            // position, reduced modulo 360.
            lngDegrees=(lngDegrees+ lngDurationAnimation)%360;
            rotateAnimation.setDuration(lngDurationAnimation);
            // `setFillAfter` keeps the wheel drawn at its end angle, so the next spin, which
            // starts from `lngDegrees`, begins where the wheel visibly stopped.
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new DecelerateInterpolator());
            rotateAnimation.setAnimationListener(this);
            imageRoulette.setAnimation(rotateAnimation);
            imageRoulette.startAnimation(rotateAnimation);
        }
    }
    /**
     * Maps a segment number 1..12 to its points value; any other number returns 0, which
     * `callBackNumber` treats as a miss.
     */
    public int posToAmount(int a){
        switch (a){
            case 1: return 250;
            case 2: return 350;
            case 3: return 500;
            case 4: return 1;
            case 5: return 5;
            case 6: return 10;
            case 7: return 20;
            case 8: return 50;
            case 9:return 75;
            case 10: return 100;
            case 11:return 150;
            case 12: return 200;
        }
        return 0;
    }
    /**
     * The parameter shadows the `intNumber` field, so the lookup here uses the segment number and
     * not the segment count.
     */
    public void callBackNumber(int intNumber){
        if(posToAmount(intNumber) == 0) {
            Toast.makeText(this, "This Spin Missed", Toast.LENGTH_SHORT).show();
        }else
        {
            winModal(posToAmount(intNumber), 1);

        }
    }

    /**
     * Opens a full-screen dialog that cannot be cancelled and shows `points`. Its collect button
     * picks the ad flow by `state`: 2 is the bonus claim, and any other value is the instant claim
     * for `points`.
     */
    public void winModal(int points, int state)
    {
        Dialog dialog = new Dialog(SpinActivity.this);
        dialog.setContentView(R.layout.dialogue_for_point);
        // The window is stretched to full screen with a transparent background, so the layout's
        // own drawing fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations=R.style.Don_to_up;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView=dialog.findViewById(R.id.wincointext);
        textView.setText("Congratulation You Got "+points+" Points");
        dialog.findViewById(R.id.collectid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // In the bonus flow, the bonus request is sent only if the user clicks the
                // displayed ad, not when the ad merely shows or is hidden.
                if(state == 2)
                {
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                            check_bonus(tokenM);
                            Log.d("adsStartApp","Call Bonus Ads Clicked");
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            Toast.makeText(SpinActivity.this, "No Ads Found! - Try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.d("adsStartApp","Call Bonus Ads");
                }else{
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            // Loads the next ad when this one closes, so a later `showAd` has one
                            // ready.
                            startAppAd.loadAd();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            // The cooldown and the instant claim both start as soon as the ad is
                            // displayed; if the ad fails, only a toast appears and nothing is
                            // counted or claimed.
                            counter_c.start();
                            check_instant(tokenM, points);
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            Toast.makeText(SpinActivity.this, "No Ads Found! - Try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.d("adsStartApp","Call Second Ads");
                }
            }
        });
        // Without cancel, the collect button is the only way out of the dialog, so an ad flow
        // always starts from it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts the instant points claim with the stored identity fields, the current token and the
     * points amount as `pad`. A successful response replaces `tokenM`; a server error message, a
     * JSON failure or a network failure shows an error dialog.
     */
    private void check_instant(final int token, final int pad)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://rewards-api.example/api/v1/spin_instant_claim.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            //if no error in response
                            if (!obj.getBoolean("error")) {
                                // The next claim sends this new token, so claims depend on each
                                // earlier response having arrived.
                                tokenM = obj.getInt("token");
                            }
                            else {
                                CallBacks.showError(SpinActivity.this,obj.getString("message"), false,true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ErrorCustom(SpinActivity.this, true,false, "Something Went Wrong!"+e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new ErrorCustom(SpinActivity.this, true,false, "Something Went Wrong!"+error);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The `email` field is filled from `getMobile()` as the code stands.
                params.put("email", SharedPrefManager.getInstance(SpinActivity.this).getMobile());
                params.put("hash", SharedPrefManager.getInstance(SpinActivity.this).getUserHash());
                params.put("hashs", String.valueOf(token));
                params.put("pad", String.valueOf(pad));
                return params;
            }
        };

        // Volley runs the request off the main thread and calls the listeners back on it, so the
        // view updates in them need no extra handoff.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Posts the bonus claim with the identity fields and the token. On success it locks the
     * button, marks the task finished and stores progress 0, while `spc` in memory keeps its value
     * until the screen is reopened.
     */
    private void check_bonus(final int token)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://rewards-api.example/api/v1/spin_bonus_claim.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            //if no error in response
                            if (!obj.getBoolean("error")) {
                                btnSpinPLay.setEnabled(false);
                                tvBtnSpin.setText("Task Finished");
                                SharedPrefManager.getInstance(SpinActivity.this).updateSpinPos(0);
                            }
                            else {
                                CallBacks.showError(SpinActivity.this,obj.getString("message"), false,true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ErrorCustom(SpinActivity.this, true,false, "Something Went Wrong!"+e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new ErrorCustom(SpinActivity.this, true,false, "Something Went Wrong!"+error);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", SharedPrefManager.getInstance(SpinActivity.this).getMobile());
                params.put("hash", SharedPrefManager.getInstance(SpinActivity.this).getUserHash());
                params.put("hashs", String.valueOf(token));
                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops `onFinish` from changing views and preferences after the
        // activity is destroyed.
        counter_c.cancel();
        super.onDestroy();
    }
}
