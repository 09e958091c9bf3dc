/*
 * Stand-in for the PAX terminal SDK's PED choice.
 */
package com.pax.dal.entity;

public enum EPedType { INTERNAL }
