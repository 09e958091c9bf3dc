/*
 * Stand-in for the PAX EMV kernel's device interface, the terminal services the native kernel calls
 * back into. The kernel stand-ins call none of them, so it has no members here.
 */
package com.pax.jemv.device;

public interface IDevice {
}
