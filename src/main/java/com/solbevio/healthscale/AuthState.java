package com.solbevio.healthscale;

/**
 * Licence state of the body-fat algorithm, held in CsAlgoBuilderEx.authStatus.
 */
public class AuthState {
    /**
     * The three codes must stay distinct, because authStatus holds exactly one of them.
     */
    public static final int TRIAL = 0;
    public static final int ACTIVATED = 1;
    public static final int LOCKED = 2;
}
