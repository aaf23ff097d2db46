/*
 * Groups mode names into nine lists of Android string resource IDs and maps each listed ID to an
 * integer mode code. Each @Composable getter builds a fresh array of IDs for one category. The
 * shared companion map modes is filled by initMode and read by getModeToInt. initMode has to run
 * before the first getModeToInt call, because the lookup forces a non-null result and an empty map
 * has none. Codes run from 0 to 233, one per listed ID, but a list position only becomes a code
 * through an offset that differs by category, and in two lists by position as well.
 */
package com.ixlerio.hdylight.util

import androidx.compose.runtime.Composable
import com.ixlerio.hdylight.R

/**
 * ModeUtil has no instance members, since everything lives in the companion object. Callers write
 * ModeUtil.getModeBase() or ModeUtil.getModeToInt(id) without creating an instance.
 */
class ModeUtil {
    /**
     * The companion is a single object for the loaded class, so modes below is one map shared by
     * every caller. It keeps its contents across compositions and screens for as long as the class
     * stays loaded.
     */
    companion object {
        @Composable
        fun getModeBase(): Array<Int> {
            // arrayOf builds a new Array<Int> on every call, so a caller that sorts or overwrites
            // its copy does not change what the next caller receives. The values are generated
            // resource IDs, not text, and have to be resolved through Android resources before
            // they can be shown. The same holds for every getter below.
            return arrayOf(
                R.string.automatic_cycle,//automatic_cycle
                R.string.positive_illusion,//positive_illusion
                R.string.reverse_illusion,//reverse_illusion
                R.string.colorful_energy,//colorful_energy
                R.string.colorful_jumping_transformation,//colorful_jumping_transformation
                R.string.red_green_blue_jump,//red_green_blue_jump
                R.string.huang_qingzi_jumping_transformation,//huang_qingzi_jumping_transformation
                R.string.seven_color_strobe_light,//seven_color_strobe_light
                R.string.red_green_blue_strobe_light,//red_green_blue_strobe_light
                R.string.yellow_green_purple_flicker,//yellow_green_purple_flicker
                R.string.seven_color_gradient,//seven_color_gradient
                R.string.red_and_yellow_alternating_gradient,//red_and_yellow_alternating_gradient
                R.string.red_purple_alternating_gradient,//red_purple_alternating_gradient
                R.string.green_cyan_alternating_gradient,//green_cyan_alternating_gradient
                R.string.green_yellow_alternating_gradient,//green_yellow_alternating_gradient
                R.string.blue_purple_alternating_gradient,//blue_purple_alternating_gradient
                R.string.red_racehorse,//red_racehorse
                R.string.green_racehorse,//green_racehorse
                R.string.blue_racehorse,//blue_racehorse
                R.string.yellow_racehorse,//yellow_racehorse
                R.string.cyan_racehorse,//cyan_racehorse
                R.string.purple_racehorse,//purple_racehorse
                R.string.white_racehorse,//white_racehorse
                R.string.positive_rainbow_chasing_light,//positive_rainbow_chasing_light
                R.string.reverse_rainbow_chasing_light,//reverse_rainbow_chasing_light
                R.string.positive_red_green_blue_chasing_light,//positive_red_green_blue_chasing_light
                R.string.reverse_red_green_blue_chasing_light,//reverse_red_green_blue_chasing_light
                R.string.positive_yellow_cyan_purple_chasing_light,//positive_yellow_cyan_purple_chasing_light
                R.string.reverse_yellow_cyan_purple_chasing_light,//reverse_yellow_cyan_purple_chasing_light
                R.string.positive_colorful_fluttering,//positive_colorful_fluttering
                R.string.reverse_colorful_fluttering,//reverse_colorful_fluttering
                R.string.positive_red_green_blue_fluttering,//positive_red_green_blue_fluttering
                R.string.reverse_red_green_blue_fluttering,//reverse_red_green_blue_fluttering
                R.string.positive_yellow_cyan_purple_fluttering,//positive_yellow_cyan_purple_fluttering
                R.string.reverse_yellow_cyan_purple_fluttering,//reverse_yellow_cyan_purple_fluttering
                R.string.positive_rainbow_painting,//positive_rainbow_painting
                R.string.reverse_rainbow_painting,//reverse_rainbow_painting
                R.string.positive_red_green_blue_painting,//positive_red_green_blue_painting
                R.string.reverse_red_green_blue_painting,//reverse_red_green_blue_painting
                R.string.positive_yellow_cyan_purple_painting,//positive_yellow_cyan_purple_painting
                R.string.reverse_yellow_cyan_purple_painting,//reverse_yellow_cyan_purple_painting
                R.string.colorful_painting_closing_ceremony,//colorful_painting_closing_ceremony
                R.string.colorful_salad_screen_brushing,//colorful_salad_screen_brushing
                R.string.red_green_blue_painting_closing_ceremony,//red_green_blue_painting_closing_ceremony
                R.string.red_green_blue_salad_screen_brushing,//red_green_blue_salad_screen_brushing
                R.string.yellow_cyan_purple_painting_closing_ceremony,//yellow_cyan_purple_painting_closing_ceremony
                R.string.yellow_cyan_purple_salad_screen_brushing//yellow_cyan_purple_salad_screen_brushing
            )
        }

        /**
         * Returns the 20 closing and curtain-pulling mode IDs. Their codes are contiguous and
         * follow list order, code = index + 57, so index 0 → 57 and index 19 → 76.
         */
        @Composable
        fun getModeOpenOrClose():Array<Int>{
            // Entries come in pairs per color, closing first and curtain pulling second, so
            // closing variants sit at even indices and curtain variants at odd ones. initMode
            // assigns codes in this same order, and the index + 57 rule only holds while both
            // orders change together.
            return arrayOf(
                R.string.colorful_closing_ceremony,//colorful_closing_ceremony
                R.string.colorful_curtain_pulling,//colorful_curtain_pulling
                R.string.red_green_blue_closing_ceremony,//red_green_blue_closing_ceremony
                R.string.red_green_blue_curtains,//red_green_blue_curtains
                R.string.huang_qingzi_closing_ceremony,//huang_qingzi_closing_ceremony
                R.string.huang_qingzi_pulled_curtain,//huang_qingzi_pulled_curtain
                R.string.red_closing,//red_closing
                R.string.red_curtain_pulling,//red_curtain_pulling
                R.string.green_closing,//green_closing
                R.string.green_curtain_pulling,//green_curtain_pulling
                R.string.blue_closing,//blue_closing
                R.string.blue_curtain_pulling,//blue_curtain_pulling
                R.string.yellow_closing,//yellow_closing
                R.string.yellow_curtain_pulling,//yellow_curtain_pulling
                R.string.cyan_closing,//cyan_closing
                R.string.cyan_curtain_pulling,//cyan_curtain_pulling
                R.string.purple_closing,//purple_closing
                R.string.purple_curtain_pulling,//purple_curtain_pulling
                R.string.white_closing,//white_closing
                R.string.white_curtain_pulling//white_curtain_pulling
            )
        }
        /**
         * Returns the 20 light-dark transition IDs. Their codes follow list order with code =
         * index + 3, so index 0 → 3 and index 19 → 22.
         */
        @Composable
        fun getModeTransition():Array<Int>{
            // Each color appears as a positive entry followed by its reverse entry. The positive
            // one therefore sits at an even index and gets an odd code, for example index 6
            // (positive red) → 9 and index 7 (reverse red) → 10.
            return arrayOf(
                R.string.positive_seven_color_light_dark_transition,//positive_seven_color_light_dark_transition
                R.string.reverse_seven_color_light_dark_transition,//reverse_seven_color_light_dark_transition
                R.string.positive_red_green_blue_light_dark_transition,//positive_red_green_blue_light_dark_transition
                R.string.reverse_red_green_blue_light_dark_transition,//reverse_red_green_blue_light_dark_transition
                R.string.positive_yellow_cyan_purple_light_dark_transition,//positive_yellow_cyan_purple_light_dark_transition
                R.string.reverse_yellow_cyan_purple_light_dark_transition,//reverse_yellow_cyan_purple_light_dark_transition
                R.string.positive_six_color_light_dark_transition_red,//positive_six_color_light_dark_transition_red
                R.string.reverse_six_color_light_dark_transition_red,//reverse_six_color_light_dark_transition_red
                R.string.positive_six_color_light_dark_transition_green,//positive_six_color_light_dark_transition_green
                R.string.reverse_six_color_light_dark_transition_green,//reverse_six_color_light_dark_transition_green
                R.string.positive_six_color_light_dark_transition_blue,//positive_six_color_light_dark_transition_blue
                R.string.reverse_six_color_light_dark_transition_blue,//reverse_six_color_light_dark_transition_blue
                R.string.positive_six_color_light_dark_transition_cyan,//positive_six_color_light_dark_transition_cyan
                R.string.reverse_six_color_light_dark_transition_cyan,//reverse_six_color_light_dark_transition_cyan
                R.string.positive_six_color_light_dark_transition_yellow,//positive_six_color_light_dark_transition_yellow
                R.string.reverse_six_color_light_dark_transition_yellow,//reverse_six_color_light_dark_transition_yellow
                R.string.positive_six_color_light_dark_transition_purple,//positive_six_color_light_dark_transition_purple
                R.string.reverse_six_color_light_dark_transition_purple,//reverse_six_color_light_dark_transition_purple
                R.string.positive_six_color_light_dark_transition_white,//positive_six_color_light_dark_transition_white
                R.string.reverse_six_color_light_dark_transition_white//reverse_six_color_light_dark_transition_white
            )
        }
        /**
         * Returns the 18 flowing-water IDs. Their codes follow list order with code = index + 39,
         * so index 0 → 39 and index 17 → 56.
         */
        @Composable
        fun getModeFlowingWater():Array<Int>{
            // The names mix positive_, forward_flowing_ and reverse_ prefixes, but each even index
            // is still a forward entry and the following odd index its reverse. The resource names
            // must match initMode exactly; a renamed resource has to be renamed in both places or
            // the lookup fails.
            return arrayOf(
                R.string.positive_rainbow_flowing_water,//positive_rainbow_flowing_water
                R.string.reverse_rainbow_flowing_water,//reverse_rainbow_flowing_water
                R.string.forward_flowing_red_green_blue_water,//forward_flowing_red_green_blue_water
                R.string.reverse_red_green_blue_flowing_water,//reverse_red_green_blue_flowing_water
                R.string.forward_flowing_yellow_cyan_purple_water,//forward_flowing_yellow_cyan_purple_water
                R.string.reverse_yellow_cyan_purple_flowing_water,//reverse_yellow_cyan_purple_flowing_water
                R.string.forward_flowing_red_green_water,//forward_flowing_red_green_water
                R.string.reverse_red_green_flowing_water,//reverse_red_green_flowing_water
                R.string.forward_flowing_green_blue_water,//forward_flowing_green_blue_water
                R.string.reverse_green_blue_flowing_water,//reverse_green_blue_flowing_water
                R.string.forward_flowing_yellow_blue_water,//forward_flowing_yellow_blue_water
                R.string.reverse_yellow_blue_flowing_water,//reverse_yellow_blue_flowing_water
                R.string.forward_flowing_yellow_cyan_water,//forward_flowing_yellow_cyan_water
                R.string.reverse_yellow_cyan_flowing_water,//reverse_yellow_cyan_flowing_water
                R.string.forward_flowing_cyan_purple_water,//forward_flowing_cyan_purple_water
                R.string.reverse_cyan_purple_flowing_water,//reverse_cyan_purple_flowing_water
                R.string.forward_flowing_black_white_water,//forward_flowing_black_white_water
                R.string.reverse_black_white_flowing_water//reverse_black_white_flowing_water
            )
        }
        /**
         * Returns the 24 flow IDs. Their codes follow list order with code = index + 143, so index
         * 0 → 143 and index 23 → 166.
         */
        @Composable
        fun getModeFlow():Array<Int>{
            // The first twelve entries flow white-color-white and the last twelve
            // color-white-color, each as a positive/reverse pair. The blank line between the
            // halves does not affect the array; index 12 (positive_flow_red_white_red) still gets
            // code 155.
            return arrayOf(
                R.string.positive_flow_white_red_white,//positive_flow_white_red_white
                R.string.reverse_flow_white_red_white,//reverse_flow_white_red_white
                R.string.positive_flow_white_green_white,//positive_flow_white_green_white
                R.string.reverse_flow_white_green_white,//reverse_flow_white_green_white
                R.string.positive_flow_white_blue_white,//positive_flow_white_blue_white
                R.string.reverse_flow_white_blue_white,//reverse_flow_white_blue_white
                R.string.positive_flow_white_yellow_white,//positive_flow_white_yellow_white
                R.string.reverse_flow_white_yellow_white,//reverse_flow_white_yellow_white
                R.string.positive_flow_white_cyan_white,//positive_flow_white_cyan_white
                R.string.reverse_flow_white_cyan_white,//reverse_flow_white_cyan_white
                R.string.positive_flow_white_purple_white,//positive_flow_white_purple_white
                R.string.reverse_flow_white_purple_white,//reverse_flow_white_purple_white

                R.string.positive_flow_red_white_red,//positive_flow_red_white_red
                R.string.reverse_flow_red_white_red,//reverse_flow_red_white_red
                R.string.positive_flow_green_white_green,//positive_flow_green_white_green
                R.string.reverse_flow_green_white_green,//reverse_flow_green_white_green
                R.string.positive_flow_blue_white_blue,//positive_flow_blue_white_blue
                R.string.reverse_flow_blue_white_blue,//reverse_flow_blue_white_blue
                R.string.positive_flow_yellow_white_yellow,//positive_flow_yellow_white_yellow
                R.string.reverse_flow_yellow_white_yellow,//reverse_flow_yellow_white_yellow
                R.string.positive_flow_cyan_white_cyan,//positive_flow_cyan_white_cyan
                R.string.reverse_flow_cyan_white_cyan,//reverse_flow_cyan_white_cyan
                R.string.positive_flow_purple_white_purple,//positive_flow_purple_white_purple
                R.string.reverse_flow_purple_white_purple//reverse_flow_purple_white_purple
            )
        }
        /**
         * Returns the 16 tail IDs. Their codes follow list order with code = index + 23, so index
         * 0 → 23 and index 15 → 38.
         */
        @Composable
        fun getModeTail():Array<Int>{
            // Rainbow comes first, then seven single colors, each as positive then reverse, giving
            // eight pairs and therefore 16 codes.
            return arrayOf(
                R.string.positive_rainbow_tail,//positive_rainbow_tail
                R.string.reverse_rainbow_tail,//reverse_rainbow_tail
                R.string.positive_red_tail,//positive_red_tail
                R.string.reverse_red_tail,//reverse_red_tail
                R.string.positive_green_tail,//positive_green_tail
                R.string.reverse_green_tail,//reverse_green_tail
                R.string.positive_blue_tail,//positive_blue_tail
                R.string.reverse_blue_tail,//reverse_blue_tail
                R.string.positive_yellow_tail,//positive_yellow_tail
                R.string.reverse_yellow_tail,//reverse_yellow_tail
                R.string.positive_cyan_tail,//positive_cyan_tail
                R.string.reverse_cyan_tail,//reverse_cyan_tail
                R.string.positive_purple_tail,//positive_purple_tail
                R.string.reverse_purple_tail,//reverse_purple_tail
                R.string.positive_white_tail,//positive_white_tail
                R.string.reverse_white_tail//reverse_white_tail
            )
        }
        /**
         * Returns the 34 forward running IDs. Their codes step by 2 because initMode interleaves
         * them with the reverse list. Indices 0-26 map to 89 + 2 × index (0 → 89, 26 → 141), and
         * indices 27-33 map to 167 + 2 × (index − 27) (27 → 167, 33 → 179).
         */
        @Composable
        fun getModeRunningRightNow():Array<Int>{
            // The order here must stay parallel to getModeReverseRunning: the same position in
            // both lists names the same pattern. Its forward code is one less than its reverse
            // code, for example index 1 gives 91 here and 92 there. Two pairs of entries differ
            // only by a numeric suffix (…_dots_14 vs …_dots, …_dots_17 vs …_dots). They are
            // distinct resources with distinct codes: 115 and 169, and 121 and 173.
            return arrayOf(
                R.string.running_forward_red,                        //running_forward_red
                R.string.running_forward_green,                      //running_forward_green
                R.string.running_forward_blue,                       //running_forward_blue
                R.string.running_forward_yellow,                     //running_forward_yellow
                R.string.running_forward_cyan,                       //running_forward_cyan
                R.string.running_forward_purple,                     //running_forward_purple
                R.string.running_forward_white,                      //running_forward_white
                R.string.running_forward_seven_colors,               //running_forward_seven_colors
                R.string.running_forward_red_blue_green,             //running_forward_red_blue_green
                R.string.running_forward_yellow_purple_cyan,         //running_forward_yellow_purple_cyan
                R.string.running_forward_blue_purple_cyan_yellow,    //running_forward_blue_purple_cyan_yellow
                R.string.running_forward_blue_green_cyan_yellow,     //running_forward_blue_green_cyan_yellow
                R.string.running_forward_white_background_red_dots,   //running_forward_white_background_red_dots
                R.string.running_forward_red_background_green_dots_14,//running_forward_red_background_green_dots_14
                R.string.running_forward_green_background_blue_dots,     //running_forward_green_background_blue_dots
                R.string.running_forward_blue_background_yellow_dots,    //running_forward_blue_background_yellow_dots
                R.string.running_forward_yellow_background_cyan_dots_17,//running_forward_yellow_background_cyan_dots_17
                R.string.running_forward_cyan_background_purple_dots,    //running_forward_cyan_background_purple_dots
                R.string.running_forward_purple_background_white_dots,   //running_forward_purple_background_white_dots
                R.string.running_forward_red_background_white_dots,  //running_forward_red_background_white_dots
                R.string.running_forward_red_background_seven_colors,    //running_forward_red_background_seven_colors
                R.string.running_forward_green_background_seven_colors,  //running_forward_green_background_seven_colors
                R.string.running_forward_blue_background_seven_colors,   //running_forward_blue_background_seven_colors
                R.string.running_forward_yellow_background_seven_colors, //running_forward_yellow_background_seven_colors
                R.string.running_forward_cyan_background_seven_colors,   //running_forward_cyan_background_seven_colors
                R.string.running_forward_purple_background_seven_colors, //running_forward_purple_background_seven_colors
                R.string.running_forward_white_background_seven_colors,  // running_forward_white_background_seven_colors
                R.string.running_forward_blue_background_green_dots,     // running_forward_blue_background_green_dots
                R.string.running_forward_red_background_green_dots,      // running_forward_red_background_green_dots
                R.string.running_forward_blue_background_red_dots,       // running_forward_blue_background_red_dots
                R.string.running_forward_yellow_background_cyan_dots,    // running_forward_yellow_background_cyan_dots
                R.string.running_forward_purple_background_yellow_dots,  // running_forward_purple_background_yellow_dots
                R.string.running_forward_yellow_background_white_dots,   // running_forward_yellow_background_white_dots
                R.string.running_forward_white_background_yellow_dots    // running_forward_white_background_yellow_dots
            )
        }

        /**
         * Returns the 34 reverse running IDs. Indices 0-26 get codes 90 + 2 × index (0 → 90, 26 →
         * 142), and indices 27-33 get 168 + 2 × (index − 27) (27 → 168, 33 → 180).
         */
        @Composable
        fun getModeReverseRunning():Array<Int>{
            // The order matches getModeRunningRightNow, so each position pairs a forward and a
            // reverse form of one pattern. Reordering one list without the other breaks that
            // pairing and the one-apart relation between their codes.
            return arrayOf(
                R.string.reverse_running_red,                                //reverse_running_red
                R.string.reverse_running_green,                              //reverse_running_green
                R.string.reverse_running_blue,                               //reverse_running_blue
                R.string.reverse_running_yellow,                             //reverse_running_yellow
                R.string.reverse_running_cyan,                               //reverse_running_cyan
                R.string.reverse_running_purple,                             //reverse_running_purple
                R.string.reverse_running_white,                              //reverse_running_white
                R.string.reverse_running_seven_colors,                       //reverse_running_seven_colors
                R.string.reverse_running_red_blue_green,                     //reverse_running_red_blue_green
                R.string.reverse_running_yellow_purple_cyan,                 //reverse_running_yellow_purple_cyan
                R.string.reverse_running_blue_purple_cyan_yellow,            //reverse_running_blue_purple_cyan_yellow
                R.string.reverse_running_blue_green_cyan_yellow,             //reverse_running_blue_green_cyan_yellow
                R.string.reverse_running_white_background_red_dots,          //reverse_running_white_background_red_dots
                R.string.reverse_running_red_background_green_dots_14,       //reverse_running_red_background_green_dots_14
                R.string.reverse_running_green_background_blue_dots,         //reverse_running_green_background_blue_dots
                R.string.reverse_running_blue_background_yellow_dots,        //reverse_running_blue_background_yellow_dots
                R.string.reverse_running_yellow_background_cyan_dots_17,     //reverse_running_yellow_background_cyan_dots_17
                R.string.reverse_running_cyan_background_purple_dots,        //reverse_running_cyan_background_purple_dots
                R.string.reverse_running_purple_background_white_dots,       //reverse_running_purple_background_white_dots
                R.string.reverse_running_red_background_white_dots,          //reverse_running_red_background_white_dots
                R.string.reverse_running_red_background_seven_colors,        //reverse_running_red_background_seven_colors
                R.string.reverse_running_green_background_seven_colors,      //reverse_running_green_background_seven_colors
                R.string.reverse_running_blue_background_seven_colors,       //reverse_running_blue_background_seven_colors
                R.string.reverse_running_yellow_background_seven_colors,     //reverse_running_yellow_background_seven_colors
                R.string.reverse_running_cyan_background_seven_colors,       //reverse_running_cyan_background_seven_colors
                R.string.reverse_running_purple_background_seven_colors,     //reverse_running_purple_background_seven_colors
                R.string.reverse_running_white_background_seven_colors,      //reverse_running_white_background_seven_colors
                R.string.reverse_running_blue_background_green_dots,             //reverse_running_blue_background_green_dots
                R.string.reverse_running_red_background_green_dots,              //reverse_running_red_background_green_dots
                R.string.reverse_running_blue_background_red_dots,               //reverse_running_blue_background_red_dots
                R.string.reverse_running_yellow_background_cyan_dots,            //reverse_running_yellow_background_cyan_dots
                R.string.reverse_running_purple_background_yellow_dots,          //reverse_running_purple_background_yellow_dots
                R.string.reverse_running_yellow_background_white_dots,           //reverse_running_yellow_background_white_dots
                R.string.reverse_running_white_background_yellow_dots            //reverse_running_white_background_yellow_dots
            )
        }

        /**
         * Returns the 21 remaining IDs. Their codes follow list order with code = index + 213, so
         * index 0 → 213 and index 20 → 233, the highest code initMode assigns.
         */
        @Composable
        fun getModeOther():Array<Int>{
            // Unlike most other lists, this one has no positive/reverse pairing. After the first
            // entry come seven filtered flowing-water colors (indices 1-7), eight stacking
            // variants (8-15) and five gradient or transition entries (16-20).
            return arrayOf(
                R.string.special_seven_colors_opening_25_PM,
                R.string.orange_red_dark_bright_dark_filtered_flowing_water,//orange_red_dark_bright_dark_filtered_flowing_water
                R.string.yellow_green_dark_bright_dark_filtered_flowing_water,//yellow_green_dark_bright_dark_filtered_flowing_water
                R.string.green_dark_bright_dark_filtered_flowing_water,//green_dark_bright_dark_filtered_flowing_water
                R.string.cyan_blue_dark_bright_dark_filtered_flowing_water,//cyan_blue_dark_bright_dark_filtered_flowing_water
                R.string.blue_dark_bright_dark_filtered_flowing_water,//blue_dark_bright_dark_filtered_flowing_water
                R.string.purple_dark_bright_dark_filtered_flowing_water,//purple_dark_bright_dark_filtered_flowing_water
                R.string.red_dark_bright_dark_filtered_flowing_water,//red_dark_bright_dark_filtered_flowing_water
                R.string.seven_color_stacking,//seven_color_stacking
                R.string.orange_stacking,//orange_stacking
                R.string.yellow_green_stacking,//yellow_green_stacking
                R.string.green_stacking,//green_stacking
                R.string.cyan_blue_stacking,//cyan_blue_stacking
                R.string.blue_stacking,//blue_stacking
                R.string.purple_stacking,//purple_stacking
                R.string.red_stacking,//red_stacking
                R.string.colorful_gradient,//colorful_gradient
                R.string.colorful_transition,//colorful_transition
                R.string.red_purple_transition,//red_purple_transition
                R.string.yellow_white_transition,//yellow_white_transition
                R.string.yellow_orange_transition //yellow_orange_transition
            )
        }

        /**
         * Shared map from string resource ID to integer mode code, empty until initMode fills it.
         * It is a plain LinkedHashMap, not Compose state, so writing to it never triggers
         * recomposition. Because it is a public var, outside code can replace or edit it, and
         * initMode will then skip filling it once it holds any entry.
         */
        var modes = mutableMapOf<Int, Int>()

        @Composable
        fun initMode() {
            // This guard makes repeated calls cheap: when a composable body calls this on each
            // recomposition, every call after the first fill returns at once. A map that already
            // holds even one entry, for example from an outside write, also stops the fill and
            // leaves the other IDs unmapped.
            if (modes.size>0)return
            modes.clear()
            // Codes 0-2 are the first three entries of getModeBase, at the same positions.
            modes[R.string.automatic_cycle] = 0
            modes[R.string.positive_illusion] = 1
            modes[R.string.reverse_illusion] = 2
            // Codes 3-22 follow getModeTransition one to one. For example,
            // positive_six_color_light_dark_transition_red at list index 6 gets 6 + 3 = 9.
            modes[R.string.positive_seven_color_light_dark_transition] = 3
            modes[R.string.reverse_seven_color_light_dark_transition] = 4
            modes[R.string.positive_red_green_blue_light_dark_transition] = 5
            modes[R.string.reverse_red_green_blue_light_dark_transition] = 6
            modes[R.string.positive_yellow_cyan_purple_light_dark_transition] = 7
            modes[R.string.reverse_yellow_cyan_purple_light_dark_transition] = 8
            modes[R.string.positive_six_color_light_dark_transition_red] = 9
            modes[R.string.reverse_six_color_light_dark_transition_red] = 10
            modes[R.string.positive_six_color_light_dark_transition_green] = 11
            modes[R.string.reverse_six_color_light_dark_transition_green] = 12
            modes[R.string.positive_six_color_light_dark_transition_blue] = 13
            modes[R.string.reverse_six_color_light_dark_transition_blue] = 14
            modes[R.string.positive_six_color_light_dark_transition_cyan] = 15
            modes[R.string.reverse_six_color_light_dark_transition_cyan] = 16
            modes[R.string.positive_six_color_light_dark_transition_yellow] = 17
            modes[R.string.reverse_six_color_light_dark_transition_yellow] = 18
            modes[R.string.positive_six_color_light_dark_transition_purple] = 19
            modes[R.string.reverse_six_color_light_dark_transition_purple] = 20
            modes[R.string.positive_six_color_light_dark_transition_white] = 21
            modes[R.string.reverse_six_color_light_dark_transition_white] = 22
            // Codes 23-38 follow getModeTail in list order, starting right after the last
            // transition code 22.
            modes[R.string.positive_rainbow_tail] = 23
            modes[R.string.reverse_rainbow_tail] = 24
            modes[R.string.positive_red_tail] = 25
            modes[R.string.reverse_red_tail] = 26
            modes[R.string.positive_green_tail] = 27
            modes[R.string.reverse_green_tail] = 28
            modes[R.string.positive_blue_tail] = 29
            modes[R.string.reverse_blue_tail] = 30
            modes[R.string.positive_yellow_tail] = 31
            modes[R.string.reverse_yellow_tail] = 32
            modes[R.string.positive_cyan_tail] = 33
            modes[R.string.reverse_cyan_tail] = 34
            modes[R.string.positive_purple_tail] = 35
            modes[R.string.reverse_purple_tail] = 36
            modes[R.string.positive_white_tail] = 37
            modes[R.string.reverse_white_tail] = 38
            // Codes 39-56 follow getModeFlowingWater in list order, so
            // reverse_black_white_flowing_water at index 17 gets 56.
            modes[R.string.positive_rainbow_flowing_water] = 39
            modes[R.string.reverse_rainbow_flowing_water] = 40
            modes[R.string.forward_flowing_red_green_blue_water] = 41
            modes[R.string.reverse_red_green_blue_flowing_water] = 42
            modes[R.string.forward_flowing_yellow_cyan_purple_water] = 43
            modes[R.string.reverse_yellow_cyan_purple_flowing_water] = 44
            modes[R.string.forward_flowing_red_green_water] = 45
            modes[R.string.reverse_red_green_flowing_water] = 46
            modes[R.string.forward_flowing_green_blue_water] = 47
            modes[R.string.reverse_green_blue_flowing_water] = 48
            modes[R.string.forward_flowing_yellow_blue_water] = 49
            modes[R.string.reverse_yellow_blue_flowing_water] = 50
            modes[R.string.forward_flowing_yellow_cyan_water] = 51
            modes[R.string.reverse_yellow_cyan_flowing_water] = 52
            modes[R.string.forward_flowing_cyan_purple_water] = 53
            modes[R.string.reverse_cyan_purple_flowing_water] = 54
            modes[R.string.forward_flowing_black_white_water] = 55
            modes[R.string.reverse_black_white_flowing_water] = 56
            // Codes 57-76 follow getModeOpenOrClose in list order, closing before curtain pulling
            // for each color.
            modes[R.string.colorful_closing_ceremony] = 57
            modes[R.string.colorful_curtain_pulling] = 58
            modes[R.string.red_green_blue_closing_ceremony] = 59
            modes[R.string.red_green_blue_curtains] = 60
            modes[R.string.huang_qingzi_closing_ceremony] = 61
            modes[R.string.huang_qingzi_pulled_curtain] = 62
            modes[R.string.red_closing] = 63
            modes[R.string.red_curtain_pulling] = 64
            modes[R.string.green_closing] = 65
            modes[R.string.green_curtain_pulling] = 66
            modes[R.string.blue_closing] = 67
            modes[R.string.blue_curtain_pulling] = 68
            modes[R.string.yellow_closing] = 69
            modes[R.string.yellow_curtain_pulling] = 70
            modes[R.string.cyan_closing] = 71
            modes[R.string.cyan_curtain_pulling] = 72
            modes[R.string.purple_closing] = 73
            modes[R.string.purple_curtain_pulling] = 74
            modes[R.string.white_closing] = 75
            modes[R.string.white_curtain_pulling] = 76
            // Codes 77-88 are the chasing-light and fluttering entries at getModeBase indices
            // 23-34, each code being index + 54. For example, positive_rainbow_chasing_light at
            // index 23 gets 77.
            modes[R.string.positive_rainbow_chasing_light] = 77
            modes[R.string.reverse_rainbow_chasing_light] = 78
            modes[R.string.positive_red_green_blue_chasing_light] = 79
            modes[R.string.reverse_red_green_blue_chasing_light] = 80
            modes[R.string.positive_yellow_cyan_purple_chasing_light] = 81
            modes[R.string.reverse_yellow_cyan_purple_chasing_light] = 82
            modes[R.string.positive_colorful_fluttering] = 83
            modes[R.string.reverse_colorful_fluttering] = 84
            modes[R.string.positive_red_green_blue_fluttering] = 85
            modes[R.string.reverse_red_green_blue_fluttering] = 86
            modes[R.string.positive_yellow_cyan_purple_fluttering] = 87
            modes[R.string.reverse_yellow_cyan_purple_fluttering] = 88
            // Forward running codes take the odd numbers 89-141, leaving each even slot for the
            // matching reverse entry assigned below. Writing the forward block before the reverse
            // block only affects the map's iteration order, not which code a key gets.
            modes[R.string.running_forward_red] = 89
            modes[R.string.running_forward_green] = 91
            modes[R.string.running_forward_blue] = 93
            modes[R.string.running_forward_yellow] = 95
            modes[R.string.running_forward_cyan] = 97
            modes[R.string.running_forward_purple] = 99
            modes[R.string.running_forward_white] = 101
            modes[R.string.running_forward_seven_colors] = 103
            modes[R.string.running_forward_red_blue_green] = 105
            modes[R.string.running_forward_yellow_purple_cyan] = 107
            modes[R.string.running_forward_blue_purple_cyan_yellow] = 109
            modes[R.string.running_forward_blue_green_cyan_yellow] = 111
            modes[R.string.running_forward_white_background_red_dots] = 113
            modes[R.string.running_forward_red_background_green_dots_14] = 115
            modes[R.string.running_forward_green_background_blue_dots] = 117
            modes[R.string.running_forward_blue_background_yellow_dots] = 119
            modes[R.string.running_forward_yellow_background_cyan_dots_17] = 121
            modes[R.string.running_forward_cyan_background_purple_dots] = 123
            modes[R.string.running_forward_purple_background_white_dots] = 125
            modes[R.string.running_forward_red_background_white_dots] = 127
            modes[R.string.running_forward_red_background_seven_colors] = 129
            modes[R.string.running_forward_green_background_seven_colors] = 131
            modes[R.string.running_forward_blue_background_seven_colors] = 133
            modes[R.string.running_forward_yellow_background_seven_colors] = 135
            modes[R.string.running_forward_cyan_background_seven_colors] = 137
            modes[R.string.running_forward_purple_background_seven_colors] = 139
            modes[R.string.running_forward_white_background_seven_colors] = 141
            // Reverse running codes fill the even numbers 90-142, each one above its forward
            // partner: running_forward_red is 89 and reverse_running_red is 90.
            modes[R.string.reverse_running_red] = 90
            modes[R.string.reverse_running_green] = 92
            modes[R.string.reverse_running_blue] = 94
            modes[R.string.reverse_running_yellow] = 96
            modes[R.string.reverse_running_cyan] = 98
            modes[R.string.reverse_running_purple] = 100
            modes[R.string.reverse_running_white] = 102
            modes[R.string.reverse_running_seven_colors] = 104
            modes[R.string.reverse_running_red_blue_green] = 106
            modes[R.string.reverse_running_yellow_purple_cyan] = 108
            modes[R.string.reverse_running_blue_purple_cyan_yellow] = 110
            modes[R.string.reverse_running_blue_green_cyan_yellow] = 112
            modes[R.string.reverse_running_white_background_red_dots] = 114
            modes[R.string.reverse_running_red_background_green_dots_14] = 116
            modes[R.string.reverse_running_green_background_blue_dots] = 118
            modes[R.string.reverse_running_blue_background_yellow_dots] = 120
            modes[R.string.reverse_running_yellow_background_cyan_dots_17] = 122
            modes[R.string.reverse_running_cyan_background_purple_dots] = 124
            modes[R.string.reverse_running_purple_background_white_dots] = 126
            modes[R.string.reverse_running_red_background_white_dots] = 128
            modes[R.string.reverse_running_red_background_seven_colors] = 130
            modes[R.string.reverse_running_green_background_seven_colors] = 132
            modes[R.string.reverse_running_blue_background_seven_colors] = 134
            modes[R.string.reverse_running_yellow_background_seven_colors] = 136
            modes[R.string.reverse_running_cyan_background_seven_colors] = 138
            modes[R.string.reverse_running_purple_background_seven_colors] = 140
            modes[R.string.reverse_running_white_background_seven_colors] = 142
            // Codes 143-166 follow getModeFlow in list order, continuing directly after the last
            // reverse running code, 142.
            modes[R.string.positive_flow_white_red_white] = 143
            modes[R.string.reverse_flow_white_red_white] = 144
            modes[R.string.positive_flow_white_green_white] = 145
            modes[R.string.reverse_flow_white_green_white] = 146
            modes[R.string.positive_flow_white_blue_white] = 147
            modes[R.string.reverse_flow_white_blue_white] = 148
            modes[R.string.positive_flow_white_yellow_white] = 149
            modes[R.string.reverse_flow_white_yellow_white] = 150
            modes[R.string.positive_flow_white_cyan_white] = 151
            modes[R.string.reverse_flow_white_cyan_white] = 152
            modes[R.string.positive_flow_white_purple_white] = 153
            modes[R.string.reverse_flow_white_purple_white] = 154
            modes[R.string.positive_flow_red_white_red] = 155
            modes[R.string.reverse_flow_red_white_red] = 156
            modes[R.string.positive_flow_green_white_green] = 157
            modes[R.string.reverse_flow_green_white_green] = 158
            modes[R.string.positive_flow_blue_white_blue] = 159
            modes[R.string.reverse_flow_blue_white_blue] = 160
            modes[R.string.positive_flow_yellow_white_yellow] = 161
            modes[R.string.reverse_flow_yellow_white_yellow] = 162
            modes[R.string.positive_flow_cyan_white_cyan] = 163
            modes[R.string.reverse_flow_cyan_white_cyan] = 164
            modes[R.string.positive_flow_purple_white_purple] = 165
            modes[R.string.reverse_flow_purple_white_purple] = 166
            // The last seven forward running entries, at getModeRunningRightNow indices 27-33,
            // take the odd codes 167-179. The codes resume after the flow block rather than after
            // 142, so running codes form two separate ranges, 89-142 and 167-180.
            modes[R.string.running_forward_blue_background_green_dots] = 167
            modes[R.string.running_forward_red_background_green_dots] = 169
            modes[R.string.running_forward_blue_background_red_dots] = 171
            modes[R.string.running_forward_yellow_background_cyan_dots] = 173
            modes[R.string.running_forward_purple_background_yellow_dots] = 175
            modes[R.string.running_forward_yellow_background_white_dots] = 177
            modes[R.string.running_forward_white_background_yellow_dots] = 179
            // Their reverse partners take the even codes 168-180, again one above the forward code
            // of the same pattern.
            modes[R.string.reverse_running_blue_background_green_dots] = 168
            modes[R.string.reverse_running_red_background_green_dots] = 170
            modes[R.string.reverse_running_blue_background_red_dots] = 172
            modes[R.string.reverse_running_yellow_background_cyan_dots] = 174
            modes[R.string.reverse_running_purple_background_yellow_dots] = 176
            modes[R.string.reverse_running_yellow_background_white_dots] = 178
            modes[R.string.reverse_running_white_background_yellow_dots] = 180
            // Codes 181-192 are getModeBase indices 35-46 (painting and closing variants), each
            // code being index + 146. For example, positive_rainbow_painting at index 35 gets 181.
            modes[R.string.positive_rainbow_painting] = 181
            modes[R.string.reverse_rainbow_painting] = 182
            modes[R.string.positive_red_green_blue_painting] = 183
            modes[R.string.reverse_red_green_blue_painting] = 184
            modes[R.string.positive_yellow_cyan_purple_painting] = 185
            modes[R.string.reverse_yellow_cyan_purple_painting] = 186
            modes[R.string.colorful_painting_closing_ceremony] = 187
            modes[R.string.colorful_salad_screen_brushing] = 188
            modes[R.string.red_green_blue_painting_closing_ceremony] = 189
            modes[R.string.red_green_blue_salad_screen_brushing] = 190
            modes[R.string.yellow_cyan_purple_painting_closing_ceremony] = 191
            modes[R.string.yellow_cyan_purple_salad_screen_brushing] = 192
            // Codes 193-211 are getModeBase indices 4-22 in the same order, so code = index + 189.
            // For example, red_racehorse at index 16 gets 205.
            modes[R.string.colorful_jumping_transformation] = 193
            modes[R.string.red_green_blue_jump] = 194
            modes[R.string.huang_qingzi_jumping_transformation] = 195
            modes[R.string.seven_color_strobe_light] = 196
            modes[R.string.red_green_blue_strobe_light] = 197
            modes[R.string.yellow_green_purple_flicker] = 198
            modes[R.string.seven_color_gradient] = 199
            modes[R.string.red_and_yellow_alternating_gradient] = 200
            modes[R.string.red_purple_alternating_gradient] = 201
            modes[R.string.green_cyan_alternating_gradient] = 202
            modes[R.string.green_yellow_alternating_gradient] = 203
            modes[R.string.blue_purple_alternating_gradient] = 204
            modes[R.string.red_racehorse] = 205
            modes[R.string.green_racehorse] = 206
            modes[R.string.blue_racehorse] = 207
            modes[R.string.yellow_racehorse] = 208
            modes[R.string.cyan_racehorse] = 209
            modes[R.string.purple_racehorse] = 210
            modes[R.string.white_racehorse] = 211
            // colorful_energy sits at getModeBase index 3 but receives 212, far from its list
            // neighbours. It is the single entry in that list that falls outside the index-offset
            // runs above.
            modes[R.string.colorful_energy] = 212

            // Codes 213-233 follow getModeOther in list order, starting with its first entry here.
            modes[R.string.special_seven_colors_opening_25_PM] = 213

            // The seven filtered flowing-water entries take 214-220, matching getModeOther indices
            // 1-7.
            modes[R.string.orange_red_dark_bright_dark_filtered_flowing_water] = 214
            modes[R.string.yellow_green_dark_bright_dark_filtered_flowing_water] = 215
            modes[R.string.green_dark_bright_dark_filtered_flowing_water] = 216
            modes[R.string.cyan_blue_dark_bright_dark_filtered_flowing_water] = 217
            modes[R.string.blue_dark_bright_dark_filtered_flowing_water] = 218
            modes[R.string.purple_dark_bright_dark_filtered_flowing_water] = 219
            modes[R.string.red_dark_bright_dark_filtered_flowing_water] = 220
            // Stacking variants take 221-228, matching getModeOther indices 8-15.
            modes[R.string.seven_color_stacking] = 221
            modes[R.string.orange_stacking] = 222
            modes[R.string.yellow_green_stacking] = 223
            modes[R.string.green_stacking] = 224
            modes[R.string.cyan_blue_stacking] = 225
            modes[R.string.blue_stacking] = 226
            modes[R.string.purple_stacking] = 227
            modes[R.string.red_stacking] = 228
            // Codes 229-233 are the five entries at getModeOther indices 16-20. Since 233 is the
            // largest code assigned, the next free code is 234.
            modes[R.string.colorful_gradient] = 229
            modes[R.string.colorful_transition] = 230
            modes[R.string.red_purple_transition] = 231
            modes[R.string.yellow_white_transition] = 232
            modes[R.string.yellow_orange_transition] = 233

        }


        fun getModeToInt(mode: Int): Int {
            // The !! turns a missing key into a NullPointerException. An ID that is not a mode
            // name, or any call made while modes is still empty, fails here instead of returning a
            // default code.
            return modes[mode]!!
        }
    }
}
