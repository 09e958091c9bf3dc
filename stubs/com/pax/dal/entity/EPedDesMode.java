/*
 * Stand-in for the PAX terminal SDK's DES direction.
 */
package com.pax.dal.entity;

public enum EPedDesMode { DECRYPT, ENCRYPT }
