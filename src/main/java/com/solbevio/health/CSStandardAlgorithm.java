package com.solbevio.health;

/**
 * JNI bridge to the native library loaded below. The class name, package and every native
 * signature must match the symbols exported by that library. Renaming or moving any of them breaks
 * the binding at call time.
 */
public class CSStandardAlgorithm {

    static {
        // Runs once when the class is first loaded. If the library cannot be found, loading the
        // class fails, and so does any later attempt to create this object.
        System.loadLibrary("csalgorithmex");
    }

    /**
     * The single-resistance methods take weight, a sex byte, height, age in years, one resistance
     * value and a trailing int named resistance100. CsAlgoBuilderEx passes its referenceYear field
     * as that trailing int.
     */
    public native float getVFR(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getBFR(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getTFR(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getLBM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getSLM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    /**
     * The six-resistance variants take one extra group of values, resistance1 to resistance5.
     * Their parameter order must stay exactly as declared to match the native side.
     */
    public native float getTRSLM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getTRBFR(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getWL(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getWC(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getHL(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getRASLM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getRLSLM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getLASLM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getLLSLM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getRABFR(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getRLBFR(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getLABFR(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getLLBFR(float weightKg, byte sexual, float heightCm, int ageYear, float resistance,
                                float resistance1, float resistance2, float resistance3, float resistance4, float resistance5, int resistance100);
    public native float getBMR(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getFM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getSMM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    /**
     * Declared as returning int, unlike most of its neighbours; CsAlgoBuilderEx widens the result
     * to float.
     */
    public native int getBodyAge(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getTF(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getOD(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getMC(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getPM(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getEXF(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getInF(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getEE(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getFC(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    public native float getMSW(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);
    /**
     * Also returns int, and CsAlgoBuilderEx widens it to float as well.
     */
    public native int getScore(float weightKg, byte sexual, float heightCm, int ageYear, float resistance, int resistance100);

    /**
     * Takes two float weights and returns a float; the computation is done entirely in native
     * code.
     */
    public native float decode(float weightKg, float mWeightKg);
    public native float encode(float weightKg, float mWeightKg);

}
