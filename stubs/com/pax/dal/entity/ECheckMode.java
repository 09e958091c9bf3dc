/*
 * Stand-in for the PAX terminal SDK's key check modes on writing a key.
 */
package com.pax.dal.entity;

public enum ECheckMode { KCV_NONE }
