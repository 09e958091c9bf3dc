/*
 * Stand-in for the PAX terminal SDK's magnetic stripe reader.
 */
package com.pax.dal;

import com.pax.dal.exceptions.MagDevException;

public interface IMag {

    void close() throws MagDevException;
}
