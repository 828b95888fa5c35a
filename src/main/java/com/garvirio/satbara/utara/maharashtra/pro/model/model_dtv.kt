/*
 * Pairs a code with a name as one plain data value.
 */
package com.garvirio.satbara.utara.maharashtra.pro.model

data class model_dtv(
        val code: String,
        val name: String
)
