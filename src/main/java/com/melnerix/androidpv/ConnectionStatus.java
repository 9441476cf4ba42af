/*
 * Maps a BluetoothCOMM state code onto the action-bar title text and the animation of the app
 * sign. Each call loads a new animation and attaches it to the sign, which replaces any earlier
 * one. A connected state also notifies the activity when it implements BTconnectStatusInterface.
 */
package com.melnerix.androidpv;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import interfaces.BTconnectStatusInterface;
import melnerix.si.btcommunication.bt.BluetoothCOMM;

public class ConnectionStatus {

    static String TAG = "PV>Connection status";

    static final boolean D = false;

    /**
     * Static and synchronized, so calls from different threads run one at a time on the class
     * lock.
     */
    public static synchronized void setConnectionStatus(int connectionStatus, TextView connectionTitle, ImageView appSign, Activity target) {
        //Prepare a connect-disconnect animation
        Animation connectingAnimation = AnimationUtils.loadAnimation(target, R.anim.bt_connect_animate);
        appSign.setAnimation(connectingAnimation);

        switch (connectionStatus) {
            // disconnected
            case BluetoothCOMM.STATE_NONE:
                connectionTitle.setText(R.string.disconnected_status_AB_sign);
                connectionTitle.postInvalidate();
                connectingAnimation.cancel();
                connectingAnimation.reset();
                break;
            // connecting
            case BluetoothCOMM.STATE_CONNECTING:
                // Connecting starts the animation but leaves the current title text unchanged.
                connectingAnimation.startNow();
                break;
            // connected
            case BluetoothCOMM.STATE_CONNECTED:
                connectingAnimation.cancel();
                connectingAnimation.reset();

                connectionTitle.setText(R.string.connected_status_AB_sign);
                connectionTitle.postInvalidate();

                // Activities that don't implement the interface only get the title update.
                if (target instanceof BTconnectStatusInterface) {
                    BTconnectStatusInterface conn = (BTconnectStatusInterface) target;
                    conn.gotConnected();
                }
                break;
            // reconnecting
            case BluetoothCOMM.STATE_RECONNECTING:
                connectionTitle.setText(R.string.reconnecting_status_AB_sign);
                connectionTitle.postInvalidate();
                connectingAnimation.startNow();
                break;
            default:
                break;

        }
    }
}
