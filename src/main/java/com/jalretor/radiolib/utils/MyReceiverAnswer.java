/*
 * Passes ACTION_ANSWER broadcasts to one optional listener. Other actions, and any broadcast that
 * arrives while no listener is set, are ignored.
 */
package com.jalretor.radiolib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when a call is answered.
 */
public class MyReceiverAnswer extends BroadcastReceiver {

    public interface OnEventListenerAnswer {
        void OnAnswerListener();
    }

    /**
     * Holds a single listener: setting a new one replaces the old one, and setting null stops the
     * forwarding.
     */
    OnEventListenerAnswer onEventListenerAnswer = null;

    public void SetOnEventListenerAnswer(OnEventListenerAnswer l) {
        onEventListenerAnswer = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_ANSWER.equals(intent.getAction())) {
            if (onEventListenerAnswer != null) {
                onEventListenerAnswer.OnAnswerListener();
            }
        }
    }
}
