/*
 * Stand-in for the PAX terminal SDK's system information device.
 */
package com.pax.dal;

import com.pax.dal.entity.ETermInfoKey;

import java.util.Map;

public interface ISys {

    Map<ETermInfoKey, String> getTermInfo();
}
