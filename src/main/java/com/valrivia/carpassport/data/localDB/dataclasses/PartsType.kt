/*
 * Gives each part category a fixed integer code.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

enum class PartsType(val partType: Int) {
    /**
     * This is the only entry whose ordinal differs from its code: its ordinal is 0 and its
     * partType is 9.
     */
    ENGINEOIL(9),
    OILFLUIDS(1),
    WHEELS(2),
    SUSPENSION(3),
    ENGINE(4),
    ELECTRICITY(5),
    CONSUMABLES(6),
    BODY(7),
    OTHER(8),
}
