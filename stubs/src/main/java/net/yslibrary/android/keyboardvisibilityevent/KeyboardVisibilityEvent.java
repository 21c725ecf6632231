// Stand-in for the keyboardvisibilityevent library (not served): a small replacement.
// The keyboard counts as open when the window's visible frame is shorter than the root view
// by more than 15%; each listener is told when that state changes, from a global layout listener.
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityEvent
{
    private static final float KEYBOARD_RATIO = 0.15f;

    public static void setEventListener(final Activity activity, final KeyboardVisibilityEventListener listener)
    {
        final View contentRoot = activity.findViewById(android.R.id.content);
        contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // each listener keeps its own last state
            private boolean wasOpen = isKeyboardVisible(activity);

            @Override
            public void onGlobalLayout()
            {
                boolean isOpen = isKeyboardVisible(activity);
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        });
    }

    public static boolean isKeyboardVisible(Activity activity)
    {
        View contentRoot = activity.findViewById(android.R.id.content);
        int rootHeight = contentRoot.getRootView().getHeight();
        if (rootHeight <= 0) {
            return false;
        }
        Rect visible = new Rect();
        contentRoot.getWindowVisibleDisplayFrame(visible);
        return rootHeight - visible.height() > rootHeight * KEYBOARD_RATIO;
    }
}
