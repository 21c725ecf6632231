// Stand-in for mediarouter-v7's cast button (com.android.support:mediarouter-v7 is not served): no cast device, so it shows nothing.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    public MediaRouteButton(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // no route to show: takes no room
        setMeasuredDimension(0, 0);
    }
}
