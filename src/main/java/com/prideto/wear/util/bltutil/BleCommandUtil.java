/*
 * Builds and parses the hex-string frames exchanged with a Bluetooth LE wearable. Each command
 * method returns a frame made of C0, a command byte, 00, a length byte counting every frame byte,
 * a payload and a check byte. Each result method takes the device's reply as space-separated
 * two-digit hex tokens and splits it with dealResponse. It then reads the payload from token 4
 * onward, with multi-byte fields little-endian. History parsers also read the newest stored
 * HeartBean to place relative timestamps. Several parsers change layout or scaling by the
 * connected device's name prefix.
 */
package com.prideto.wear.util.bltutil;

import android.text.TextUtils;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.BleOtherHistoryBean;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.HeartBean;
import com.prideto.wear.database.greendao.HeartBeanDao;
import com.prideto.wear.util.CalculateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleCommandUtil {
    /**
     * Standard Bluetooth SIG 16-bit UUIDs on the base UUID: battery service, firmware revision
     * string, hardware revision string, device information service and battery level
     * characteristic.
     */
    public static final String BATTERY_UUID = "0000180f-0000-1000-8000-00805f9b34fb";
    public static final String FIRMWARE_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String HARDWARE_UUID = "00002a27-0000-1000-8000-00805f9b34fb";
    public static final String INFO_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String LEVEL_UUID = "00002a19-0000-1000-8000-00805f9b34fb";
    /**
     * Vendor-specific 128-bit service and characteristic UUIDs, outside the SIG base UUID used
     * above.
     */
    public static final String NOTIFY_UUID = "A899FFC2-B5A3-F393-E0A9-E50E24DCCA9E";
    public static final String SERVICE_UUID = "A899FFC0-B5A3-F393-E0A9-E50E24DCCA9E";
    public static final String WRITE_UUID = "A899FFC1-B5A3-F393-E0A9-E50E24DCCA9E";

    /**
     * Pads to two hex digits, so byte values 0x0–0xff become exactly one frame byte; for example
     * 0xa becomes "0a".
     */
    private static String changeto16(int val) {
        return changeto16(val, 2);
    }

    /**
     * Left-pads the lowercase hex form with zeros up to len digits. It never truncates, so 0x1ff
     * with len 2 stays "1ff" and a negative int yields eight digits such as "ffffffff", which
     * would widen a frame.
     */
    private static String changeto16(int val, int len) {
        String head = "";
        String intstr = Integer.toHexString(val);
        if (intstr.length() < len) {
            for (int i = 0; i < len - intstr.length(); i++) {
                head += "0";
            }
            intstr = head + intstr;
        }
        return intstr;
    }

    /**
     * Adds no padding, so setDate has to reject odd-length output itself.
     */
    private static String changeto16(long val) {
        return Long.toHexString(val);
    }

    /**
     * Parses one hex token. Any failure, such as null, bad digits or a value beyond int range like
     * "ffffffff", yields 0 rather than an exception, so a malformed reply reads as zeros.
     */
    public static int get16ForString(String s) {
        int result = 0;
        try {
            result = Integer.parseInt(s, 16);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads four hex digits as a signed 16-bit two's-complement value: "FF38" is 65336, bit 0x8000
     * is set, so it becomes 65336 − 65536 = −200. Any other length returns 0. Non-hex digits throw
     * NumberFormatException because nothing catches it here, and null throws at s.length().
     */
    public static int parseHex4(String s) {
        if (s.length() != 4) {
            return 0;
        }

        int v = Integer.parseInt(s, 16);
        if ((v & 0x8000) > 0) {
            v -= 0x10000;
        }
        return v;
    }

    /**
     * Long counterpart of get16ForString, used for four-byte timestamps; failures also yield 0.
     */
    public static long getLong16ForString(String s) {
        long result = 0;
        try {
            result = Long.parseLong(s, 16);
        } catch (Exception e) {
        }
        return result;
    }

    public static int getXOR(int s, int xor) {
        return s ^ xor;
    }

    /**
     * Builds the handshake frame. Each colon-separated field of phone is parsed as hex and XORed
     * with 0x8a, and so are year, month, date, hour and the two fixed bytes 0x61 and 0x63. The
     * length byte 0x11 (17) counts 4 header bytes, 4 date bytes, 6 fields, 2 fixed bytes and the
     * check, so phone is expected to hold six fields. Each value should be 0–255, since changeto16
     * does not truncate.
     */
    public static String getHandsHake(int year, int month, int date, int hour, String phone) {
        // Null, empty or colon-free input returns "" rather than a frame. An unparsable field
        // becomes 0 and is therefore encoded as 0x8a.
        if (!TextUtils.isEmpty(phone) && phone.contains(":")) {
            int chaeck = 0xbb;
            String phoneCode = "";
            String[] tempcode = phone.split(":");
            for (String str : tempcode) {
                int zi = getXOR(get16ForString(str), 0x8a);
                chaeck = chaeck ^ zi;
                phoneCode += changeto16(zi);
            }
            String result = changeto16(getXOR(year, 0x8a)) + changeto16(getXOR(month, 0x8a)) + changeto16(getXOR(date, 0x8a)) + changeto16(getXOR(hour, 0x8a)) + phoneCode + changeto16(getXOR(0x61, 0x8a)) + changeto16(getXOR(0x63, 0x8a));
            // chaeck started at 0xbb, which is C0 ^ A0 ^ 00 ^ 11 ^ 0xca, and has already absorbed
            // the encoded phone bytes. XORing in the remaining encoded bytes gives the rule every
            // frame here follows: the XOR of all preceding bytes, then XOR 0xca.
            int sumCheck = chaeck ^ getXOR(year, 0x8a)
                    ^ getXOR(month, 0x8a)
                    ^ getXOR(date, 0x8a) ^ getXOR(hour, 0x8a)
                    ^ getXOR(0x61, 0x8a) ^ getXOR(0x63, 0x8a);
            // The header is prepended only after payload and check are final; the check already
            // covers the header through the 0xbb seed.
            result = "C0A000" + changeto16(0x11) + result + changeto16(sumCheck);
            return result;
        } else {
            return "";
        }

    }

    /**
     * Sends time as its big-endian hex bytes reversed into little-endian order, so 0x12345678 is
     * sent as "78563412". The length byte 0x09 counts the 4-byte header, four time bytes and the
     * check. The check seed 0xa2 is C0 ^ A1 ^ 09 ^ 0xca.
     */
    public static String setDate(long time) {
        String timestr = changeto16(time);
        // Long.toHexString drops leading zeros, so an odd digit count such as 0x1234567 cannot be
        // split into whole bytes, and "" is returned instead.
        if (timestr.length() % 2 != 0) {
            return "";
        }

        int check = 0xa2;
        String newtime = "";
        List<String> times = new ArrayList<>();
        for (int i = 1; i <= (timestr.length() / 2); i++) {
            times.add(timestr.substring((i * 2) - 2, i * 2));
        }
        // bytes are sent in reverse (little-endian) order
        for (int i = times.size() - 1; i >= 0; i--) {
            // Each time byte is XORed into the seed. The loop order changes only the byte order in
            // newtime, not the check.
            check = check ^ get16ForString(times.get(i));
            newtime += times.get(i);
        }

        return "C0A100" + changeto16(0x9) + newtime + changeto16(check);
    }

    /**
     * The one-byte payload is "0" followed by the decimal form of status, so status must be 0–9 to
     * stay one byte. The constant 100 is 0x64, which is C0 ^ A2 ^ 06. Status 1 gives the check 1 ^
     * 0x64 ^ 0xca = 0xaf and the frame C0A2000601af.
     */
    public static String getHeartCount(int status) {
        return "C0A20006" + "0" + status + changeto16(status ^ 100 ^ 0xca);
    }

    /**
     * Payload 02 gives the check 0x02 ^ 0x64 ^ 0xca = 0xac, the same frame getHeartCount(2)
     * builds.
     */
    public static String closeHeartCount() {
        return "C0A20006" + "02" + changeto16(0xac);
    }

    /**
     * The fixed check bytes in these constant frames follow the same rule: C0 ^ A3 ^ 00 ^ 06 ^ 01
     * = 0x64, and 0x64 ^ 0xca = 0xae. Changing a payload byte in any of them means recomputing its
     * check.
     */
    public static String getStepCount() {
        return "C0A30006" + "01" + changeto16(0xae);
    }

    public static String getBatteryCount() {
        return "C0A40006" + "01" + changeto16(0xa9);
    }

    public static String openADC() {
        return "C0A50006" + "01" + changeto16(0xa8);
    }

    public static String getADC() {
        return "C0A50006" + "00" + changeto16(0xa9);
    }

    /**
     * 0x7f is C0 ^ B9 ^ 06, so the check follows the common rule; statue must be 0–9.
     */
    public static String getNewADC(int statue) {
        return "C0B90006" + "0" + statue + changeto16(statue ^ 0x7f ^ 0xca);
    }

    /**
     * The open and closed frames differ only in the payload's low bit, so their checks differ by 1
     * as well.
     */
    public static String setSMB(boolean open) {
        if (open) {
            return "C0A60006" + "01" + changeto16(0xab);
        } else {
            return "C0A60006" + "00" + changeto16(0xaa);
        }
    }

    public static String getSMB() {
        return "C0A70006" + "01" + changeto16(0xaa);
    }

    public static String getOL() {
        return "C0A80006" + "01" + changeto16(0xa5);
    }

    /**
     * Same scheme, with 0x6f = C0 ^ A9 ^ 06. The 0xa7 in closeBlood equals the check that
     * getBlood(2) computes.
     */
    public static String getBlood(int time) {
        return "C0A90006" + "0" + time + changeto16(time ^ 0x6f ^ 0xca);
    }

    public static String closeBlood() {
        return "C0A90006" + "02" + changeto16(0xA7);
    }

    /**
     * Encodes time as two little-endian bytes. For 300, "012c" is sent as "2c01", the check is
     * 0xa7 ^ 0x2c ^ 0x01 = 0x8a, and the frame is C0AA00072c018a. The seed 0xa7 is C0 ^ AA ^ 07 ^
     * 0xca.
     */
    public static String setDuration(int time) {
        String timeString = changeto16(time, 4);

        // Values above 0xffff or below zero produce more than four digits and return "" rather
        // than a frame of the wrong length.
        if (timeString.length() != 4) {
            return "";
        }

        int check = 0xa7;
        String newtime = "";
        List<String> times = new ArrayList<>();
        for (int i = 1; i <= (timeString.length() / 2); i++) {
            times.add(timeString.substring((i * 2) - 2, i * 2));
        }
        // bytes are sent in reverse (little-endian) order
        for (int i = times.size() - 1; i >= 0; i--) {
            check = check ^ get16ForString(times.get(i));
            newtime += times.get(i);
        }
        return "C0AA00" + "07" + newtime + changeto16(check);
    }

    public static String setMulti(boolean multi) {
        if (multi) {
            return "C0AB0006" + "01" + changeto16(0xa6);
        } else {
            return "C0AB0006" + "00" + changeto16(0xa7);
        }
    }

    public static String getStepHistoryData() {
        return "C0AC0006" + "01" + changeto16(0xa1);
    }

    public static String setStepHistorySuccess(boolean status) {
        if (status) {
            return "C0B40006" + "01" + changeto16(0xb9);
        } else {
            return "C0B40006" + "00" + changeto16(0xb8);
        }

    }

    public static String synchroBattery() {
        return "C0B00006" + "01" + changeto16(0xBD);
    }

    public static String synchroStep() {
        return "C0B10006" + "01" + changeto16(0xBC);
    }

    public static String synchroInfo() {
        return "C0B20006" + "01" + changeto16(0xBF);
    }

    public static String getOtherHistory() {
        return "C0B50006" + "01" + changeto16(0xb8);
    }

    public static String setOtherHistorySuccess(boolean status) {
        if (status) {
            return "C0B60006" + "01" + changeto16(0xbb);
        } else {
            return "C0B60006" + "00" + changeto16(0xba);
        }
    }

    public static String getWeight() {
        return "C0B70006" + "01" + changeto16(0xba);
    }

    public static String openEnergy(boolean status) {
        if (status) {
            return "C0AD0006" + "01" + changeto16(0xa0);
        } else {
            return "C0AD0006" + "00" + changeto16(0xa1);
        }
    }

    /**
     * Replies must separate tokens with single spaces. Token 0 is the first frame byte, so tokens
     * 0–3 are the header and token 4 onward is the payload.
     */
    private static String[] dealResponse(String res) {
        return res.split(" ");
    }

    /**
     * Returns the first three payload tokens joined as they arrived, without decoding them. A
     * reply of fewer than 8 tokens (4 header, 3 payload, check) returns "".
     */
    public static String getHandsHakeResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 8) {
            return "";
        }
        return result[4] + result[5] + result[6];
    }

    /**
     * Returns true only when payload token 4 is exactly "01". The comparison is case-sensitive and
     * width-sensitive, so "1" fails. A reply under 6 tokens also returns false.
     */
    public static boolean setDateResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 6) {
            return false;
        }

        if (result[4].equals("01")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Token 5 is a status byte. A value of 4 means token 4 holds the reading, 2 maps to −11 and
     * anything else to −12, negative sentinels distinct from any byte reading. A short reply
     * returns 0.
     */
    public static int getHeartCountResullt(String res) {
        String[] result = dealResponse(res);
        if (result.length < 7) {
            return 0;
        }

        if (get16ForString(result[5]) == 4) {
            return get16ForString(result[4]);
        } else if (get16ForString(result[5]) == 2) {
            return -11;
        } else {
            return -12;
        }
    }

    /**
     * Reads a three-byte little-endian count: tokens 4–6 "10", "27", "00" are joined high byte
     * first as "002710", which is 10000.
     */
    public static int getStepCountResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 8) {
            return 0;
        }

        return get16ForString(result[6] + result[5] + result[4]);
    }

    /**
     * status and value come from payload tokens 4 and 5. A short reply yields both as 0 rather
     * than an empty map. synchroBatteryResult and getBraBatteryCountResult read the same layout.
     */
    public static Map<String, Integer> getBatteryCountResult(String res) {
        Map<String, Integer> bat = new HashMap<>();
        String[] result = dealResponse(res);
        if (result.length < 7) {
            bat.put("status", 0);
            bat.put("value", 0);
            return bat;
        }

        bat.put("status", get16ForString(result[4]));
        bat.put("value", get16ForString(result[5]));
        return bat;
    }

    /**
     * The eight channels are not in token order: AN4 is token 4, AN0 token 5, AN1 token 6, AN5
     * token 7, AN7 token 8, AN6 token 9, AN2 token 10 and AN3 token 11. Each one passes through
     * getPressure, which may rescale it by device name. With fewer than 13 tokens every channel is
     * 0.
     */
    public static Map<String, Integer> getADCResult(String res, String blename) {
        Map<String, Integer> bat = new HashMap<>();
        String[] result = dealResponse(res);
        if (result.length < 13) {
            bat.put("AN0", 0);
            bat.put("AN1", 0);
            bat.put("AN2", 0);
            bat.put("AN3", 0);
            bat.put("AN4", 0);
            bat.put("AN5", 0);
            bat.put("AN6", 0);
            bat.put("AN7", 0);
            return bat;
        }


        bat.put("AN0", getPressure(get16ForString(result[5]), blename));
        bat.put("AN1", getPressure(get16ForString(result[6]), blename));
        bat.put("AN2", getPressure(get16ForString(result[10]), blename));
        bat.put("AN3", getPressure(get16ForString(result[11]), blename));
        bat.put("AN4", getPressure(get16ForString(result[4]), blename));
        bat.put("AN5", getPressure(get16ForString(result[7]), blename));
        bat.put("AN6", getPressure(get16ForString(result[9]), blename));
        bat.put("AN7", getPressure(get16ForString(result[8]), blename));
        return bat;
    }

    /**
     * Returns the raw payload byte in token 4, without getPressure; a reply under 6 tokens gives
     * 0.
     */
    public static int getNewADCResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 6) {
            return 0;
        }
        return get16ForString(result[4]);
    }

    public static boolean openSMBResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 6) {
            return false;
        }

        if (result[4].equals("01")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean getSMBResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 6) {
            return false;
        }

        if (result[4].equals("01")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Device names starting with either resource string use the sign-byte layout of
     * getLianTiOLResult. Other devices carry three signed 16-bit little-endian angles in tokens
     * 4–9, each divided by 100 through CalculateUtil.div.
     */
    public static Map<String, Double> getOLResult(String res, String blename) {
        Map<String, Double> ol = new HashMap<>();
        if (blename.startsWith(AppApplication.getInstance().getString(R.string.liantishushenyi_name)) || blename.startsWith(AppApplication.getInstance().getString(R.string.beijia_name))) {
            return getLianTiOLResult(res);
        } else {
            String[] result = dealResponse(res);
            if (result.length < 11) {
                ol.put("roll", 0.0);
                ol.put("pitch", 0.0);
                ol.put("yaw", 0.0);
                return ol;
            }

            // For example, token 4 "38" and token 5 "FF" form "FF38", which is −200 and becomes −2
            // after the division.
            double roll = CalculateUtil.div(parseHex4(result[5] + result[4]), 100F, 2);//横滚角  震动
            double pitch = CalculateUtil.div(parseHex4(result[7] + result[6]), 100F, 2);//俯仰角  旋转
            double yaw = CalculateUtil.div(parseHex4(result[9] + result[8]), 100F, 2);//偏航角 前后
            ol.put("roll", roll);
            ol.put("pitch", pitch);
            ol.put("yaw", yaw);
            return ol;
        }
    }

    /**
     * Magnitudes are unsigned 16-bit little-endian values, and their signs sit in separate bytes.
     * Pitch comes from tokens 8–9 and yaw from tokens 6–7, while their sign bytes are tokens 12
     * and 11. The reply needs at least 14 tokens.
     */
    public static Map<String, Double> getLianTiOLResult(String res) {
        Map<String, Double> ol = new HashMap<>();
        String[] result = dealResponse(res);
        if (result.length < 14) {
            ol.put("roll", 0.0);
            ol.put("pitch", 0.0);
            ol.put("yaw", 0.0);
            return ol;
        }

        double roll = get16ForString(result[5] + result[4]);//横滚角  震动
        int zhengfu1 = get16ForString(result[10]);

        double pitch = get16ForString(result[9] + result[8]);//俯仰角  旋转
        int zhengfu2 = get16ForString(result[12]);

        double yaw = get16ForString(result[7] + result[6]);//偏航角 前后
        int zhengfu3 = get16ForString(result[11]);

        // A sign byte of 0 means negative and any other value positive. For example, tokens 4–5
        // "2C", "01" give 300, and a 00 in token 10 makes roll −300, stored as −30.0 after the
        // division by 10.
        if (zhengfu1 == 0) {
            roll = -roll;
        }

        if (zhengfu2 == 0) {
            pitch = -pitch;
        }

        if (zhengfu3 == 0) {
            yaw = -yaw;
        }
        ol.put("roll", roll / 10);
        ol.put("pitch", pitch / 10);
        ol.put("yaw", yaw / 10);
        return ol;
    }

    /**
     * Token 6 is a status byte, as in getHeartCountResult. A value of 4 takes sbp and dbp from
     * tokens 4 and 5, 2 sets both to −11, and anything else sets both to −12.
     */
    public static Map<String, Integer> getBloodResult(String res) {
        Map<String, Integer> blood = new HashMap<>();
        String[] result = dealResponse(res);
        if (result.length < 8) {
            blood.put("sbp", 0);
            blood.put("dbp", 0);
            return blood;
        }

        if (get16ForString(result[6]) == 4) {
            blood.put("sbp", get16ForString(result[4]));
            blood.put("dbp", get16ForString(result[5]));
        } else if (get16ForString(result[6]) == 2) {
            blood.put("sbp", -11);
            blood.put("dbp", -11);
        } else {
            blood.put("sbp", -12);
            blood.put("dbp", -12);
        }

        return blood;
    }

    public static Map<String, Integer> synchroBatteryResult(String res) {
        Map<String, Integer> bat = new HashMap<>();
        String[] result = dealResponse(res);
        if (result.length < 7) {
            bat.put("status", 0);
            bat.put("value", 0);
            return bat;
        }

        bat.put("status", get16ForString(result[4]));
        bat.put("value", get16ForString(result[5]));
        return bat;
    }

    /**
     * Needs 14 tokens: mode in token 4, a four-byte start in 5–8, a two-byte durty in 9–10 and a
     * two-byte step in 11–12, all little-endian. Tokens 5–8 "04", "03", "02", "01" read as
     * 0x01020304.
     */
    public static Map<String, Long> synchroStepResult(String res) {
        Map<String, Long> step = new HashMap<>();
        String[] result = dealResponse(res);
        if (result.length < 14) {
            step.put("mode", 0L);
            step.put("start", 0L);
            step.put("durty", 0L);
            step.put("step", 0L);
            return step;
        }

        step.put("mode", getLong16ForString(result[4]));
        step.put("start", getLong16ForString(result[8] + result[7] + result[6] + result[5]));
        step.put("durty", getLong16ForString(result[10] + result[9]));
        step.put("step", getLong16ForString(result[12] + result[11]));
        return step;
    }

    /**
     * Returns the two-byte little-endian value in tokens 4–5, or 0 for a reply under 7 tokens.
     */
    public static int getStepDataSum(String res) {
        String[] result = dealResponse(res);
        if (result.length < 7) {
            return 0;
        }
        return get16ForString(result[5] + result[4]);
    }

    /**
     * Unlike the other parsers, this reply has no header. Token 0 starts the first 9-token record:
     * a four-byte start, a two-byte durty, a two-byte step and one heart byte, all little-endian.
     * A token count not divisible by 9 returns an empty list, so a single stray token drops the
     * whole batch.
     */
    public static List<Map<String, Long>> getStepDataResult(String res) {
        String[] result = dealResponse(res);
        List<Map<String, Long>> steps = new ArrayList<>();
        if (result.length % 9 != 0) {
            return steps;
        }

        long firsttimes = 0L;
        // Read once per batch; it is 0 when the database holds no HeartBean.
        long lasttimes = getLastDataTime();
        long nowtimes = System.currentTimeMillis() / 1000;
        int fornum = result.length / 9;
        Map<String, Long> step;
        for (int i = 0; i < fornum; i++) {
            int n = i * 9;
            step = new HashMap<>();

            long start;

            // firsttimes keeps the raw, unadjusted start of record 0 as the reference for the
            // correction below.
            if (i == 0) {
                firsttimes = getLong16ForString(result[n + 3] + result[n + 2] + result[n + 1] + result[n]);
                start = firsttimes;
            } else {
                start = getLong16ForString(result[n + 3] + result[n + 2] + result[n + 1] + result[n]);
            }

            // Starts below the threshold are corrected. With no stored record, start becomes now
            // minus its offset from record 0, so raw starts 100 and 160 become now and now − 60.
            // Otherwise the expression reduces to lasttimes + raw start, so lasttimes L and raw
            // 160 give L + 160.
            if (start < 1577810000) {
                //需要补充另一半时间
                if (lasttimes == 0) {
                    //没有记录过，使用现在的时间
                    start = nowtimes - (start - firsttimes);
                } else {
                    start = lasttimes + firsttimes + (start - firsttimes);
                }
            }

            // The remaining fields follow the start within the record: durty in tokens n+4 and
            // n+5, step in n+6 and n+7, heart in n+8.
            long durty = getLong16ForString(result[n + 5] + result[n + 4]);
            long step2 = getLong16ForString(result[n + 7] + result[n + 6]);
            long heart = getLong16ForString(result[n + 8]);
            step.put("start", start);
            step.put("durty", durty);
            step.put("step", step2);
            step.put("heart", heart);
            steps.add(step);
        }
        return steps;
    }

    public static int getOtherDataSum(String res) {
        String[] result = dealResponse(res);
        if (result.length < 7) {
            return 0;
        }
        return get16ForString(result[5] + result[4]);
    }

    /**
     * Only the liantishushenyi_name prefix reaches the 24-token layout here; getOLResult also
     * routes beijia_name, but this method does not. Other devices use headerless 21-token records.
     * Each holds a start in tokens 0–3, heart, sbp and dbp in 4–6, three signed angles in 7–12 and
     * eight pressure channels in 13–20.
     */
    public static List<BleOtherHistoryBean> getOtherDataResult(String res, String blename) {
        if (blename.startsWith(AppApplication.getInstance().getString(R.string.liantishushenyi_name))) {
            return getLianTiOtherDataResult(res, blename);
        } else {
            String[] result = dealResponse(res);
            List<BleOtherHistoryBean> beans = new ArrayList<>();
            // Any remainder empties the whole result.
            if (result.length % 21 != 0) {
                return beans;
            }
            long firsttimes = 0L;
            long lasttimes = getLastDataTime();
            long nowtimes = System.currentTimeMillis() / 1000;
            int fornum = result.length / 21;
            for (int i = 0; i < fornum; i++) {
                int n = i * 21;
                BleOtherHistoryBean otherHistoryBean = new BleOtherHistoryBean();
                int heart = get16ForString(result[4 + n]);
                int sbp = get16ForString(result[5 + n]);
                int dbp = get16ForString(result[6 + n]);

                double roll = CalculateUtil.div(parseHex4(result[8 + n] + result[7 + n]), 100F, 2);//横滚角  震动
                double pitch = CalculateUtil.div(parseHex4(result[10 + n] + result[9 + n]), 100F, 2);//俯仰角  旋转
                double yaw = CalculateUtil.div(parseHex4(result[12 + n] + result[11 + n]), 100F, 2);//偏航角 前后
                otherHistoryBean.setHeart(heart);
                otherHistoryBean.setBloodsbp(sbp);
                otherHistoryBean.setBlooddbp(dbp);
                otherHistoryBean.setRoll(roll);
                otherHistoryBean.setPitch(pitch);
                otherHistoryBean.setYaw(yaw);
                // The channel order mirrors getADCResult shifted by 9 tokens: token n + 13 is AN4,
                // n + 14 is AN0, and so on.
                otherHistoryBean.setAn0(getPressure(get16ForString(result[14 + n]), blename));
                otherHistoryBean.setAn1(getPressure(get16ForString(result[15 + n]), blename));
                otherHistoryBean.setAn2(getPressure(get16ForString(result[19 + n]), blename));
                otherHistoryBean.setAn3(getPressure(get16ForString(result[20 + n]), blename));
                otherHistoryBean.setAn4(getPressure(get16ForString(result[13 + n]), blename));
                otherHistoryBean.setAn5(getPressure(get16ForString(result[16 + n]), blename));
                otherHistoryBean.setAn6(getPressure(get16ForString(result[18 + n]), blename));
                otherHistoryBean.setAn7(getPressure(get16ForString(result[17 + n]), blename));
                // Records with heart, sbp or dbp above 200 are dropped. If record 0 is dropped,
                // firsttimes stays 0, so the corrections below reduce to now − start or lasttimes
                // + start.
                if (heart <= 200 && sbp <= 200 && dbp <= 200) {
                    long start;

                    if (i == 0) {
                        firsttimes = getLong16ForString(result[3 + n] + result[2 + n] + result[1 + n] + result[n]);
                        start = firsttimes;
                    } else {
                        start = getLong16ForString(result[3 + n] + result[2 + n] + result[1 + n] + result[n]);
                    }

                    if (start < 1577810000) {
                        //需要补充另一半时间
                        if (lasttimes == 0) {
                            //没有记录过，使用现在的时间
                            start = nowtimes - (start - firsttimes);
                        } else {
                            start = lasttimes + firsttimes + (start - firsttimes);
                        }
                    }

                    otherHistoryBean.setStart(start);
                    beans.add(otherHistoryBean);
                }
            }
            return beans;
        }
    }

    /**
     * Uses 24-token headerless records. Sign bytes sit in tokens 13–15 for roll, pitch and yaw.
     * Pressure channels sit in 16–23 in the same shuffled order as getADCResult. Angles are
     * divided by 10 rather than 100.
     */
    public static List<BleOtherHistoryBean> getLianTiOtherDataResult(String res, String blename) {
        String[] result = dealResponse(res);
        List<BleOtherHistoryBean> beans = new ArrayList<>();
        if (result.length % 24 != 0) {
            return beans;
        }

        long firsttimes = 0L;
        long lasttimes = getLastDataTime();
        long nowtimes = System.currentTimeMillis() / 1000;
        int fornum = result.length / 24;
        for (int i = 0; i < fornum; i++) {
            int n = i * 24;
            BleOtherHistoryBean otherHistoryBean = new BleOtherHistoryBean();
            int heart = get16ForString(result[4 + n]);
            int sbp = get16ForString(result[5 + n]);
            int dbp = get16ForString(result[6 + n]);

            // Uses the same sign scheme as getLianTiOLResult: a 0 in the matching sign byte
            // negates the magnitude.
            double roll = get16ForString(result[8 + n] + result[7 + n]);//横滚角  震动
            int zhengfu1 = get16ForString(result[13 + n]);

            double pitch = get16ForString(result[10 + n] + result[9 + n]);//俯仰角  旋转
            int zhengfu2 = get16ForString(result[14 + n]);

            double yaw = get16ForString(result[12 + n] + result[11 + n]);//偏航角 前后
            int zhengfu3 = get16ForString(result[15 + n]);

            if (zhengfu1 == 0) {
                roll = -roll;
            }

            if (zhengfu2 == 0) {
                pitch = -pitch;
            }

            if (zhengfu3 == 0) {
                yaw = -yaw;
            }

            otherHistoryBean.setHeart(heart);
            otherHistoryBean.setBloodsbp(sbp);
            otherHistoryBean.setBlooddbp(dbp);
            otherHistoryBean.setRoll(roll / 10);
            otherHistoryBean.setPitch(pitch / 10);
            otherHistoryBean.setYaw(yaw / 10);
            otherHistoryBean.setAn0(getPressure(get16ForString(result[17 + n]), blename));
            otherHistoryBean.setAn1(getPressure(get16ForString(result[18 + n]), blename));
            otherHistoryBean.setAn2(getPressure(get16ForString(result[22 + n]), blename));
            otherHistoryBean.setAn3(getPressure(get16ForString(result[23 + n]), blename));
            otherHistoryBean.setAn4(getPressure(get16ForString(result[16 + n]), blename));
            otherHistoryBean.setAn5(getPressure(get16ForString(result[19 + n]), blename));
            otherHistoryBean.setAn6(getPressure(get16ForString(result[21 + n]), blename));
            otherHistoryBean.setAn7(getPressure(get16ForString(result[20 + n]), blename));
            // Applies the same over-200 filter and timestamp correction as getOtherDataResult,
            // including firsttimes staying 0 when record 0 is dropped.
            if (heart <= 200 && sbp <= 200 && dbp <= 200) {
                long start;

                if (i == 0) {
                    firsttimes = getLong16ForString(result[3 + n] + result[2 + n] + result[1 + n] + result[n]);
                    start = firsttimes;
                } else {
                    start = getLong16ForString(result[3 + n] + result[2 + n] + result[1 + n] + result[n]);
                }

                if (start < 1577810000) {
                    //需要补充另一半时间
                    if (lasttimes == 0) {
                        //没有记录过，使用现在的时间
                        start = nowtimes - (start - firsttimes);
                    } else {
                        start = lasttimes + firsttimes + (start - firsttimes);
                    }
                }

                otherHistoryBean.setStart(start);
                beans.add(otherHistoryBean);
            }
        }
        return beans;
    }

    /**
     * For names starting with shushenyi_name, the raw reading goes through an integer formula
     * whose divisions truncate. For val 100: 624203/100 = 6242, minus 1781 is 4461, and 4461/1000
     * = 4. Zero returns 0 to avoid dividing by zero. Other names pass the value through unchanged.
     * Because matching is by prefix, the resource strings decide which devices are converted.
     */
    private static int getPressure(int val, String blename) {
        if (blename.startsWith(AppApplication.getInstance().getString(R.string.shushenyi_name))) {
            if (val == 0) {
                return 0;
            } else {
                return (624203 / val - 1781) / 1000;
            }
        } else {
            return val;
        }
    }

    /**
     * Returns the two-byte little-endian value in tokens 4–5, or 0 for a reply under 7 tokens.
     */
    public static int getWeightResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 7) {
            return 0;
        }
        return get16ForString(result[5] + result[4]);
    }

    /**
     * Takes the time of the HeartBean with the highest Id, not necessarily the latest time, and
     * returns it in seconds.
     */
    private static long getLastDataTime() {
        List<HeartBean> heartBeans = DaoManager.getInstance().getDaoSession().getHeartBeanDao().queryBuilder().orderDesc(HeartBeanDao.Properties.Id).limit(1).list();
        if (heartBeans == null || heartBeans.size() == 0) {
            return 0;
        } else {
            long l = heartBeans.get(0).getTime();
            // A value longer than ten decimal digits is taken as milliseconds, so 1600000000123
            // becomes 1600000000.
            if ((l + "").length() > 10) {
                return l / 1000;
            }
            return l;
        }
    }

    /**
     * Decodes hex, with or without spaces, into text using the GBK charset. Null or empty input
     * returns null. An odd digit count drops the last digit, because only length/2 bytes are read.
     */
    public static String hexStr2Str(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.replace(" ", "");
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                // A bad pair prints its stack trace and leaves that byte as 0, and decoding
                // continues.
                bytes[i] = (byte) (0xff & Integer.parseInt(hexStr.substring(
                        i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // If GBK decoding throws, the space-stripped hex is returned instead of text.
            return new String(bytes, "gbk");
        } catch (Exception e1) {
            e1.printStackTrace();
            return hexStr;
        }
    }

    public static String openHeat(boolean open) {
        if (open) {
            return "C0A10006" + "01" + changeto16(0xac);
        } else {
            return "C0A10006" + "00" + changeto16(0xad);
        }
    }

    /**
     * Returns true only for a payload token 4 of exactly "01"; the other boolean result methods
     * here follow the same rule.
     */
    public static boolean openHeatResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 6) {
            return false;
        }

        if (result[4].equals("01")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same scheme as getHeartCount, with 0x64 = C0 ^ A2 ^ 06; level must be 0–9.
     */
    public static String setHeatLevel(int level) {
        return "C0A20006" + "0" + level + changeto16(level ^ 0x64 ^ 0xca);
    }

    public static boolean setHeatLevelResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 6) {
            return false;
        }

        if (result[4].equals("01")) {
            return true;
        } else {
            return false;
        }
    }

    public static String openVibrate(boolean open) {
        if (open) {
            return "C0A30006" + "01" + changeto16(0xae);
        } else {
            return "C0A30006" + "00" + changeto16(0xaf);
        }
    }

    public static boolean openVibrateResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 6) {
            return false;
        }

        if (result[4].equals("01")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 0x60 is C0 ^ A6 ^ 06, so the check follows the common rule; level must be 0–9.
     */
    public static String setVibrateLevel(int level) {
        return "C0A60006" + "0" + level + changeto16(level ^ 0x60 ^ 0xca);
    }

    public static boolean setVibrateLevelResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 6) {
            return false;
        }

        if (result[4].equals("01")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Produces the same bytes as openADC.
     */
    public static String getBraBatteryCount() {
        return "C0A50006" + "01" + changeto16(0xa8);
    }

    public static Map<String, Integer> getBraBatteryCountResult(String res) {
        Map<String, Integer> bat = new HashMap<>();
        String[] result = dealResponse(res);
        if (result.length < 7) {
            bat.put("status", 0);
            bat.put("value", 0);
            return bat;
        }

        bat.put("status", get16ForString(result[4]));
        bat.put("value", get16ForString(result[5]));
        return bat;
    }

    /**
     * Produces the same bytes as synchroBattery.
     */
    public static String getBraInfo() {
        return "C0B00006" + "01" + changeto16(0xbd);
    }

    /**
     * Reads six one-byte settings from tokens 4–9. A reply under 11 tokens yields every key as 0.
     */
    public static Map<String, Integer> getBraInfoResult(String res) {
        Map<String, Integer> bat = new HashMap<>();
        String[] result = dealResponse(res);
        if (result.length < 11) {
            bat.put("heatopen", 0);
            bat.put("heatlevel", 0);
            bat.put("vibrateopen", 0);
            bat.put("vibratemodel", 0);
            bat.put("vibratelevel", 0);
            bat.put("battery", 0);
            return bat;
        }

        bat.put("heatopen", get16ForString(result[4]));
        bat.put("heatlevel", get16ForString(result[5]));
        bat.put("vibrateopen", get16ForString(result[6]));
        bat.put("vibratemodel", get16ForString(result[7]));
        bat.put("vibratelevel", get16ForString(result[8]));
        bat.put("battery", get16ForString(result[9]));
        return bat;
    }

    /**
     * 0x62 is C0 ^ A4 ^ 06, so the check follows the common rule; level must be 0–9.
     */
    public static String setVibrateModel(int level) {
        return "C0A40006" + "0" + level + changeto16(level ^ 0x62 ^ 0xca);
    }

    public static boolean setVibrateModelResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 6) {
            return false;
        }

        if (result[4].equals("01")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 0x7c is C0 ^ BA ^ 06, so the check follows the common rule; statue must be 0–9.
     */
    public static String getBeltLenght(int statue) {
        return "C0BA0006" + "0" + statue + changeto16(statue ^ 0x7c ^ 0xca);
    }

    /**
     * Tokens 4–5 hold a two-byte little-endian raw count, converted through CalculateUtil. Raw 120
     * gives 1500 − 120/12 × 40.82 = 1091.8, then 1091.8 / 10 = 109.18, returned as 109.
     */
    public static int getBeltLenghtResult(String res) {
        String[] result = dealResponse(res);
        if (result.length < 7) {
            return 0;
        }

        double mm = CalculateUtil.sub(1500D, CalculateUtil.mul(CalculateUtil.div(get16ForString(result[5] + result[4]), 12F), 40.82));

        // A count large enough to push the difference below 0 returns 150. A raw 0 also gives 1500
        // / 10 = 150, so results stay within 0–150.
        if (mm < 0) {
            return 150;
        } else {
            //去一位小数
            return (int) CalculateUtil.div(mm, 10D);
        }
    }

}
