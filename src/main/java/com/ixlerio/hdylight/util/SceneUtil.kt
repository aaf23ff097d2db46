/*
 * Maps integer lamp and room type codes to drawable resources, and supplies the name lists, icon
 * arrays and numeric values for several scene-mode pickers. Each picker variant has a list of
 * string resource ids, either flat or grouped into rows, and a matching icon array whose rows hold
 * every off icon followed by every on icon. Variants 2, 3 and 4 also have a map from a string
 * resource id to an integer value. A caller picks a name by its position, shows the icon at that
 * position or at the position shifted by the row length, and passes the same string id to the
 * lookup of the same variant to get the value. Nothing changes between calls: every list getter
 * and image function builds a new array, and the maps are read-only.
 */
package com.ixlerio.hdylight.util

import androidx.compose.runtime.Composable
import com.ixlerio.hdylight.R

/**
 * Holds only companion members, so callers write SceneUtil.getSceneImageId(...) and the like
 * without creating an instance.
 */
class SceneUtil {
    /**
     * The companion is set up once, so the three private maps are built a single time and shared
     * by every lookup, while the array getters and functions build new arrays on each call.
     */
    companion object {
        /**
         * Turns a lamp type code into a mipmap id for codes 0 to 10. Codes 0 and 5 both give
         * walllamp, and 4 and 7 both give tablelamp, so the picture alone does not tell those
         * codes apart. Any other value, including negatives and 11 or more, falls through to the
         * generic light image, so the method never fails.
         */
        fun getSceneImageId(type: Int): Int {
            return when (type) {
                0 -> R.mipmap.walllamp
                1 -> R.mipmap.floorlamp
                2 -> R.mipmap.eavelamp
                3 -> R.mipmap.ceilinglamp
                4 -> R.mipmap.tablelamp
                5 -> R.mipmap.walllamp
                6 -> R.mipmap.triolamp
                7 -> R.mipmap.tablelamp
                8 -> R.mipmap.sleeplamp
                9 -> R.mipmap.safetylamp
                10 -> R.mipmap.sconceslamp
                else -> R.mipmap.light
            }
        }

        /**
         * Turns a room type code into a background mipmap id for codes 0 to 7. Every other value,
         * for example -1 or 8, gets living_room, the same image as code 0, so an unknown code
         * cannot be told apart from 0 by its picture.
         */
        fun getSceneBgImageId(type: Int): Int {
            return when (type) {
                0 -> R.mipmap.living_room
                1 -> R.mipmap.bedroom
                2 -> R.mipmap.study_room
                3 -> R.mipmap.leisure_room
                4 -> R.mipmap.restaurant
                5 -> R.mipmap.courtyard
                6 -> R.mipmap.office
                7 -> R.mipmap.game_room
                else -> R.mipmap.living_room // 默认客厅
            }
        }

        /**
         * A flat list of 33 scene names as string resource ids. The custom getter runs arrayOf on
         * every read, so each access returns a fresh array, and a change a caller makes to it is
         * not seen by the next reader. Its order must stay in step with getSceneModeImages: the
         * name at index i uses icons i and i + 33.
         */
        val sceneModes: Array<Int>
            get() {
                return arrayOf(
                    R.string.sunrise,
                    R.string.sunset,
                    R.string.birthday,
                    R.string.candlelight,
                    R.string.fireworks,
                    R.string.party,
                    R.string.appointment,
                    R.string.starry_sky,
                    R.string.romantic,
                    R.string.disco,
                    R.string.rainbow,
                    R.string.film,
                    R.string.christmas_eve,
                    R.string.flowing_water,
                    R.string.sleep,
                    R.string.ocean,
                    R.string.forest,
                    R.string.read,
                    R.string.work,
                    R.string.colorful,
                    R.string.soft,
                    R.string.wedding_day,
                    R.string.snowflake,
                    R.string.flame,
                    R.string.lightning,
                    R.string.valentines_day,
                    R.string.halloween,
                    R.string.alert,
                    R.string.time_machine,
                    R.string.time_machine_2,
                    R.string.meteor,
                    R.string.meteor_2,
                    R.string.fireworks_show
                )
            }

        /**
         * Names for the second picker variant, grouped into four rows of 10, 5, 6 and 7 entries.
         * Row and column positions line up with getScene2ModeImages, whose rows are twice as long.
         * Every name here is a key of mapScene2, so getScene2Value finds a number for each. Like
         * sceneModes, it is rebuilt on each read.
         */
        val scene2Modes: Array<Array<Int>>
            get() {
                return arrayOf(
                    arrayOf(R.string.forest, R.string.aurora, R.string.flame, R.string.ripples, R.string.rainbow, R.string.starry_sky, R.string.lightning, R.string.ocean, R.string.meteor, R.string.snowflake),
                    arrayOf(R.string.christmas, R.string.halloween, R.string.easter, R.string.valentines_day, R.string.carnival),
                    arrayOf(R.string.film, R.string.sunrise, R.string.sunset, R.string.candlelight, R.string.romantic, R.string.soft),
                    arrayOf(R.string.work, R.string.read, R.string.sleep, R.string.colorful, R.string.party, R.string.disco, R.string.wedding_day)
                )
            }
        /**
         * Names for the third picker variant, in four rows of 19, 5, 10 and 9 entries. The rows of
         * getScene3ModeImages are twice these lengths. Every name here is a key of mapScene3. It
         * is rebuilt on each read.
         */
        val scene3Modes: Array<Array<Int>>
            get() {
                return arrayOf(
                    arrayOf(R.string.spring_breeze, R.string.forest, R.string.sky, R.string.flame, R.string.rainbow, R.string.mountain_forest, R.string.starry_sky, R.string.aurora, R.string.ripples, R.string.lake, R.string.sea_wave, R.string.lightning, R.string.firefly, R.string.cherry_blossom, R.string.rippling_wheat, R.string.snowflake, R.string.meteor, R.string.ocean, R.string.rain),
                    arrayOf(R.string.christmas, R.string.halloween, R.string.easter, R.string.valentines_day, R.string.carnival),
                    arrayOf(R.string.sunrise, R.string.sunset, R.string.candlelight, R.string.romantic, R.string.soft, R.string.dreamy, R.string.accompany, R.string.heal, R.string.Comfortable, R.string.feather),
                    arrayOf(R.string.work, R.string.read, R.string.sleep, R.string.happy, R.string.colorful, R.string.party, R.string.disco, R.string.wedding_day, R.string.kitchen_aroma)
                )
            }
        /**
         * A flat list of 17 names for the fourth variant. Each one is a key in mapScene4, and
         * getScene4ModeImages has 34 entries, twice this length.
         */
        val scene4Modes: Array<Int>
            get() {
                return arrayOf(
                    R.string.sky,
                    R.string.firefly,
                    R.string.dreamy,
                    R.string.accompany,
                    R.string.aurora,
                    R.string.candlelight,
                    R.string.ripples,
                    R.string.rainbow,
                    R.string.starry_sky,
                    R.string.snowflake,
                    R.string.christmas,
                    R.string.valentines_day,
                    R.string.sunrise,
                    R.string.sunset,
                    R.string.work,
                    R.string.party,
                    R.string.wedding_day
                )
            }

        /**
         * The lookup table behind getScene2Value, keyed by the int value of each string resource
         * id. Keys must stay unique, because mapOf keeps only the last value for a repeated key.
         * The table also holds sea_wave and rippling_wheat, which are not in scene2Modes, so
         * lookups for those names succeed even though this picker never offers them.
         */
        private val mapScene2 = mapOf(
            R.string.forest to 303,
            R.string.aurora to 301,
            R.string.flame to 536,
            R.string.ripples to 314,
            R.string.rainbow to 333,
            R.string.starry_sky to 415,
            R.string.lightning to 452,
            R.string.ocean to 419,
            R.string.meteor to 280,
            R.string.sea_wave to 290,
            R.string.rippling_wheat to 288,
            R.string.snowflake to 535,
            R.string.christmas to 437,
            R.string.halloween to 478,
            R.string.easter to 258,
            R.string.valentines_day to 487,
            R.string.carnival to 339,
            R.string.film to 524,
            R.string.sunrise to 513,
            R.string.sunset to 514,
            R.string.candlelight to 516,
            R.string.romantic to 521,
            R.string.soft to 486,
            R.string.work to 531,
            R.string.read to 530,
            R.string.sleep to 527,
            R.string.colorful to 295,
            R.string.party to 518,
            R.string.disco to 359,
            R.string.wedding_day to 534
        )

        /**
         * The table behind getScene3Value. Its numbers differ from mapScene2 for the same key:
         * sunrise is 543 here but 513 in mapScene2, and 513 here belongs to spring_breeze. A value
         * must therefore be looked up in the table of the variant the name came from.
         */
        private val mapScene3 = mapOf(
            R.string.spring_breeze to 513,
            R.string.sky to 514,
            R.string.firefly to 515,
            R.string.cherry_blossom to 516,
            R.string.mountain_forest to 517,
            R.string.feather to 518,
            R.string.lake to 519,
            R.string.kitchen_aroma to 520,
            R.string.dreamy to 521,
            R.string.happy to 522,
            R.string.Comfortable to 523,
            R.string.accompany to 524,
            R.string.heal to 525,
            R.string.forest to 526,
            R.string.aurora to 527,
            R.string.flame to 528,
            R.string.ripples to 554,
            R.string.rainbow to 530,
            R.string.starry_sky to 531,
            R.string.lightning to 532,
            R.string.ocean to 555,
            R.string.meteor to 534,
            R.string.sea_wave to 535,
            R.string.rippling_wheat to 536,
            R.string.snowflake to 537,
            R.string.christmas to 538,
            R.string.halloween to 539,
            R.string.easter to 540,
            R.string.valentines_day to 541,
            R.string.carnival to 542,
            R.string.sunrise to 543,
            R.string.sunset to 544,
            R.string.candlelight to 545,
            R.string.romantic to 546,
            R.string.soft to 547,
            R.string.work to 548,
            R.string.read to 549,
            R.string.sleep to 550,
            R.string.colorful to 551,
            R.string.party to 552,
            R.string.disco to 533,
            R.string.wedding_day to 553,
            R.string.rain to 529
        )

        /**
         * The table behind getScene4Value. Most keys carry the same number as in mapScene3 (sky
         * 514, aurora 527), but candlelight is 528 here and 545 there, so the two tables cannot be
         * swapped. It also includes lightning, which scene4Modes does not list.
         */
        private val mapScene4 = mapOf(
            R.string.sky to 514,        //天空
            R.string.firefly to 515,    //萤火虫
            R.string.dreamy to 521,     //梦幻
            R.string.accompany to 524,  //陪伴
            R.string.aurora to 527,     //极光
            R.string.candlelight to 528,//烛光
            R.string.ripples to 554,    //流水
            R.string.rainbow to 530,    //彩虹
            R.string.starry_sky to 531, //星空
            R.string.lightning to 532,  //闪电
            R.string.snowflake to 537,  //雪花
            R.string.christmas to 538,  //圣诞
            R.string.valentines_day to 541,//情人节
            R.string.sunrise to 543,    //日出
            R.string.sunset to 544,     //日落
            R.string.work to 548,       //工作
            R.string.party to 552,      //派对
            R.string.wedding_day to 553 //婚礼日
        )

        // Mode value for a scene name string resource, or null if unknown
        fun getScene2Value(key: Int): Int? {
            // A plain Map get on the int id. Any id that is not a key, such as R.string.sky from
            // scene3Modes, returns null instead of throwing, so callers must handle the null.
            return mapScene2[key]
        }

        /**
         * The same lookup against mapScene3. For example, R.string.rain gives 529, while the same
         * id passed to getScene2Value gives null.
         */
        fun getScene3Value(key: Int): Int? {
            return mapScene3[key]
        }

        /**
         * The same lookup against mapScene4. R.string.candlelight gives 528 here, not the 545 that
         * getScene3Value returns for the same id.
         */
        fun getScene4Value(key: Int): Int? {
            return mapScene4[key]
        }

        // "off" icons first, then "on" icons, in the order of the modes
        @Composable
        fun getSceneModeImages(): Array<Int> {
            // With 33 names, the array holds 66 ids: index 2 (birthday) is birthday_icon_off and
            // index 35 is birthday_icon_on. Because it is @Composable, it can only be called from
            // inside a composable function, even though it reads no composition state.
            return arrayOf(
                R.mipmap.sunrise_icon_off,
                R.mipmap.sunset_icon_off,
                R.mipmap.birthday_icon_off,
                R.mipmap.candlelight_icon_off,
                R.mipmap.fireworks_icon_off,
                R.mipmap.party_icon_off,
                R.mipmap.appointment_icon_off,
                R.mipmap.starry_sky_icon_off,
                R.mipmap.romantic_icon_off,
                R.mipmap.disco_icon_off,
                R.mipmap.rainbow_icon_off,
                R.mipmap.film_icon_off,
                R.mipmap.christmas_eve_icon_off,
                R.mipmap.flowing_water_icon_off,
                R.mipmap.sleep_icon_off,
                R.mipmap.ocean_icon_off,
                R.mipmap.forest_icon_off,
                R.mipmap.read_icon_off,
                R.mipmap.work_icon_off,
                R.mipmap.colorful_icon_off,
                R.mipmap.soft_icon_off,
                R.mipmap.wedding_day_icon_off,
                R.mipmap.snowflake_icon_off,
                R.mipmap.flame_icon_off,
                R.mipmap.lightning_icon_off,
                R.mipmap.valentines_day_icon_off,
                R.mipmap.halloween_icon_off,
                R.mipmap.alert_icon_off,
                R.mipmap.time_machine_icon_off,
                R.mipmap.time_machine_2_icon_off,
                R.mipmap.meteor_icon_off,
                R.mipmap.meteor_2_icon_off,
                R.mipmap.fireworks_show_icon_off,
                R.mipmap.sunrise_icon_on,
                R.mipmap.sunset_icon_on,
                R.mipmap.birthday_icon_on,
                R.mipmap.candlelight_icon_on,
                R.mipmap.fireworks_icon_on,
                R.mipmap.party_icon_on,
                R.mipmap.appointment_icon_on,
                R.mipmap.starry_sky_icon_on,
                R.mipmap.romantic_icon_on,
                R.mipmap.disco_icon_on,
                R.mipmap.rainbow_icon_on,
                R.mipmap.film_icon_on,
                R.mipmap.christmas_eve_icon_on,
                R.mipmap.flowing_water_icon_on,
                R.mipmap.sleep_icon_on,
                R.mipmap.ocean_icon_on,
                R.mipmap.forest_icon_on,
                R.mipmap.read_icon_on,
                R.mipmap.work_icon_on,
                R.mipmap.colorful_icon_on,
                R.mipmap.soft_icon_on,
                R.mipmap.wedding_day_icon_on,
                R.mipmap.snowflake_icon_on,
                R.mipmap.flame_icon_on,
                R.mipmap.lightning_icon_on,
                R.mipmap.valentines_day_icon_on,
                R.mipmap.halloween_icon_on,
                R.mipmap.alert_icon_on,
                R.mipmap.time_machine_icon_on,
                R.mipmap.time_machine_2_icon_on,
                R.mipmap.meteor_icon_on,
                R.mipmap.meteor_2_icon_on,
                R.mipmap.fireworks_show_icon_on
            )
        }

        /**
         * Not composable, so it can be called from anywhere. Each row holds its off icons and then
         * its on icons, so row r, with 2n entries, pairs with row r of scene2Modes, which has n
         * names. For example, in row 2 film sits at index 0 (off) and index 6 (on).
         */
        fun getScene2ModeImages(): Array<Array<Int>> {
            return arrayOf(
                arrayOf(R.mipmap.forest_icon_off, R.mipmap.aurora_icon_off, R.mipmap.flame_icon_off, R.mipmap.ripples_icon_off, R.mipmap.rainbow_icon_off, R.mipmap.starry_sky_icon_off, R.mipmap.lightning_icon_off, R.mipmap.ocean_icon_off, R.mipmap.meteor_icon_off, R.mipmap.snowflake_icon_off,
                    R.mipmap.forest_icon_on, R.mipmap.aurora_icon_on, R.mipmap.flame_icon_on, R.mipmap.ripples_icon_on, R.mipmap.rainbow_icon_on, R.mipmap.starry_sky_icon_on, R.mipmap.lightning_icon_on, R.mipmap.ocean_icon_on, R.mipmap.meteor_icon_on, R.mipmap.snowflake_icon_on),
                arrayOf(R.mipmap.christmas_eve_icon_off, R.mipmap.halloween_icon_off, R.mipmap.easter_icon_off, R.mipmap.valentines_day_icon_off, R.mipmap.carnival_icon_off,
                    R.mipmap.christmas_eve_icon_on, R.mipmap.halloween_icon_on, R.mipmap.easter_icon_on, R.mipmap.valentines_day_icon_on, R.mipmap.carnival_icon_on),
                arrayOf(R.mipmap.film_icon_off, R.mipmap.sunrise_icon_off, R.mipmap.sunset_icon_off, R.mipmap.candlelight_icon_off, R.mipmap.romantic_icon_off, R.mipmap.soft_icon_off
                    , R.mipmap.film_icon_on, R.mipmap.sunrise_icon_on, R.mipmap.sunset_icon_on, R.mipmap.candlelight_icon_on, R.mipmap.romantic_icon_on, R.mipmap.soft_icon_on),
                arrayOf(
                    R.mipmap.work_icon_off, R.mipmap.read_icon_off, R.mipmap.sleep_icon_off, R.mipmap.colorful_icon_off, R.mipmap.party_icon_off, R.mipmap.disco_icon_off, R.mipmap.wedding_day_icon_off,
                    R.mipmap.work_icon_on, R.mipmap.read_icon_on, R.mipmap.sleep_icon_on, R.mipmap.colorful_icon_on, R.mipmap.party_icon_on, R.mipmap.disco_icon_on, R.mipmap.wedding_day_icon_on
                )
            )
        }

        /**
         * Uses the same layout for the third variant: rows of 38, 10, 20 and 18 ids against name
         * rows of 19, 5, 10 and 9. In row 0, spring_breeze is at index 0 with its on icon at 19,
         * and rain, the last name, is at 18 and 37. The comfortanle icons fill the position of the
         * Comfortable name in row 2.
         */
        fun getScene3ModeImages(): Array<Array<Int>> {
            return arrayOf(
                arrayOf(R.mipmap.spring_breeze_icon_off, R.mipmap.forest_icon_off, R.mipmap.sky_icon_off, R.mipmap.flame_icon_off, R.mipmap.rainbow_icon_off, R.mipmap.mountain_forest_icon_off, R.mipmap.starry_sky_icon_off, R.mipmap.aurora_icon_off, R.mipmap.ripples_icon_off, R.mipmap.lake_icon_off, R.mipmap.sea_wave_icon_off, R.mipmap.lightning_icon_off, R.mipmap.firefly_icon_off, R.mipmap.cherry_blossom_icon_off, R.mipmap.rippling_wheat_icon_off, R.mipmap.snowflake_icon_off, R.mipmap.meteor_icon_off, R.mipmap.ocean_icon_off, R.mipmap.rain_icon_off,
                    R.mipmap.spring_breeze_icon_on, R.mipmap.forest_icon_on, R.mipmap.sky_icon_on, R.mipmap.flame_icon_on, R.mipmap.rainbow_icon_on, R.mipmap.mountain_forest_icon_on, R.mipmap.starry_sky_icon_on, R.mipmap.aurora_icon_on, R.mipmap.ripples_icon_on, R.mipmap.lake_icon_on, R.mipmap.sea_wave_icon_on, R.mipmap.lightning_icon_on, R.mipmap.firefly_icon_on, R.mipmap.cherry_blossom_icon_on, R.mipmap.rippling_wheat_icon_on, R.mipmap.snowflake_icon_on, R.mipmap.meteor_icon_on, R.mipmap.ocean_icon_on, R.mipmap.rain_icon_on),
                arrayOf(R.mipmap.christmas_eve_icon_off, R.mipmap.halloween_icon_off, R.mipmap.easter_icon_off, R.mipmap.valentines_day_icon_off, R.mipmap.carnival_icon_off,
                    R.mipmap.christmas_eve_icon_on, R.mipmap.halloween_icon_on, R.mipmap.easter_icon_on, R.mipmap.valentines_day_icon_on, R.mipmap.carnival_icon_on),
                arrayOf(
                    R.mipmap.sunrise_icon_off, R.mipmap.sunset_icon_off, R.mipmap.candlelight_icon_off, R.mipmap.romantic_icon_off, R.mipmap.soft_icon_off, R.mipmap.dreamy_icon_off, R.mipmap.accompany_icon_off, R.mipmap.heal_icon_off, R.mipmap.comfortanle_icon_off, R.mipmap.feather_icon_off,
                    R.mipmap.sunrise_icon_on, R.mipmap.sunset_icon_on, R.mipmap.candlelight_icon_on, R.mipmap.romantic_icon_on, R.mipmap.soft_icon_on, R.mipmap.dreamy_icon_on, R.mipmap.accompany_icon_on, R.mipmap.heal_icon_on, R.mipmap.comfortanle_icon_on, R.mipmap.feather_icon_on
                ),
                arrayOf(
                    R.mipmap.work_icon_off, R.mipmap.read_icon_off, R.mipmap.sleep_icon_off, R.mipmap.heal_icon_off, R.mipmap.colorful_icon_off, R.mipmap.party_icon_off, R.mipmap.disco_icon_off, R.mipmap.wedding_day_icon_off, R.mipmap.kitchen_aroma_icon_off,
                    R.mipmap.work_icon_on, R.mipmap.read_icon_on, R.mipmap.sleep_icon_on, R.mipmap.heal_icon_on, R.mipmap.colorful_icon_on, R.mipmap.party_icon_on, R.mipmap.disco_icon_on, R.mipmap.wedding_day_icon_on, R.mipmap.kitchen_aroma_icon_on
                )
            )
        }

        @Composable
        fun getScene4ModeImages(): Array<Int> {
            return arrayOf(

                R.mipmap.sky_icon_off,
                R.mipmap.firefly_icon_off,//萤火虫
                R.mipmap.dreamy_icon_off,
                R.mipmap.accompany_icon_off,
                R.mipmap.aurora_icon_off,
                R.mipmap.candlelight_icon_off,
                R.mipmap.ripples_icon_off,
                R.mipmap.rainbow_icon_off,
                R.mipmap.starry_sky_icon_off,
                R.mipmap.snowflake_icon_off,
                R.mipmap.christmas_eve_icon_off,
                R.mipmap.valentines_day_icon_off,

                R.mipmap.sunrise_icon_off,
                R.mipmap.sunset_icon_off,
                R.mipmap.work_icon_off,
                R.mipmap.party_icon_off,
                R.mipmap.wedding_day_icon_off,

                R.mipmap.sky_icon_on,
                R.mipmap.firefly_icon_on, // 萤火虫
                R.mipmap.dreamy_icon_on,
                R.mipmap.accompany_icon_on,
                R.mipmap.aurora_icon_on,
                R.mipmap.candlelight_icon_on,
                R.mipmap.ripples_icon_on,
                R.mipmap.rainbow_icon_on,
                R.mipmap.starry_sky_icon_on,
                R.mipmap.snowflake_icon_on,
                R.mipmap.christmas_eve_icon_on,
                R.mipmap.valentines_day_icon_on,
                R.mipmap.sunrise_icon_on,
                R.mipmap.sunset_icon_on,
                R.mipmap.work_icon_on,
                R.mipmap.party_icon_on,
                R.mipmap.wedding_day_icon_on
            )
        }
    }
}
