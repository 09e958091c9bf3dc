/*
 * Stand-in for the PAX terminal SDK's PED key isolation extension, which lists the key slots in use.
 */
package com.pax.dal.pedkeyisolation;

import com.pax.dal.entity.AllocatedKeyInfo;
import com.pax.dal.entity.EPedKeySort;

import java.util.List;

public interface IPedKeyIsolation {

    List<AllocatedKeyInfo> getAllocatedKeys(EPedKeySort keySort);
}
