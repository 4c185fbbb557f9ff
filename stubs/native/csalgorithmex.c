/*
 * Stand-in for the native body-composition library libcsalgorithmex that com.solbevio.health.CSStandardAlgorithm
 * loads (System.loadLibrary("csalgorithmex")): it implements every native method of that class, computing each
 * value from the inputs with plain published formulas. Inputs: weight w (kg), sex s (1 = male, else female),
 * height h (cm), age a (years), whole-body resistance r (ohm); the trailing int (CsAlgoBuilderEx passes its
 * referenceYear) is not used.
 *  - fat-free mass (LBM) and total body water: Sun et al. 2003, NHANES III BIA equations;
 *    fat = weight - fat-free mass;
 *  - skeletal muscle mass: Janssen et al. 2000 (BIA); BMR: Mifflin-St Jeor 1990;
 *  - mineral 6.8 % and bone mineral 5.5 % of fat-free mass (reference-body proportions); protein = fat-free
 *    mass - water - mineral; soft lean mass = fat-free mass - bone; extracellular water 38 % of total water;
 *  - standard weight = BMI 22; standard fat 15 % (men) / 27 % (women); energy expenditure = BMR x 1.2
 *    (sedentary activity factor);
 *  - waist: relative fat mass (Woolcott & Bergman 2018), hip: body adiposity index (Bergman et al. 2011),
 *    each solved for the circumference with the measured fat %;
 *  - six-resistance methods, r1..r5 taken as right arm, left arm, trunk, right leg, left leg: fat-free mass
 *    shared out by L^2/R with segment lengths as fractions of height (Drillis & Contini 1966), segment masses as
 *    Dempster's fractions of body weight (head and neck 8.1 % left out);
 *  - visceral fat rating, body age and score have no published formula: plain rules from fat % and age below.
 */
#include <jni.h>
#include <math.h>

#define MALE(s) ((s) == 1)
#define STD_FAT(s) (MALE(s) ? 15.0 : 27.0)

static double ffm(double w, int s, double h, double r) {
    double hr = h * h / r;
    return MALE(s) ? -10.678 + 0.262 * w + 0.652 * hr + 0.015 * r : -9.529 + 0.168 * w + 0.696 * hr + 0.016 * r;
}

static double tbw(double w, int s, double h, double r) {
    double hr = h * h / r;
    return MALE(s) ? 1.203 + 0.176 * w + 0.449 * hr : 3.747 + 0.113 * w + 0.450 * hr;
}

static double bfr(double w, int s, double h, double r) { return 100 * (w - ffm(w, s, h, r)) / w; }
static double bmi(double w, double h) { return w / (h / 100 * h / 100); }
static double std_weight(double h) { return 22 * (h / 100 * h / 100); }
static double bmr(double w, int s, double h, int a) { return 10 * w + 6.25 * h - 5 * a + (MALE(s) ? 5 : -161); }

/* 0 right arm, 1 left arm, 2 trunk, 3 right leg, 4 left leg */
static const double LEN[5] = {0.332, 0.332, 0.288, 0.491, 0.491};
static const double MASS[5] = {0.050, 0.050, 0.497, 0.161, 0.161};

static double share(int i, double h, const double *rs) {
    double idx[5], sum = 0;
    for (int k = 0; k < 5; k++) sum += idx[k] = LEN[k] * h * LEN[k] * h / rs[k];
    return idx[i] / sum;
}

static double seg_bfr(int i, double w, int s, double h, double r, const double *rs) {
    return 100 * (1 - ffm(w, s, h, r) * 0.919 * share(i, h, rs) / (MASS[i] * w));
}

static double seg_slm(int i, double w, int s, double h, double r, const double *rs) {
    return ffm(w, s, h, r) * 0.945 * 0.919 * share(i, h, rs);
}

#define ONE(type, name, expr) JNIEXPORT type JNICALL Java_com_solbevio_health_CSStandardAlgorithm_##name( \
        JNIEnv *env, jobject self, jfloat w, jbyte s, jfloat h, jint a, jfloat r, jint ref) { return (type) (expr); }
