/*
 * Hooks for binding the payment SDK, toggling the buzzer and checking whether an IC card is present.
 */
package co.evdarel.pax_zaltevex_utilities

interface IPaxHelperApi {
    fun bindPaySDKService()
    fun setBuzzerEnable(enable: Boolean)
    fun isICCardExistOnDevice(): Boolean
}
