package com.garvirio.satbara.utara.maharashtra.pro.model

/**
 * Holds saved data and a hint, with type defaulting to a fixed label.
 */
data class model_save(
        val type: String = "सातबारा",
        val data: String,
        val hint: String
)
