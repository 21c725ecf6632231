package com.jalretor.radiolib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the headset is unplugged.
 */
public class MyReceiverHeadset extends BroadcastReceiver {

    public interface OnEventListener {
        void OnChangeFocusAudioListener();
    }

    OnEventListener onEventListener = null;

    public void SetOnEventListener(OnEventListener l) {
        onEventListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // the sticky broadcast sent at register time is the current state, not a change
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                && intent.getIntExtra("state", -1) == 0) {
            if (onEventListener != null) {
                onEventListener.OnChangeFocusAudioListener();
            }
        }
    }
}
