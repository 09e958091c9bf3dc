/*
 * String keys used to name card fields and status entries in data passed between the plugin and
 * Dart.
 */
package co.evdarel.verifone_zaltevex_utilities.models

object Keys {
    const val cardId="cardId"
    const val charge="charge"
    const val clientId="clientId"
    const val companyId="companyId"
    const val meterFeedback="meterFeedback"
    const val meterId="meterId"
    const val metadata="metadata"
    const val sectorId="sectorId"
    const val status="status"
    const val vendor="vendor"
    const val isInitialized="isInitialized"
    const val failMsg="failMsg"
}
