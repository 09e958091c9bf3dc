/*
 * How a utilities card is reached on the terminal; ICC is the contact slot.
 */
package u6e6u654.u6e6.u6e5u619;

public enum CardType {

    ICC

}