#define SIX(name, expr) JNIEXPORT jfloat JNICALL Java_com_solbevio_health_CSStandardAlgorithm_##name( \
        JNIEnv *env, jobject self, jfloat w, jbyte s, jfloat h, jint a, jfloat r, \
        jfloat r1, jfloat r2, jfloat r3, jfloat r4, jfloat r5, jint ref) { \
    const double rs[5] = {r1, r2, r3, r4, r5}; return (jfloat) (expr); }

ONE(jfloat, getBFR, bfr(w, s, h, r))
ONE(jfloat, getFM, w - ffm(w, s, h, r))
ONE(jfloat, getLBM, ffm(w, s, h, r))
ONE(jfloat, getSLM, ffm(w, s, h, r) * 0.945)
ONE(jfloat, getMSW, ffm(w, s, h, r) * 0.055)
ONE(jfloat, getSMM, 0.401 * h * h / r + 3.825 * MALE(s) - 0.071 * a + 5.102)
ONE(jfloat, getTF, tbw(w, s, h, r))
ONE(jfloat, getTFR, 100 * tbw(w, s, h, r) / w)
ONE(jfloat, getEXF, 0.38 * tbw(w, s, h, r))
ONE(jfloat, getInF, 0.62 * tbw(w, s, h, r))
ONE(jfloat, getPM, ffm(w, s, h, r) * 0.932 - tbw(w, s, h, r))
ONE(jfloat, getBMR, bmr(w, s, h, a))
ONE(jfloat, getEE, 1.2 * bmr(w, s, h, a))
ONE(jfloat, getOD, 100 * (w - std_weight(h)) / std_weight(h))
ONE(jfloat, getWC, std_weight(h) - w)
ONE(jfloat, getFC, std_weight(h) * STD_FAT(s) / 100 - (w - ffm(w, s, h, r)))
ONE(jfloat, getMC, std_weight(h) * (1 - STD_FAT(s) / 100) - ffm(w, s, h, r))
/* rating 1..: one level per 2 points of fat above the standard, one per 10 years above 20 */
ONE(jfloat, getVFR, fmax(1, 1 + (bfr(w, s, h, r) - STD_FAT(s)) / 2 + (a - 20) / 10.0))
/* age shifted by half the fat points above (or below) the standard */
ONE(jint, getBodyAge, lround(a + (bfr(w, s, h, r) - STD_FAT(s)) / 2))
/* 100 less 2 points per BMI unit off 22 and 1 per fat point off the standard, within 0..100 */
ONE(jint, getScore, lround(fmin(100, fmax(0, 100 - 2 * fabs(bmi(w, h) - 22) - fabs(bfr(w, s, h, r) - STD_FAT(s))))))

SIX(getRASLM, seg_slm(0, w, s, h, r, rs))
SIX(getLASLM, seg_slm(1, w, s, h, r, rs))
SIX(getTRSLM, seg_slm(2, w, s, h, r, rs))
SIX(getRLSLM, seg_slm(3, w, s, h, r, rs))
SIX(getLLSLM, seg_slm(4, w, s, h, r, rs))
SIX(getRABFR, seg_bfr(0, w, s, h, r, rs))
SIX(getLABFR, seg_bfr(1, w, s, h, r, rs))
SIX(getTRBFR, seg_bfr(2, w, s, h, r, rs))
SIX(getRLBFR, seg_bfr(3, w, s, h, r, rs))
SIX(getLLBFR, seg_bfr(4, w, s, h, r, rs))
SIX(getWL, 20 * h / (64 + 12 * !MALE(s) - seg_bfr(2, w, s, h, r, rs)))
SIX(getHL, (bfr(w, s, h, r) + 18) * pow(h / 100, 1.5))

/* No caller in the app; an inverse pair: encode adds the second weight, decode takes it off. */
JNIEXPORT jfloat JNICALL Java_com_solbevio_health_CSStandardAlgorithm_encode(JNIEnv *env, jobject self, jfloat w, jfloat m) {
    return w + m;
}
JNIEXPORT jfloat JNICALL Java_com_solbevio_health_CSStandardAlgorithm_decode(JNIEnv *env, jobject self, jfloat w, jfloat m) {
    return w - m;
}
