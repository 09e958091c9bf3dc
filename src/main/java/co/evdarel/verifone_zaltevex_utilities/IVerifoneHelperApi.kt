/*
 * Hooks for binding the payment service, toggling the buzzer and checking whether an IC card is
 * present.
 */
package co.evdarel.verifone_zaltevex_utilities

interface IVerifoneHelperApi {
    fun bindPaySDKService()
    fun setBuzzerEnable(enable: Boolean)
    fun isICCardExistOnDevice(): Boolean
}
