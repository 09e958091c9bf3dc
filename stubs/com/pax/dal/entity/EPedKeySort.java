/*
 * Stand-in for the PAX terminal SDK's key sorts: master keys (TMK) and working keys (TWK).
 */
package com.pax.dal.entity;

public enum EPedKeySort { TMK, TWK }
