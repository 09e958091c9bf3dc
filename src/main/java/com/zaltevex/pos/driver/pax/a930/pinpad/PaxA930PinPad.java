/*
 * The PIN pad of a PAX terminal: the internal PED of the device engine, with the application
 * context for its prompts.
 */
package com.zaltevex.pos.driver.pax.a930.pinpad;

import android.content.Context;

import com.zaltevex.pos.pinpad.PinPad;
import com.pax.dal.IDAL;
import com.pax.dal.IPed;
import com.pax.dal.entity.EPedType;

public class PaxA930PinPad implements PinPad {

    public final Context context;
    public final IPed ped;

    public PaxA930PinPad(Context context, IDAL dal) {
        if (dal == null) {
            throw new IllegalArgumentException("Device engine must not be null");
        }
        this.context = context;
        this.ped = dal.getPed(EPedType.INTERNAL);
    }
}
