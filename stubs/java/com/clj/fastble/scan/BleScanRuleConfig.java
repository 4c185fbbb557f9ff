// Replacement for the FastBle library's BleScanRuleConfig and its Builder, written from the app's calls
// (service/BleService.setScanRule): name and MAC filters, the autoConnect flag and the scan timeout.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {

    private UUID[] serviceUuids;
    private String[] deviceNames;
    private boolean fuzzy;
    private String deviceMac;
    private boolean autoConnect;
    private long scanTimeOut = 10000;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    /**
     * A device passes when the MAC filter is empty or equal (any case), and the name list is empty or one name
     * equals the device name (fuzzy: is contained in it). Service UUIDs are not advertised by the stand-ins, so
     * they are not filtered on.
     */
    public boolean matches(String name, String mac) {
        if (deviceMac != null && !deviceMac.isEmpty() && !deviceMac.equalsIgnoreCase(mac)) {
            return false;
        }
        if (deviceNames == null || deviceNames.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String n : deviceNames) {
            if (n != null && (fuzzy ? name.contains(n) : name.equals(n))) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {

        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
