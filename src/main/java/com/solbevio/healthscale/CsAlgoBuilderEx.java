package com.solbevio.healthscale;

import android.content.Context;
import android.util.Log;

import com.solbevio.engine.ApiImpl;
import com.solbevio.health.CSStandardAlgorithm;
import com.solbevio.prefs.SharedPrefs;

import java.util.Date;

/**
 * Holds one user's measurement inputs and exposes the native results, gated by a trial count and
 * an activation flag kept in SharedPrefs.
 */
public class CsAlgoBuilderEx {
    private byte gender;
    private int age;
    private float height;
    private float weight;
    private float resistance;
    private Context context;

    /**
     * Starts as TRIAL, so the getters work until the first checkAuth sets a different state.
     */
    int authStatus = AuthState.TRIAL;
    private int referenceYear = 2017;

    public boolean getAuthStatus() {
        return SharedPrefs.readBoolean("IsActivate");
    }
    public int getUsedCount() {
        return SharedPrefs.readInt("UseCount");
    }

    public CsAlgoBuilderEx(Context context) {
        this.context = context;
        // Constructed for its side effect of initializing the static SharedPrefs store, which
        // every static read and write below depends on.
        new SharedPrefs(context.getApplicationContext());
    }

    /**
     * While not activated, each call adds one to UseCount as long as the count is 500 or less.
     * Once the stored count exceeds 500, the state becomes LOCKED and the count stops growing.
     */
    private void checkAuth() {
        int count = SharedPrefs.readInt("UseCount");
        boolean isActivate = SharedPrefs.readBoolean("IsActivate");
        Log.i("CsAlgoBuilderEx", "Count:" + count + " Activate:" + isActivate);
        if (isActivate) {
            Log.i("CsAlgoBuilderEx", "Activated!");
            authStatus = AuthState.ACTIVATED;
        } else {
            if (count > 500) {
                authStatus = AuthState.LOCKED;
                Log.i("CsAlgoBuilderEx", "Exceed max limit!");
            } else {
                count++;
                SharedPrefs.writeInt("UseCount", count);
                authStatus = AuthState.TRIAL;
                Log.i("CsAlgoBuilderEx", "Trial version!");
            }
        }
    }

    /**
     * Returns without calling the event at all if already activated. A null code throws when it is
     * upper-cased.
     */
    public void Authorize(String code, ScaleActivateStatusEvent event) {
        if(SharedPrefs.readBoolean("IsActivate")) return;
        new ApiImpl(context).activateSdk(code.toUpperCase(), new ActivateCallback(this,event));
    }

    public void setUserInfo(float weight, byte sex, int age, float hight, float resistance) {
        this.weight = weight;
        this.gender = sex;
        this.age = age;
        this.height = hight;
        // Every setUserInfo call runs checkAuth and so uses up one trial count.
        checkAuth();
        this.resistance = resistance;
    }

    public float setUserInfo(float weight, byte gender, int age, float height, float nowResistance,
                             Date nowMeasureTime, float lastResistance, Date lastMeasureTime) {
        this.weight = weight;
        this.height = height;
        this.gender = gender;
        this.age = age;
        checkAuth();
        // Whole minutes between the two measurements. Null dates throw. A last time later than now
        // gives a negative value, which still passes the 30-minute check below.
        long mT = (nowMeasureTime.getTime() - lastMeasureTime.getTime()) / 1000 / 60;
        this.resistance = calResistance(mT, nowResistance, lastResistance);
        return resistance;
    }
    //加入人体走入走出滤波
    private float calResistance(long sapTimeMinute, float nowResistance, float lastResistance) {
        float resistance = nowResistance;
        if (resistance != 0.0f && lastResistance != 0.0f) {
            if (nowResistance == lastResistance) {
                return nowResistance;
            }
            if (sapTimeMinute > 30){
                return nowResistance;
            }
            float sub = nowResistance - lastResistance;
            // The difference cannot be zero here, because equal readings already returned above.
            if ((sub <= 24 && sub > 0) || (sub >= -24 && sub < 0)) {
                resistance = lastResistance + sub / 16;
            } else if ((sub > 24 && sub <= 32) || (sub < -24 && sub >= -32)) {
                resistance = lastResistance + sub / 4;
            } else if ((sub > 32 && sub <= 64) || (sub < -32 && sub >= -64)) {
                resistance = lastResistance + sub / 2;
            } else if ((sub > 64 && sub <= 89) || (sub < -64 && sub >= -89)) {
                resistance = (lastResistance + nowResistance * 3) / 4;
            }
        }
        return resistance;
    }

    public float getVFR() {
        // Every native getter returns 0 while LOCKED, and otherwise creates a fresh native wrapper
        // per call.
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getVFR(weight, gender, height, age, resistance, referenceYear);
    }

    public float getBFR() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getBFR(weight, gender, height, age, resistance, referenceYear);
    }

    public float getTFR() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getTFR(weight, gender, height, age, resistance, referenceYear);
    }

    public float getLBM() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getLBM(weight, gender, height, age, resistance, referenceYear);
    }

    public float getSLM() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getSLM(weight, gender, height, age, resistance, referenceYear);
    }

    public float getSLMPercent(){
        // Divides by weight, so a weight of zero yields infinity or NaN. When LOCKED, getSLM gives
        // 0, so this returns 0.
        return getSLM()/weight*100;
    }

    /**
     * Not gated by authorization. Gender 1 gives (weight - 80) * 0.7, for example 90 kg gives 7;
     * any other gender gives (weight - 70) * 0.6. The result is negative below those weights.
     */
    public float getBW() {
        float val;
        if (gender == 1) {
            val = weight - 80;
            val *= 0.7f;
        } else {
            val = weight - 70;
            val *= 0.6f;
        }
        return val;
    }

    public float getBMR() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getBMR(weight, gender, height, age, resistance, referenceYear);
    }

    public float getFM() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getFM(weight, gender, height, age, resistance, referenceYear);
    }

    public float getSMM() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getSMM(weight, gender, height, age, resistance, referenceYear);
    }

    public float getBodyAge() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getBodyAge(weight, gender, height, age, resistance, referenceYear);
    }

    public float getTF() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getTF(weight, gender, height, age, resistance, referenceYear);
    }

    public float getOD() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getOD(weight, gender, height, age, resistance, referenceYear);
    }

    public float getMC() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getMC(weight, gender, height, age, resistance, referenceYear);
    }

    public float getPM() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getPM(weight, gender, height, age, resistance, referenceYear);
    }

    public float getEXF() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getEXF(weight, gender, height, age, resistance, referenceYear);
    }

    public float getInF() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getInF(weight, gender, height, age, resistance, referenceYear);
    }

    public float getEE() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getEE(weight, gender, height, age, resistance, referenceYear);
    }

    public float getFC() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getFC(weight, gender, height, age, resistance, referenceYear);
    }

    public float getMSW() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getMSW(weight, gender, height, age, resistance, referenceYear);
    }

    public float getScore() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getScore(weight, gender, height, age, resistance, referenceYear);
    }

    public float getWC() {
        if (authStatus == AuthState.LOCKED) return 0.0f;
        CSStandardAlgorithm sa = new CSStandardAlgorithm();
        return sa.getWC(weight, gender, height, age, resistance, referenceYear);
    }
}
