/*
 * Process-wide singleton implementing the helper hooks. Construction requests the pay service
 * binding once, the buzzer toggle does nothing, and the IC card check always reports true.
 */
package co.evdarel.verifone_zaltevex_utilities

import android.content.Context

class VerifoneHelperApi private constructor(private val context: Context) : IVerifoneHelperApi {
    private val tag: String = "VerifoneHelperApi"
    private var connectPaySDK: Boolean = false


    companion object {

        @Volatile
        private var instance: VerifoneHelperApi? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two racing threads from both constructing
         * one. Only the first caller's context is kept, and later arguments are ignored.
         */
        fun getInstance(context: Context): VerifoneHelperApi {
            return instance ?: synchronized(this) {
                instance ?: VerifoneHelperApi(context).also {
                    instance = it
                }
            }
        }

    }


    init {
        // connectPaySDK is always false at this point, so every construction calls
        // bindPaySDKService.
        if (!connectPaySDK) {
            bindPaySDKService()
        }
    }

    override fun bindPaySDKService() {

    }

    override fun setBuzzerEnable(enable: Boolean) {

    }

    override fun isICCardExistOnDevice(): Boolean {
        return true
    }
}
