/*
 * Card protocol kinds; readVendor sets Prepaid, which enables meter feedback reads.
 */
package com.dralaria.zaltevex_libs;

public enum Protocol {

    Undefined,
    Prepaid,
    dlms
}
