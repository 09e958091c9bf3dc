/*
 * Stand-in for the PAX NeptuneLite SDK entry point, which hands out the terminal's device access
 * layer: here the stand-in device DalStandIn.get().
 */
package com.pax.neptunelite.api;

import android.content.Context;

import com.pax.dal.DalStandIn;
import com.pax.dal.IDAL;

public class NeptuneLiteUser {

    private static final NeptuneLiteUser INSTANCE = new NeptuneLiteUser();

    public static NeptuneLiteUser getInstance() {
        return INSTANCE;
    }

    public IDAL getDal(Context context) throws Exception {
        return DalStandIn.get();
    }
}
