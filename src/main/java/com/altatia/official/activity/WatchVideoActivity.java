/*
 * Runs a watch-video reward screen where collecting points is tied to an interstitial ad: AdColony
 * is asked first, and StartApp is the fallback when AdColony has no fill. The target count, bonus
 * amount, instant amount and token come from the launching Intent, and watch progress `spc` is
 * stored in SharedPrefManager. Each tap below the target requests an ad and opens a points dialog.
 * Collecting those points starts a 20-second cooldown and an instant claim request, and the
 * cooldown's end increments and stores the count. Once the target is reached, a separate bonus
 * control opens a dialog whose ad click sends the bonus claim.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.altatia.official.CallBacks;
import com.altatia.official.R;
import com.altatia.official.app.ErrorCustom;
import com.altatia.official.app.GeoLocationTask;
import com.altatia.official.constant.Constants;
import com.altatia.official.utils.RequestHandler;
import com.altatia.official.utils.SharedPrefManager;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdColony must be configured and `adcolony_options` built in `onCreate` before any interstitial
 * request, because every request here passes those options.
 */
public class WatchVideoActivity extends AppCompatActivity {
    private StartAppAd startAppAd;
    private LinearLayout btnWatchVideoPlay;
    private TextView tvWatchProgress;
    private TextView tvWatchAdsView;
    /**
     * Bonus control kept hidden and disabled until `updateWatchBtnText` sees that the target is
     * reached.
     */
    private LinearLayout getbonus_layout;
    private CountDownTimer counter_c;
    /**
     * Shared request options for every interstitial request, with AdColony's confirmation and
     * results dialogs turned off.
     */
    private AdColonyAdOptions adcolony_options;

    protected  int spc = 0;
    protected  int spc_target = 3;
    protected  int bonus_cpc = 75;
    /**
     * All four counters are overwritten in `onCreate` by Intent extras that default to 0, so a
     * missing TARGET makes the bonus available at once.
     */
    protected  int instant_cpc = 100;

