// Stand-in for the cast device (Google Cast through mediarouter, not served here): no device is ever connected.
package com.jalretor.radiolib.cast;

public class MyCast {

    // no cast device here, so never connected
    private boolean connecte = false;

    public boolean isConnectedToCast() {
        return connecte;
    }

    /** volume of the cast device, 0..100; nothing to set while unconnected */
    public void setVolume(int volume) {
    }
}
