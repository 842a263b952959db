// Stand-in for the StartApp ad SDK (an ad service, not rebuilt). An ad is a plain dialog holding one
// solid view with the word "Ad": showing it reports displayed, a tap on it clicked, dismissing it
// hidden. With no active network connection there is no ad: it reports not displayed.
package com.startapp.sdk.adsbase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppAd extends Ad {
    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void showAd(Context context) {
        new StartAppAd(context).showAd();
    }

    public void loadAd() {
    }

    public void showAd() {
        showAd((AdDisplayListener) null);
    }

    public void showAd(final AdDisplayListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            if (listener != null) {
                listener.adNotDisplayed(this);
            }
            return;
        }
        Dialog dialog = new Dialog(context);
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(21, 101, 192));
        view.setGravity(Gravity.CENTER);
        dialog.setContentView(view);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.adClicked(StartAppAd.this);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.adHidden(StartAppAd.this);
                }
            });
        }
        dialog.show();
        if (listener != null) {
            listener.adDisplayed(this);
        }
    }
}
