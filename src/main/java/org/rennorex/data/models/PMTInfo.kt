/*
 * Wraps a single placa string and holds no other data.
 */
package org.rennorex.data.models

data class PMTInfo(
    val placa: String
)
