/*
 * Supplies one process-wide PaxHelperApi through a lazily created, double-checked singleton. The
 * instance keeps the context of its first caller, and construction calls bindPaySDKService while
 * connectPaySDK is false.
 */
package co.evdarel.pax_zaltevex_utilities

import android.content.Context

class PaxHelperApi private constructor(private val context: Context) : IPaxHelperApi {
    private val tag = "PaxHelperApi"


    private var connectPaySDK = false

    init {
        //if it is has not connected, bind first
        if (!connectPaySDK) bindPaySDKService()
    }

    companion object {
        @Volatile
        private var instance: PaxHelperApi? = null

        fun getInstance(context: Context): PaxHelperApi {
            // The volatile read skips the lock once the instance is set. The second check inside
            // the lock stops two threads from each building one, and later context arguments are
            // ignored.
            return instance ?: synchronized(this) {
                instance ?: PaxHelperApi(context).also { instance = it }
            }
        }
    }
    override fun bindPaySDKService() {
    }

    override fun setBuzzerEnable(enable: Boolean) {
    }

    override fun isICCardExistOnDevice(): Boolean {
        // Always reports true without querying the device.
        return true
    }

}
