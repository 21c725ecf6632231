// Stand-in for the keyboardvisibilityevent library's UIUtil (not served): hides the soft keyboard.
package net.yslibrary.android.keyboardvisibilityevent.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIUtil
{
    public static void hideKeyboard(Activity activity)
    {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
