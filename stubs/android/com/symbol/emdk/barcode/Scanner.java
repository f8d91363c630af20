// Stand-in for Zebra EMDK's Scanner (a device): simulateRead(data) delivers a read, as the hardware would, to every enabled scanner with a read pending.
package com.symbol.emdk.barcode;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * enable() reports IDLE to the status listeners; read() then arms the scanner, and a simulated read
 * is delivered to the data listeners followed by IDLE again. Listeners are called on the main looper.
 */
public final class Scanner {
    private static final CopyOnWriteArrayList<Scanner> ENABLED = new CopyOnWriteArrayList<>();

    private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private TriggerType triggerType = TriggerType.HARD;
    private ScannerConfig config = new ScannerConfig();
    private volatile boolean readPending;

    Scanner() {
    }

    /** Posts a read of data to every enabled scanner with a read pending. Returns false when there is none. */
    public static boolean simulateRead(String data) {
        boolean delivered = false;
        for (Scanner scanner : ENABLED) {
            if (scanner.readPending) {
                scanner.readPending = false;
                ScanDataCollection scan = new ScanDataCollection(data);
                for (DataListener listener : scanner.dataListeners) {
                    scanner.mainThread.post(() -> listener.onData(scan));
                }
                scanner.reportIdle();
                delivered = true;
            }
        }
        return delivered;
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public void enable() {
        ENABLED.addIfAbsent(this);
        reportIdle();
    }

    public void disable() {
        ENABLED.remove(this);
        readPending = false;
    }

    public void release() {
        disable();
        dataListeners.clear();
        statusListeners.clear();
    }

    public boolean isEnabled() {
        return ENABLED.contains(this);
    }

    public boolean isReadPending() {
        return readPending;
    }

    /** Waits for the next read. */
    public void read() throws ScannerException {
        if (!isEnabled()) {
            throw new ScannerException("The scanner is not enabled");
        }
        readPending = true;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public ScannerConfig getConfig() {
        return config;
    }

    /** Kept and given back by getConfig; the stand-in decodes whatever it is given. */
    public void setConfig(ScannerConfig config) {
        this.config = config;
    }

    private void reportIdle() {
        StatusData idle = new StatusData(StatusData.ScannerStates.IDLE);
        for (StatusListener listener : statusListeners) {
            mainThread.post(() -> listener.onStatus(idle));
        }
    }

    public enum TriggerType {
        HARD
    }

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }
}
