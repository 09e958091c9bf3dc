/*
 * Stand-in for the PAX terminal SDK's description of a PED key slot in use.
 */
package com.pax.dal.entity;

public class AllocatedKeyInfo {

    private final int logicalId;
    private final int physicalId;
    private final boolean reserved;

    public AllocatedKeyInfo(int logicalId, int physicalId, boolean reserved) {
        this.logicalId = logicalId;
        this.physicalId = physicalId;
        this.reserved = reserved;
    }

    public int getLogicalId() { return logicalId; }

    public int getPhysicalId() { return physicalId; }

    public boolean isReserved() { return reserved; }
}
