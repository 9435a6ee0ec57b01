// Stand-in for an ad network's interstitial: the ad service is not rebuilt here and there is no
// network, so it loads at once and, shown, is a plain dialog with the word "Ad" that reports when
// it has shown and when it is closed.
package ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class InterstitialAd {

    public interface Listener {
        void onShown();

        void onClosed();
    }

    private final Context context;
    private final String unitId;
    private Listener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded interstitial once. */
    public void show() {
        loaded = false;
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextSize(48);
        text.setPadding(96, 96, 96, 96);
        Dialog dialog = new Dialog(context);
        dialog.setTitle(unitId);
        dialog.setContentView(text);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onShown();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onClosed();
            }
        });
        dialog.show();
    }
}
