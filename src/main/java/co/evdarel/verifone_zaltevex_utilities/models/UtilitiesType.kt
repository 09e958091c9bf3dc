/*
 * Kinds of utility card that initialization can target.
 */
package co.evdarel.verifone_zaltevex_utilities.models

enum class UtilitiesType {
   ELECTRICITY,
   WATER,
   GAS,
   TRANSPORTATION
}
