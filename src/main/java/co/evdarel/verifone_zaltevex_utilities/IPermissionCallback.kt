/*
 * Carries the outcome of a runtime permission request as a single granted flag.
 */
package co.evdarel.verifone_zaltevex_utilities

interface IPermissionCallback{
    fun onPermissionResult(granted:Boolean)
}
