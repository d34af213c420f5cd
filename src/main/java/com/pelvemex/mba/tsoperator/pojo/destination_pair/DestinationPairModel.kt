/*
 * Answer of the destination_pairs call; city ids arrive as Double, so an id of 12 is read as 12.0.
 */
package com.pelvemex.mba.tsoperator.pojo.destination_pair

data class DestinationPairModel(val code: Int? = null, val result: List<Result>? = null)

// One route: a pair of cities.
data class Result(val origin: Origin? = null, val destination: Destination? = null)

data class Origin(val id: Double? = null, val name: String? = null)

data class Destination(val id: Double? = null, val name: String? = null)
