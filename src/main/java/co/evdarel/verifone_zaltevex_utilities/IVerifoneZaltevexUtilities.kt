/*
 * Contract for the card utilities: a callback-based setup, then suspend calls to initialize for a
 * utility type, read metadata, write a charge and dispose, each returning a response object.
 */
package co.evdarel.verifone_zaltevex_utilities

import co.evdarel.verifone_zaltevex_utilities.models.UtilitiesType
import co.evdarel.verifone_zaltevex_utilities.models.VerifoneZaltevexResponseData

interface IVerifoneZaltevexUtilities{
    /**
     * The only non-suspending member; its outcome arrives later through the callback rather than
     * as a return value.
     */
    fun setupZaltevexUtilities(callback: IOnZaltevexUtilitiesSetupCallback)
    suspend fun initializeZaltevexUtilities(utilitiesType: UtilitiesType): VerifoneZaltevexResponseData
    suspend fun disposeZaltevexUtilities():VerifoneZaltevexResponseData
    suspend fun writeChargeOnCard(chargeData:String,chargeVerificationValue:String?): VerifoneZaltevexResponseData
    suspend fun readCardMetaData(dataKeysList: List<String>): VerifoneZaltevexResponseData
    /**
     * Unlike the other calls, this returns a plain flag instead of a response object.
     */
    suspend fun requestPermission():Boolean
}
