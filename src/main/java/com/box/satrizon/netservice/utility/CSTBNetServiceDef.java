/*
 * Int code constants grouped into nested interfaces: kinds (KINDTYPE), connection types
 * (CONNECTTYPE), sync modes (SYNCMODE), message codes (MSGCODE) and error codes (ERRORTYPE, built
 * on ERRORTYPEBASE). Fields declared in an interface are implicitly public, static and final, so
 * every constant here is public, whether or not it says so. The outer class only groups them and
 * holds no state.
 */
package com.box.satrizon.netservice.utility;

/**
 * 通信協定のインナークラス定義
 */
public class CSTBNetServiceDef {
    public CSTBNetServiceDef(){}

    public static interface KINDTYPE {
        static final int NONE           = 0;
        static final int LOCAL          = 1;
        static final int SERVER         = 2;
        static final int EXTERNAL       = 3;
        static final int SERVER_FIRST   = 4;
    }

    public static interface CONNECTTYPE {
        static final int CONNECT_NONE           = 0;
        static final int CONNECT_SETUP          = 1;
        static final int CONNECT_NORMAL         = 2;
        static final int CONNECT_NORMAL_MOBILE  = 3;
    }

    public static interface SYNCMODE {
        static final int NONE               = 0;
        static final int FORCE_REG_NODE     = 1;
        static final int STAY_SLIENT_NOTIFY = 2;
    }

    /**
     * Codes 1 through 10 are consecutive and each one is distinct, so callers can switch on them.
     * The prefixes MSG_C2S_ and MSG_S2C_ split the codes into two sets.
     */
    public static interface MSGCODE {
        static final int MSG_C2S_SYNC            = 1;
        static final int MSG_C2S_PAUSESLIENT     = 2;
        static final int MSG_C2S_RESETCONNECT    = 3;
        static final int MSG_C2S_ASKCONNECTSTATUS= 4;
        static final int MSG_S2C_ACKCONNECTSTATUS= 5;
        static final int MSG_S2C_CONNECTOK       = 6;
        static final int MSG_C2S_SENDDATA        = 7;
        static final int MSG_S2C_RECVDATA        = 8;
        static final int MSG_S2C_CONNECTFAIL     = 9;
        static final int MSG_C2S_ASKBROADCAST    = 10;


        /**
         * Set far from the 1–10 range, so it cannot collide with the codes above if they are
         * extended.
         */
        static final public int MSG_C2C_CONNECTFAIL = 2000;
    }

    public static interface ERRORTYPEBASE {
        static final public int EBASE_DEFAULT   = 0;
        static final public int EBASE_USER      = 10000;
    }

    /**
     * Each code is an offset from EBASE_DEFAULT (0), so E_NONE is 0 and E_NETCHANGE is 5.
     * EBASE_USER (10000) starts a separate range above these.
     */
    public static interface ERRORTYPE {
        static final public int E_NONE      = ERRORTYPEBASE.EBASE_DEFAULT;
        static final public int E_NONETWORK = E_NONE + 1;
        static final public int E_NOCONNECT = E_NONE + 2;
        static final public int E_TIMEOUT   = E_NONE + 3;
        static final public int E_NOTARGET  = E_NONE + 4;
        static final public int E_NETCHANGE = E_NONE + 5;
    }
}
