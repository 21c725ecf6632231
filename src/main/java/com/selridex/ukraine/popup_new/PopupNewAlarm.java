/*
 * A popup page, built from its own layout, is attached to the given container as soon as it is
 * constructed. Tapping the block area hides it and stores a flag, which
 * isPopupNewAlarmHasBeenDisplayed then reports as true.
 */
package com.selridex.ukraine.popup_new;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class PopupNewAlarm extends MyPage {

    RelativeLayout container;
    TextView tv_ok;
    MainActivity mainActivity;
    LinearLayout ll_block;

    public PopupNewAlarm(final MainActivity mainActivity, RelativeLayout container)
    {
        super(View.inflate(mainActivity,R.layout.popup_new_alarm,null),false);

        this.container = container;
        container.addView(root);

        mainActivity.mf.setBoldToAll(root);

        tv_ok = (TextView)root.findViewById(R.id.tv_ok);
        ll_block = (LinearLayout)root.findViewById(R.id.ll_block);
        // The listener uses the final constructor parameter, not the field, so it works even
        // though the field is only assigned afterwards.
        ll_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisplayed(false);
                // The popup is hidden before the flag is written.
                mainActivity.myBddParam.setPopupNewAlarmHasBeenDisplayed();
            }
        });


        this.mainActivity = mainActivity;
    }

}
