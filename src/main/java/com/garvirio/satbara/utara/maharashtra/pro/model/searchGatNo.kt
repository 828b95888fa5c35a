package com.garvirio.satbara.utara.maharashtra.pro.model

/**
 * Groups a name with its gatNo and khataNo strings as one value.
 */
data class searchGatNo(
        val name: String,
        val gatNo: String,
        val khataNo: String
)
