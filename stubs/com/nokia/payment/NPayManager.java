/* Stand-in for the Nokia in-app payment API (a billing service, not rebuilt): it answers unpaid; nothing here ever completes a purchase. Only the members the game calls. */
package com.nokia.payment;

import javax.microedition.midlet.MIDlet;

public class NPayManager {
    private final MIDlet midlet;
    private NPayListener listener;

    public NPayManager(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void setNPayListener(NPayListener listener) {
        this.listener = listener;
    }
}
