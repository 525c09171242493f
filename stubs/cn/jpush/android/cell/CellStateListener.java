package cn.jpush.android.cell;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Stand-in for the JPush push SDK's phone-state listener (the SDK itself is not to be had here):
 * keeps the collector's signal strength current and makes it read the cell again when it changes.
 */
public class CellStateListener extends PhoneStateListener {

    private final CellInfoCollector collector;

    public CellStateListener(CellInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength s) {
        collector.signalStrength = s.isGsm() ? s.getGsmSignalStrength() : s.getCdmaDbm();
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        collector.loaded = false;
    }
}