    /**
     * Token sent as `hashs`; it starts from the TOKEN extra and is replaced after each successful
     * instant claim.
     */
    int tokenM = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);
        CallBacks.loginAuth(this);
        new GeoLocationTask(this);
        spc_target = getIntent().getIntExtra("TARGET",0);
        bonus_cpc = getIntent().getIntExtra("BONUS_CPC",0);
        tokenM = getIntent().getIntExtra("TOKEN",0);
        instant_cpc = getIntent().getIntExtra("CPC",0);
        // Restores the stored watch count so progress survives leaving and reopening the screen.
        spc = SharedPrefManager.getInstance(this).getWatchPos();

        btnWatchVideoPlay = findViewById(R.id.btnWatchVideoPlay);
        tvWatchProgress = findViewById(R.id.tvWatchProgress);
        tvWatchAdsView = findViewById(R.id.tvWatchAdsView);
        getbonus_layout = findViewById(R.id.getbonus_layout);

        // Registers the app and zone ids with AdColony; `loadAds` and both dialog flows request
        // interstitials from this same zone.
        AdColony.configure(this, new AdColonyAppOptions().setKeepScreenOn(true), Constants.ADCOLONY_APP_ID, Constants.ADCOLONY_ZONE_ID);

        // The ad metadata uses fixed values for age, education and gender, and they are the same
        // for every user.
        AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                .setUserAge(20)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");

        adcolony_options = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false)
                .setUserMetadata(metadata);

        // Hidden first, so the bonus control shows only if the later `updateWatchBtnText` call
        // finds the target met.
        getbonus_layout.setEnabled(false);
        getbonus_layout.setVisibility(View.GONE);
        // 20-second cooldown with 1-second ticks, started only when an instant-claim ad opens.
        counter_c = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Re-disabling on every tick keeps the play button locked for the whole cooldown.
                btnWatchVideoPlay.setEnabled(false);
                tvWatchAdsView.setText("Wait "+(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The count grows only after a full cooldown, so an ad that never opens adds no
                // progress.
                spc++;
                SharedPrefManager.getInstance(WatchVideoActivity.this).updateWatchPos(spc);
                btnWatchVideoPlay.setEnabled(true);
                updateWatchBtnText();
            }
        };

        btnWatchVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAd();
            }
        });

        // Runs after the views and the bonus control are set up, because it can make that control
        // visible.
        updateWatchBtnText();

        getbonus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, so the bonus dialog opens only when the count has
                // reached the target.
                if(spc >= spc_target)
                {
                    winModal(bonus_cpc, 2);
                }
            }
        });

        //AD-Controller
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();
        // `loadAds` follows right away, so opening the screen can trigger both a StartApp ad and
        // an AdColony request.
        startAppAd.showAd();
        loadAds();
    }

    /**
     * Resets the label to "Watch Video" and shows progress as count/target. When the count reaches
     * the target, for example 3/3, it reveals and enables the bonus control and relabels the
     * button.
     */
    private void updateWatchBtnText() {
        tvWatchProgress.setText(spc+"/"+spc_target);
        tvWatchAdsView.setText("Watch Video");
        if(spc >= spc_target)
        {
            getbonus_layout.setEnabled(true);
            getbonus_layout.setVisibility(View.VISIBLE);
            tvWatchAdsView.setText("Claim Bonus");

        }
    }

    /**
     * At the target it only locks the play button, leaving the bonus control as the way forward.
     * Below the target it requests an interstitial and then opens the instant dialog with
     * `instant_cpc` points.
     */
    private void callAd() {
        if(spc >= spc_target)
        {
            btnWatchVideoPlay.setEnabled(false);
        }else{
            Log.d("5656","Call The Ads");
            loadAds();
            winModal(instant_cpc, 1);

        }
    }

    /**
     * Opens a full-screen dialog that cannot be cancelled and shows `points`. Its collect button
     * requests an AdColony interstitial and falls back to StartApp on no fill; state 2 claims the
     * bonus on an ad click, and any other state claims `points` when the ad opens.
     */
    public void winModal(int points, int state)
    {
        Dialog dialog = new Dialog(WatchVideoActivity.this);
        dialog.setContentView(R.layout.dialogue_for_point);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations=R.style.Don_to_up;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView=dialog.findViewById(R.id.wincointext);
        textView.setText("Congratulation You Got "+points+" Points");
        dialog.findViewById(R.id.collectid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Bonus flow: `check_bonus` runs only from an ad's click callback, either the
                // AdColony one or the StartApp fallback one.
                if(state == 2)
                {
                    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial ad) {
                            // A filled request is shown at once; nothing is kept for later use.
                            ad.show();
                        }
                        @Override
                        public void onClicked(AdColonyInterstitial ad) {
                            check_bonus(tokenM);
                            Log.d("adsStartApp","Call Bonus Ads Clicked");
                        }
                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                            Toast.makeText(WatchVideoActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();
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
                                    Toast.makeText(WatchVideoActivity.this, "No Ads Found! - Try Again", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    };

                    AdColony.requestInterstitial(Constants.ADCOLONY_ZONE_ID, listener, adcolony_options);
                    Log.d("adsStartApp","Call Bonus Ads");
                }else{
                    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial ad) {
                            ad.show();
                        }
                        @Override
                        public void onClosed(AdColonyInterstitial ad) {
                        }
                        @Override
                        public void onOpened(AdColonyInterstitial ad) {
                            counter_c.start();
                            check_instant(tokenM, points);
                        }
                        @Override
                        public void onRequestNotFilled(AdColonyZone zone) {
                            Toast.makeText(WatchVideoActivity.this, "No Ads Found! Trying Second", Toast.LENGTH_SHORT).show();
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                }

                                @Override
                                public void adDisplayed(Ad ad) {
                                    counter_c.start();
                                    check_instant(tokenM, points);
                                }

                                @Override
                                public void adClicked(Ad ad) {
                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    Toast.makeText(WatchVideoActivity.this, "No Ads Found! - Try Again", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    };
                    AdColony.requestInterstitial(Constants.ADCOLONY_ZONE_ID, listener, adcolony_options);
                    Log.d("adsStartApp","Call Second Ads");
                }
            }
        });
        // Without cancel, the collect button is the only way out of the dialog, so an ad request
        // always follows it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts the instant claim with the stored identity fields, the current token and the points
     * amount as `pad`. A successful response replaces `tokenM`; a server error message, a JSON
     * failure or a network failure shows an error dialog.
     */
    private void check_instant(final int token, final int pad)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://rewards-api.example/api/v1/watch_instant_claim.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            //if no error in response
                            if (!obj.getBoolean("error")) {
                                // Later claims send this new token, so each claim depends on the
                                // previous response having arrived.
                                tokenM = obj.getInt("token");

                            }
                            else {
                                CallBacks.showError(WatchVideoActivity.this,obj.getString("message"), false,true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ErrorCustom(WatchVideoActivity.this, true,false, "Something Went Wrong!"+e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new ErrorCustom(WatchVideoActivity.this, true,false, "Something Went Wrong!"+error);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The `email` field is filled from `getMobile()` as the code stands.
                params.put("email", SharedPrefManager.getInstance(WatchVideoActivity.this).getMobile());
                params.put("hash", SharedPrefManager.getInstance(WatchVideoActivity.this).getUserHash());
                params.put("hashs", String.valueOf(token));
                params.put("pad", String.valueOf(pad));
                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Posts the bonus claim with the identity fields and the token. On success it marks the task
     * finished, disables the bonus control and stores progress 0, while `spc` in memory keeps its
     * value until the screen is reopened.
     */
    private void check_bonus(final int token)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://rewards-api.example/api/v1/watch_bonus_claim.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            //if no error in response
                            if (!obj.getBoolean("error")) {
                                tvWatchAdsView.setText("Task Finished");
                                getbonus_layout.setEnabled(false);
                                SharedPrefManager.getInstance(WatchVideoActivity.this).updateWatchPos(0);

                            }
                            else {
                                CallBacks.showError(WatchVideoActivity.this,obj.getString("message"), false,true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ErrorCustom(WatchVideoActivity.this, true,false, "Something Went Wrong!"+e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new ErrorCustom(WatchVideoActivity.this, true,false, "Something Went Wrong!"+error);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", SharedPrefManager.getInstance(WatchVideoActivity.this).getMobile());
                params.put("hash", SharedPrefManager.getInstance(WatchVideoActivity.this).getUserHash());
                params.put("hashs", String.valueOf(token));
                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Requests one AdColony interstitial and shows it when filled; on no fill it shows a StartApp
     * ad instead. No claim or cooldown is tied to these ads.
     */
    private void loadAds() {
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                ad.show();
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                StartAppAd.showAd(WatchVideoActivity.this);
            }
        };

        AdColony.requestInterstitial(Constants.ADCOLONY_ZONE_ID, listener, adcolony_options);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops `onFinish` from updating views and stored progress after the
        // activity is gone.
        counter_c.cancel();
        super.onDestroy();
    }
}
