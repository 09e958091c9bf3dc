/*
 * Callback pair through which setup of the Zaltevex utilities reports either a successful or a failed
 * response.
 */
package co.evdarel.pax_zaltevex_utilities

import co.evdarel.pax_zaltevex_utilities.models.PaxZaltevexResponseData

interface IOnZaltevexUtilitiesSetupCallback {
    fun onSuccess(response: PaxZaltevexResponseData)
    fun onError(response: PaxZaltevexResponseData)
}
