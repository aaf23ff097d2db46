/*
 * Holds one product's fixed details: its name, model, image name, electrical and size specs,
 * waterproof grade and link.
 */
package com.ixlerio.hdylight.data

data class Product(
    val id: Int,
    val name: String,
    val model: String,
    val imageName: String,
    val inputVoltage: String,
    val sourceColor: String,
    val sourceNumber: String,
    val power: String,
    val productSize: String,
    val waterproofGrade: String,
    val link: String
)
