// Stand-in registry for the app's BLE wearables: which stand-in devices are switched on (the BleManager replacement
// scans and connects through it), and the device-name prefixes (the app's R.string.*_name values) new stand-ins
// are given.
package standin.ble;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInDevices {

    /** String resource names whose values decide how a device encodes its replies (see StandInDevice). */
    public static final String[] NAME_KEYS = {"shushenyi_name", "liantishushenyi_name", "beijia_name", "zhendongwenxiong_name", "bra_name"};

    private static final Map<String, String> prefixes = new HashMap<>();
    private static final Map<String, StandInDevice> switchedOn = new LinkedHashMap<>();

    private StandInDevices() {
    }

    /** Keys are string resource names such as "shushenyi_name", values the name prefixes. */
    public static void setNamePrefixes(Map<String, String> keyToPrefix) {
        prefixes.clear();
        prefixes.putAll(keyToPrefix);
    }

    /** Reads the prefixes from the app's own string resources. */
    public static void useAppNamePrefixes(Context context) {
        Map<String, String> map = new HashMap<>();
        for (String key : NAME_KEYS) {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (id != 0) {
                map.put(key, context.getString(id));
            }
        }
        setNamePrefixes(map);
    }

    /** A new stand-in with the current prefixes, switched on. The MAC must be "AA:BB:CC:DD:EE:FF" (any case). */
    public static StandInDevice switchOn(String name, String mac) {
        return new StandInDevice(name, mac, prefixes).switchOn();
    }

    public static StandInDevice find(String mac) {
        return mac == null ? null : switchedOn.get(mac.toUpperCase());
    }

    public static List<StandInDevice> switchedOn() {
        return new ArrayList<>(switchedOn.values());
    }

    public static void switchOffAll() {
        for (StandInDevice device : switchedOn()) {
            device.switchOff();
        }
    }

    static void add(StandInDevice device) {
        switchedOn.put(device.getMac(), device);
    }

    static void remove(StandInDevice device) {
        switchedOn.remove(device.getMac(), device);
    }
}
