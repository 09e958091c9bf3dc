/*
 * Holds two lists, CA public keys and revocation entries, as a mutable bean. The public fields and
 * the getters and setters expose the same list references, and nothing is copied.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.entity.common;

import java.util.ArrayList;

public class CapkParam {
    /**
     * Null until setCapkList is called. The setter stores the caller's list itself.
     */
    public ArrayList<Capk> capkList;
    public ArrayList<CapkRevoke> capkRevokeList;

    public ArrayList<Capk> getCapkList() {
        return capkList;
    }

    public ArrayList<CapkRevoke> getCapkRevokeList() {
        return capkRevokeList;
    }

    public void setCapkList(ArrayList<Capk> capkList) {
        this.capkList = capkList;
    }

    public void setCapkRevokeList(ArrayList<CapkRevoke> capkRevokeList) {
        this.capkRevokeList = capkRevokeList;
    }
}
