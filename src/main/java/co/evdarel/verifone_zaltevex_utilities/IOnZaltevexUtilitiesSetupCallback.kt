/*
 * Callback pair through which setup of the Zaltevex utilities reports either a successful or a failed
 * response.
 */
package co.evdarel.verifone_zaltevex_utilities

import co.evdarel.verifone_zaltevex_utilities.models.VerifoneZaltevexResponseData

interface IOnZaltevexUtilitiesSetupCallback {
    fun onSuccess(response: VerifoneZaltevexResponseData)
    fun onError(response: VerifoneZaltevexResponseData)
}
