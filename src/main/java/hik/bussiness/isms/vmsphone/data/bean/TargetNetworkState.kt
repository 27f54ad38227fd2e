/*
 * Pairs a NetworkState with a parentIndexCode; both are var, so holders can replace either in
 * place.
 */
package hik.bussiness.isms.vmsphone.data.bean

data class TargetNetworkState(
        var networkState: NetworkState,
        var parentIndexCode: String = ""
)
