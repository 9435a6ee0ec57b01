// Stand-in for an ad network's banner view: the ad service is not rebuilt here and there is no
// network, so the banner is a plain strip with the word "Ad".
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

    private final String unitId;

    public BannerView(Context context, String unitId) {
        super(context);
        this.unitId = unitId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public String getUnitId() {
        return unitId;
    }

    /** Resumes the banner; with no network the stand-in has nothing to refresh. */
    public void resume() {
    }
}
