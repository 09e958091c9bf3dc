/*
 * Stand-in for the PAX terminal SDK's contactless reader choice.
 */
package com.pax.dal.entity;

public enum EPiccType { INTERNAL, EXTERNAL }
