/*
 * Stand-in for the PAX terminal SDK's keys of the terminal information map.
 */
package com.pax.dal.entity;

public enum ETermInfoKey { SN }
