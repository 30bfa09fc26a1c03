/*
 * Stand-in for the share and sign-in service com.umeng.socialize, which no registry here serves and
 * which is not rebuilt: it does nothing, shares nothing and signs nobody in.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }
}
