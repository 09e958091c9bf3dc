/*
 * Utility kinds the Builder accepts. createUtilitiesCard always rejects TRANSPORTATION.
 */
package com.zaltevex.utilities.sdk;

public enum UtilitiesType {

    ELECTRICITY,

    WATER,

    GAS,

    TRANSPORTATION

}
