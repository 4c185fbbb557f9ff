// Stand-in for one of the app's BLE wearables (shapers, bras, back clip, pants, waist, belt), used in place of
// hardware under Robolectric. It exposes the GATT services the app looks up (command service A899FFC0 with FFC1
// write / FFC2 notify, battery 180F/2A19, device information 180A/2A26/2A27) and answers the app's command frames
// (util/bltutil/BleCommandUtil) with notifications encoded from the readings set on it, in the layouts the app's
// decoders read. The kind it plays follows from its name and the app's name prefixes (R.string.*_name values,
// passed in): "shushenyi_name" sends pressures as the sensor's raw value, "liantishushenyi_name"/"beijia_name"
// send posture as magnitude + sign, "liantishushenyi_name" sends 24-byte history records, and
// "zhendongwenxiong_name"/"bra_name" is the massage bra (heat/vibrate commands); every other kind answers the common
// commands. Frames are C0 cmd lenH lenL payload check, check = XOR of the bytes before it ^ 0xCA; incoming frames
// with a wrong length or check are dropped.
package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInDevice {

    public static final UUID COMMAND_SERVICE = UUID.fromString("A899FFC0-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID COMMAND_WRITE = UUID.fromString("A899FFC1-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID COMMAND_NOTIFY = UUID.fromString("A899FFC2-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");

    /** Pressure channel (AN0..AN7) carried by each payload byte of an ADC reply or history record. */
    private static final int[] WIRE_CHANNELS = {4, 0, 1, 5, 7, 6, 2, 3};

    /** The central's end of a connection (the BleManager replacement). */
    public interface Link {
        void notify(UUID characteristic, byte[] value);

        void lost();
    }

    private final String name;
    private final String mac;
    private final Map<String, String> prefixes;
    private boolean on;
    private Link link;
    private final List<String> received = new ArrayList<>();

    // readings
    private int rssi = -60;
    private boolean worn = true;
    private int heart, sbp, dbp;
    private double roll, pitch, yaw;
    private int steps;
    private final long stepStart;
    private final int[] pressures = new int[8];
    private int battery = 100;
    private boolean charging;
    private int beltLength;
    private int weight;
    private String firmware = "V1.0";
    private String hardware = "V1.0";

    // state the app sets
    private long clockOffset;
    private int measureInterval;
    private boolean smb;
    private boolean heatOpen, vibrateOpen;
    private int heatLevel, vibrateModel, vibrateLevel;

    // history, oldest first, and how many records the last transfer sent
    private final List<byte[]> stepHistory = new ArrayList<>();
    private final List<Object[]> otherHistory = new ArrayList<>();
    private int stepSent, otherSent;

    /** namePrefixes: string resource name ("shushenyi_name", ...) to the prefix it holds. */
    public StandInDevice(String name, String mac, Map<String, String> namePrefixes) {
        this.name = name;
        this.mac = mac.toUpperCase();
        this.prefixes = new HashMap<>(namePrefixes);
        stepStart = trueNow();
        // Until the app sets the date, the clock counts seconds since the device was made.
        clockOffset = -stepStart;
    }

    // ---------------------------------------------------------------- power and air side

    public StandInDevice switchOn() {
        on = true;
        StandInDevices.add(this);
        bluetoothDevice();
        return this;
    }

    /** Also ends a connection: the central sees the link time out. */
    public void switchOff() {
        on = false;
        StandInDevices.remove(this);
        Link l = link;
        link = null;
        if (l != null) {
            l.lost();
        }
    }

    /** The phone's BluetoothDevice for this MAC, named as the stack would name it after seeing the device. */
    public BluetoothDevice bluetoothDevice() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        try {
            Object shadow = shadowOf(device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in devices need Robolectric's Bluetooth shadows", e);
        }
        return device;
    }

    /** Takes a connection: registers this device's services on the gatt (for discoverServices). */
    public boolean accept(BluetoothGatt gatt, Link link) {
        if (!on || this.link != null) {
            return false;
        }
        try {
            Object shadow = shadowOf(gatt);
            for (BluetoothGattService service : services()) {
                shadow.getClass().getMethod("addDiscoverableService", BluetoothGattService.class).invoke(shadow, service);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in devices need Robolectric's Bluetooth shadows", e);
        }
        this.link = link;
        return true;
    }

    /** The central disconnected. */
    public void drop() {
        link = null;
    }

    public byte[] read(UUID characteristic) {
        if (BATTERY_LEVEL.equals(characteristic)) {
            return new byte[]{(byte) battery};
        }
        if (FIRMWARE_REVISION.equals(characteristic)) {
            return firmware.getBytes(Charset.forName("GBK"));
        }
        if (HARDWARE_REVISION.equals(characteristic)) {
            return hardware.getBytes(Charset.forName("GBK"));
        }
        return null;
    }

    /** A frame written to FFC1. */
    public void write(UUID characteristic, byte[] f) {
        if (!on || !COMMAND_WRITE.equals(characteristic) || !valid(f)) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : f) {
            hex.append(String.format("%02X", b & 0xff));
        }
        received.add(hex.toString());
        int cmd = f[1] & 0xff;
        int arg = f.length > 5 ? f[4] & 0xff : 0;
        if (isBra() && braCommand(cmd, f.length, arg)) {
            return;
        }
        switch (cmd) {
            case 0xA0:
                handshake(f);
                break;
            case 0xA1:
                if (f.length == 9) {
                    clockOffset = le32(f, 4) - trueNow();
                    reply(0xA1, 1);
                }
                break;
            case 0xA2:
                // 01 opens, 03 reads again, 02 closes (no reply). Status 4 = reading, 2 = not worn, 1 = measuring.
                if (arg != 2) {
                    reply(0xA2, worn ? u8(heart) : 0, !worn ? 2 : heart > 0 ? 4 : 1);
                }
                break;
            case 0xA4:
                reply(0xA4, charging ? 2 : 1, battery);
                break;
            case 0xA5:
                if (arg == 1) {
                    replyWith(0xA5, 0x01, 1);
                } else {
                    reply(0xA5, wirePressures(pressures));
                }
                break;
            case 0xA6:
                smb = arg == 1;
                reply(0xA6, 1);
                break;
            case 0xA7:
                reply(0xA7, smb ? 1 : 0);
                break;
            case 0xA8:
                posture();
                break;
            case 0xA9:
                if (arg != 2) {
                    reply(0xA9, worn ? u8(sbp) : 0, worn ? u8(dbp) : 0, !worn ? 2 : sbp > 0 ? 4 : 1);
                }
                break;
            case 0xAA:
                if (f.length == 7) {
                    measureInterval = le16(f, 4);
                    reply(0xAA, 1);
                }
                break;
            case 0xAC:
                stepSent = stepHistory.size();
                sendHistory(0xAC, 0xC1, stepHistory);
                break;
            case 0xB1:
                long start = stepStart + clockOffset;
                int duration = (int) Math.min(0xffff, trueNow() - stepStart);
                int s = Math.min(0xffff, steps);
                reply(0xB1, 1, (int) start & 0xff, (int) (start >> 8) & 0xff, (int) (start >> 16) & 0xff, (int) (start >> 24) & 0xff,
                        duration & 0xff, duration >> 8, s & 0xff, s >> 8);
                break;
            case 0xB4:
                // 01: the app stored the records, so they are deleted; 00: kept for the next transfer.
                if (arg == 1) {
                    stepHistory.subList(0, stepSent).clear();
                }
                stepSent = 0;
                break;
            case 0xB5:
                otherSent = otherHistory.size();
                List<byte[]> records = new ArrayList<>();
                for (Object[] r : otherHistory) {
                    records.add(otherRecord(r));
                }
                sendHistory(0xB5, 0xC2, records);
                break;
            case 0xB6:
                if (arg == 1) {
                    otherHistory.subList(0, otherSent).clear();
                }
                otherSent = 0;
                break;
            case 0xB7:
                reply(0xB7, weight & 0xff, (weight >> 8) & 0xff);
                break;
            case 0xBA:
                // 01 measures, 02 sets the zero point (no reply).
                if (arg == 1) {
                    int raw = beltRaw();
                    reply(0xBA, raw & 0xff, raw >> 8);
                }
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- readings and state

    public StandInDevice setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    /** Not worn: heart and blood replies carry status 2. */
    public StandInDevice setWorn(boolean worn) {
        this.worn = worn;
        return this;
    }

    /** 0 = no reading yet. */
    public StandInDevice setHeartRate(int bpm) {
        heart = bpm;
        return this;
    }

    public StandInDevice setBloodPressure(int systolic, int diastolic) {
        sbp = systolic;
        dbp = diastolic;
        return this;
    }

    /** Degrees. */
    public StandInDevice setPosture(double roll, double pitch, double yaw) {
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;
        return this;
    }

    /** Steps counted since the device was made (the step sync reports that start time and the duration since). */
    public StandInDevice setSteps(int steps) {
        this.steps = steps;
        return this;
    }

    /** AN0..AN7 in kPa, as the app shows them; the shaper's are sent as the nearest raw sensor value. */
    public StandInDevice setPressures(int... kPa) {
        for (int i = 0; i < 8; i++) {
            pressures[i] = i < kPa.length ? kPa[i] : 0;
        }
        return this;
    }

    public StandInDevice setBattery(int percent, boolean charging) {
        battery = Math.max(0, Math.min(100, percent));
        this.charging = charging;
        return this;
    }

    /** Waistline in cm; 0 = nothing measured. */
    public StandInDevice setBeltLength(int cm) {
        beltLength = cm;
        return this;
    }

    /** The 16-bit value the scale sends (the app passes it on as "weight"). */
    public StandInDevice setWeight(int raw) {
        weight = raw & 0xffff;
        return this;
    }

    public StandInDevice setFirmwareVersion(String version) {
        firmware = version;
        return this;
    }

    public StandInDevice setHardwareVersion(String version) {
        hardware = version;
        return this;
    }

    /** Massage bra: heat as set with the bra's own buttons. */
    public StandInDevice setHeat(boolean open, int level) {
        heatOpen = open;
        heatLevel = level;
        return this;
    }

    /** Massage bra: vibration as set with the bra's own buttons; model 1..6. */
    public StandInDevice setVibrate(boolean open, int model, int level) {
        vibrateOpen = open;
        vibrateModel = model;
        vibrateLevel = level;
        return this;
    }

    /** A stored step record; time in epoch seconds (or, before the clock was set, seconds since power-on). */
    public StandInDevice addStepRecord(long start, int durationSec, int steps, int heart) {
        byte[] r = new byte[9];
        putLe(r, 0, start, 4);
        putLe(r, 4, Math.min(0xffff, durationSec), 2);
        putLe(r, 6, Math.min(0xffff, steps), 2);
        r[8] = (byte) u8(heart);
        stepHistory.add(r);
        return this;
    }

    /** A stored vitals/posture/pressure record (pressures AN0..AN7 in kPa). */
    public StandInDevice addOtherRecord(long time, int heart, int sbp, int dbp, double roll, double pitch, double yaw, int... kPa) {
        int[] an = new int[8];
        System.arraycopy(kPa, 0, an, 0, Math.min(8, kPa.length));
        otherHistory.add(new Object[]{time, heart, sbp, dbp, roll, pitch, yaw, an});
        return this;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public boolean isOn() {
        return on;
    }

    public boolean isConnected() {
        return link != null;
    }

    /** Every accepted frame, as upper-case hex ("C0A4000601A9"). */
    public List<String> getReceived() {
        return received;
    }

    /** Device time in seconds: epoch seconds once the app has set the date. */
    public long getClock() {
        return trueNow() + clockOffset;
    }

    /** Seconds, as set by the app's duration command. */
    public int getMeasureInterval() {
        return measureInterval;
    }

    public boolean isSmbOpen() {
        return smb;
    }

    public boolean isHeatOpen() {
        return heatOpen;
    }

    public int getHeatLevel() {
        return heatLevel;
    }

    public boolean isVibrateOpen() {
        return vibrateOpen;
    }

    public int getVibrateModel() {
        return vibrateModel;
    }

    public int getVibrateLevel() {
        return vibrateLevel;
    }

    public int getStepRecordCount() {
        return stepHistory.size();
    }

    public int getOtherRecordCount() {
        return otherHistory.size();
    }

    // ---------------------------------------------------------------- protocol

    private boolean has(String key) {
        String prefix = prefixes.get(key);
        return name != null && prefix != null && !prefix.isEmpty() && name.startsWith(prefix);
    }

    private boolean isBra() {
        return has("zhendongwenxiong_name") || has("bra_name");
    }

    /** The massage bra's meaning of the command bytes; false for the commands it shares with the others. */
    private boolean braCommand(int cmd, int length, int arg) {
        switch (cmd) {
            case 0xA1:
                if (length != 6) {
                    return false;
                }
                heatOpen = arg == 1;
                break;
            case 0xA2:
                heatLevel = arg;
                break;
            case 0xA3:
                vibrateOpen = arg == 1;
                break;
            case 0xA4:
                vibrateModel = arg;
                break;
            case 0xA6:
                vibrateLevel = arg;
                break;
            case 0xA5:
                reply(0xA5, charging ? 2 : 1, battery);
                return true;
            case 0xB0:
                reply(0xB0, heatOpen ? 1 : 0, heatLevel, vibrateOpen ? 1 : 0, vibrateModel, vibrateLevel, battery);
                return true;
            default:
                return false;
        }
        // Settings are acknowledged with 01 and the battery level.
        reply(cmd, 1, battery);
        return true;
    }

    /** Checks the app's key: the date fields, this device's MAC and "ac", each XOR 0x8A; answers with the date fields. */
    private void handshake(byte[] f) {
        if (f.length != 17) {
            return;
        }
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            if (((f[8 + i] & 0xff) ^ 0x8a) != Integer.parseInt(parts[i], 16)) {
                return;
            }
        }
        if (((f[14] & 0xff) ^ 0x8a) != 'a' || ((f[15] & 0xff) ^ 0x8a) != 'c') {
            return;
        }
        reply(0xA0, (f[4] & 0xff) ^ 0x8a, (f[5] & 0xff) ^ 0x8a, (f[6] & 0xff) ^ 0x8a);
    }

    private void posture() {
        if (has("liantishushenyi_name") || has("beijia_name")) {
            int r = tenths(roll), y = tenths(yaw), p = tenths(pitch);
            reply(0xA8, r & 0xff, r >> 8, y & 0xff, y >> 8, p & 0xff, p >> 8, sign(roll), sign(yaw), sign(pitch));
        } else {
            int r = hundredths(roll), p = hundredths(pitch), y = hundredths(yaw);
            reply(0xA8, r & 0xff, (r >> 8) & 0xff, p & 0xff, (p >> 8) & 0xff, y & 0xff, (y >> 8) & 0xff);
        }
    }

    private byte[] otherRecord(Object[] rec) {
        double rRoll = (Double) rec[4], rPitch = (Double) rec[5], rYaw = (Double) rec[6];
        boolean signed = has("liantishushenyi_name");
        byte[] r = new byte[signed ? 24 : 21];
        putLe(r, 0, (Long) rec[0], 4);
        r[4] = (byte) u8((Integer) rec[1]);
        r[5] = (byte) u8((Integer) rec[2]);
        r[6] = (byte) u8((Integer) rec[3]);
        if (signed) {
            putLe(r, 7, tenths(rRoll), 2);
            putLe(r, 9, tenths(rPitch), 2);
            putLe(r, 11, tenths(rYaw), 2);
            r[13] = (byte) sign(rRoll);
            r[14] = (byte) sign(rPitch);
            r[15] = (byte) sign(rYaw);
        } else {
            putLe(r, 7, hundredths(rRoll), 2);
            putLe(r, 9, hundredths(rPitch), 2);
            putLe(r, 11, hundredths(rYaw), 2);
        }
        int[] wire = wirePressures((int[]) rec[7]);
        for (int i = 0; i < 8; i++) {
            r[r.length - 8 + i] = (byte) wire[i];
        }
        return r;
    }

    /** Header c0 cmd 00 07 countL countH check, then packets [head, seq, up to 18 record bytes] (20-byte MTU). */
    private void sendHistory(int cmd, int head, List<byte[]> records) {
        reply(cmd, records.size() & 0xff, records.size() >> 8);
        int total = 0;
        for (byte[] r : records) {
            total += r.length;
        }
        byte[] data = new byte[total];
        int pos = 0;
        for (byte[] r : records) {
            System.arraycopy(r, 0, data, pos, r.length);
            pos += r.length;
        }
        for (int off = 0, seq = 0; off < data.length; off += 18, seq++) {
            int len = Math.min(18, data.length - off);
            byte[] packet = new byte[len + 2];
            packet[0] = (byte) head;
            packet[1] = (byte) seq;
            System.arraycopy(data, off, packet, 2, len);
            send(packet);
        }
    }

    private int[] wirePressures(int[] an) {
        int[] wire = new int[8];
        for (int i = 0; i < 8; i++) {
            int kPa = an[WIRE_CHANNELS[i]];
            wire[i] = has("shushenyi_name") ? shaperRaw(kPa) : u8(kPa);
        }
        return wire;
    }

    /** The raw byte the app turns back into kPa as (624203 / raw - 1781) / 1000; 0 for none. */
    private static int shaperRaw(int kPa) {
        if (kPa <= 0) {
            return 0;
        }
        int best = 1;
        for (int raw = 1; raw <= 255; raw++) {
            if (Math.abs((624203 / raw - 1781) / 1000 - kPa) < Math.abs((624203 / best - 1781) / 1000 - kPa)) {
                best = raw;
            }
        }
        return best;
    }

    /** The app reads cm = (1500 - raw / 12 * 40.82) / 10; raw 0 reads as 150, which it takes as nothing measured. */
    private int beltRaw() {
        if (beltLength <= 0 || beltLength >= 150) {
            return 0;
        }
        return (int) Math.round((1500 - (beltLength * 10 + 5)) * 12 / 40.82);
    }

    private List<BluetoothGattService> services() {
        BluetoothGattService command = new BluetoothGattService(COMMAND_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        command.addCharacteristic(new BluetoothGattCharacteristic(COMMAND_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        command.addCharacteristic(new BluetoothGattCharacteristic(COMMAND_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        batteryService.addCharacteristic(new BluetoothGattCharacteristic(BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(new BluetoothGattCharacteristic(FIRMWARE_REVISION, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        info.addCharacteristic(new BluetoothGattCharacteristic(HARDWARE_REVISION, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        List<BluetoothGattService> list = new ArrayList<>();
        list.add(command);
        list.add(batteryService);
        list.add(info);
        return list;
    }

    private void reply(int cmd, int... payload) {
        replyWith(cmd, 0, payload);
    }

    /** The ADC-open answer carries 01 where other frames have the length's high byte (the app matches "c0 a5 01"). */
    private void replyWith(int cmd, int third, int... payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xC0;
        f[1] = (byte) cmd;
        f[2] = (byte) third;
        f[3] = (byte) f.length;
        for (int i = 0; i < payload.length; i++) {
            f[4 + i] = (byte) payload[i];
        }
        f[f.length - 1] = (byte) check(f, f.length - 1);
        send(f);
    }

    private void send(byte[] value) {
        if (link != null) {
            link.notify(COMMAND_NOTIFY, value);
        }
    }

    private static boolean valid(byte[] f) {
        return f != null && f.length >= 5 && (f[0] & 0xff) == 0xC0
                && (((f[2] & 0xff) << 8) | (f[3] & 0xff)) == f.length
                && check(f, f.length - 1) == (f[f.length - 1] & 0xff);
    }

    private static int check(byte[] f, int n) {
        int x = 0xCA;
        for (int i = 0; i < n; i++) {
            x ^= f[i] & 0xff;
        }
        return x;
    }

    private static long le32(byte[] f, int off) {
        return (f[off] & 0xffL) | (f[off + 1] & 0xffL) << 8 | (f[off + 2] & 0xffL) << 16 | (f[off + 3] & 0xffL) << 24;
    }

    private static int le16(byte[] f, int off) {
        return (f[off] & 0xff) | (f[off + 1] & 0xff) << 8;
    }

    private static void putLe(byte[] b, int off, long v, int n) {
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    private static int u8(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static int hundredths(double degrees) {
        return (int) Math.round(degrees * 100) & 0xffff;
    }

    private static int tenths(double degrees) {
        return (int) Math.min(0xffff, Math.round(Math.abs(degrees) * 10));
    }

    private static int sign(double v) {
        return v < 0 ? 0 : 1;
    }

    private static long trueNow() {
        return System.currentTimeMillis() / 1000;
    }

    private static Object shadowOf(Object o) throws ReflectiveOperationException {
        return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, o);
    }
}
