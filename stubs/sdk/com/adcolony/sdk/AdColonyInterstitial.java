// Stand-in for the AdColony ad SDK (an ad service, not rebuilt). The interstitial is a plain dialog
// holding one solid view with the word "Ad": showing it reports opened, a tap on it clicked,
// dismissing it closed.
package com.adcolony.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdColonyInterstitial {
    private final Activity activity;
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(Activity activity, AdColonyInterstitialListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(106, 27, 154));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(AdColonyInterstitial.this);
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        dialog.show();
        listener.onOpened(this);
    }
}
