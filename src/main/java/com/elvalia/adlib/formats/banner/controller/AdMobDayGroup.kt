/*
 * Maps integer codes to day groups; NOT_SET is both the -1 code and the lookup fallback.
 */
package com.elvalia.adlib.formats.banner.controller

enum class AdMobDayGroup(private val value: Int) {

    NOT_SET(-1),
    GROUP_A(1),
    GROUP_B(2),
    GROUP_C(3);

    fun getValue(): Int {
        return value
    }

    companion object {
        fun fromValue(value: Int): AdMobDayGroup {
            for (group in values()) {
                if (group.getValue() == value) {
                    return group
                }
            }
            // Any code without a match, such as 0 or 4, yields NOT_SET.
            return NOT_SET
        }
    }
}
