/*
 * Turns the effect mode currently stored on a ColorUtil into a call to one of that utility's
 * animation methods. The caller sets util.mode to a string resource ID and then calls
 * dispatchMode. That method looks the ID up in a table and runs the matching method on the same
 * util. Many IDs share a handler, so the table mostly decides the kind of motion: forward or
 * reverse running, energy, brush, opening, closing, monochrome opening or closing, or stacking.
 * Any ID that is not in the table falls back to forward running.
 */
package com.ixlerio.hdylight.util

import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.R

/**
 * Keeps no state of its own beyond the injected ColorUtil. That object is both the input, because
 * its mode is read, and the target, because its effect methods are invoked. Whatever sets
 * util.mode has to do so before dispatchMode is called, or the previous mode gets dispatched
 * again.
 */
class ColorModeDispatch(
    private val util: ColorUtil,
) {
    /**
     * Gets its result by a single map lookup on util.mode followed by invoking the lambda it
     * finds. It returns nothing itself, and any value the invoked util method returns is
     * discarded. Worked cases: a mode of R.string.reverse_rainbow_tail calls
     * util.reverseRunning(). R.string.red_closing calls util.monochromeClosing(Color.Red).
     * R.string.seven_color_stacking calls util.stacking(). A mode equal to none of the keys hits
     * the elvis fallback and calls util.running(). Exactly one util method runs per call.
     */
    fun dispatchMode() {
        // Rebuilds this table on every call, which costs one map allocation per dispatch. Building
        // it does not touch util, because each value is an unevaluated lambda and only the
        // looked-up one is invoked afterwards. The keys are resource IDs, so the order of entries
        // has no effect on lookup. Under mapOf, a key written twice would keep only its last
        // entry. Monochrome handlers pass their colour explicitly, while the other handlers take
        // no arguments. Adding a mode means adding one "id to { util.method() }" pair, and leaving
        // a mode out silently routes it to running().
        val dispatchMap = mapOf(
            R.string.automatic_cycle to { util.running() },
            R.string.positive_illusion to { util.running() },
            R.string.reverse_illusion to { util.reverseRunning() },

            R.string.colorful_energy to { util.energyRunning() },
            R.string.colorful_jumping_transformation to { util.energyRunning() },
            R.string.red_green_blue_jump to { util.energyRunning() },
            R.string.huang_qingzi_jumping_transformation to { util.energyRunning() },


            R.string.seven_color_strobe_light to { util.energyRunning() },
            R.string.red_green_blue_strobe_light to { util.energyRunning() },
            R.string.yellow_green_purple_flicker to { util.energyRunning() },

            R.string.seven_color_gradient to { util.energyRunning() },

            R.string.red_and_yellow_alternating_gradient to { util.energyRunning() },
            R.string.red_purple_alternating_gradient to { util.energyRunning() },
            R.string.green_cyan_alternating_gradient to { util.energyRunning() },
            R.string.green_yellow_alternating_gradient to { util.energyRunning() },
            R.string.blue_purple_alternating_gradient to { util.energyRunning() },







            R.string.red_racehorse to { util.running() },
            R.string.green_racehorse to { util.running() },
            R.string.blue_racehorse to { util.running() },
            R.string.yellow_racehorse to { util.running() },
            R.string.cyan_racehorse to { util.running() },
            R.string.purple_racehorse to { util.running() },
            R.string.white_racehorse to { util.running() },

            R.string.positive_rainbow_chasing_light to { util.running() },
            R.string.reverse_rainbow_chasing_light to { util.reverseRunning() },

            R.string.positive_red_green_blue_chasing_light to { util.running() },
            R.string.reverse_red_green_blue_chasing_light to { util.reverseRunning() },

            R.string.positive_yellow_cyan_purple_chasing_light to { util.running() },
            R.string.reverse_yellow_cyan_purple_chasing_light to { util.reverseRunning() },

            R.string.positive_colorful_fluttering to { util.running() },
            R.string.reverse_colorful_fluttering to { util.reverseRunning() },

            R.string.positive_red_green_blue_fluttering to { util.running() },
            R.string.reverse_red_green_blue_fluttering to { util.reverseRunning() },

            R.string.positive_yellow_cyan_purple_fluttering to { util.running() },
            R.string.reverse_yellow_cyan_purple_fluttering to { util.reverseRunning() },

            R.string.positive_rainbow_painting to { util.brushRunning() },
            R.string.reverse_rainbow_painting to { util.brushReverseRunning() },

            R.string.positive_red_green_blue_painting to { util.brushRunning() },
            R.string.reverse_red_green_blue_painting to { util.brushReverseRunning() },

            R.string.positive_yellow_cyan_purple_painting to { util.brushRunning() },
            R.string.reverse_yellow_cyan_purple_painting to { util.brushReverseRunning() },

            R.string.colorful_painting_closing_ceremony to { util.brushColorClosing() },
            R.string.colorful_salad_screen_brushing to { util.brushColorOpening() },

            R.string.red_green_blue_painting_closing_ceremony to { util.brushColorClosing() },
            R.string.red_green_blue_salad_screen_brushing to { util.brushColorOpening() },


            R.string.yellow_cyan_purple_painting_closing_ceremony to { util.brushColorClosing() },
            R.string.yellow_cyan_purple_salad_screen_brushing to { util.brushColorOpening() },


            R.string.colorful_closing_ceremony to { util.closing() },
            R.string.colorful_curtain_pulling to { util.opening() },

            R.string.red_green_blue_closing_ceremony to { util.closing() },
            R.string.red_green_blue_curtains to { util.opening() },

            R.string.huang_qingzi_closing_ceremony to { util.closing() },
            R.string.huang_qingzi_pulled_curtain to { util.opening() },

            R.string.red_closing to { util.monochromeClosing(Color.Red) },
            R.string.red_curtain_pulling to { util.monochromeOpening(Color.Red) },

            R.string.green_closing to { util.monochromeClosing(Color.Green) },
            R.string.green_curtain_pulling to { util.monochromeOpening(Color.Green) },

            R.string.blue_closing to { util.monochromeClosing(Color.Blue) },
            R.string.blue_curtain_pulling to { util.monochromeOpening(Color.Blue) },

            R.string.yellow_closing to { util.monochromeClosing(Color.Yellow) },
            R.string.yellow_curtain_pulling to { util.monochromeOpening(Color.Yellow) },

            R.string.cyan_closing to { util.monochromeClosing(Color.Cyan) },
            R.string.cyan_curtain_pulling to { util.monochromeOpening(Color.Cyan) },

            R.string.purple_closing to { util.monochromeClosing(Color(0xFFFF00FF)) },
            R.string.purple_curtain_pulling to { util.monochromeOpening(Color(0xFFFF00FF)) },

            R.string.white_closing to { util.monochromeClosing(Color.White) },
            R.string.white_curtain_pulling to { util.monochromeOpening(Color.White) },

            R.string.positive_seven_color_light_dark_transition to { util.running() },
            R.string.reverse_seven_color_light_dark_transition to { util.reverseRunning() },

            R.string.positive_red_green_blue_light_dark_transition to { util.running() },
            R.string.reverse_red_green_blue_light_dark_transition to { util.reverseRunning() },

            R.string.positive_yellow_cyan_purple_light_dark_transition to { util.running() },
            R.string.reverse_yellow_cyan_purple_light_dark_transition to { util.reverseRunning() },

            R.string.positive_six_color_light_dark_transition_red to { util.running() },
            R.string.reverse_six_color_light_dark_transition_red to { util.reverseRunning() },

            R.string.positive_six_color_light_dark_transition_green to { util.running() },
            R.string.reverse_six_color_light_dark_transition_green to { util.reverseRunning() },

            R.string.positive_six_color_light_dark_transition_blue to { util.running() },
            R.string.reverse_six_color_light_dark_transition_blue to { util.reverseRunning() },

            R.string.positive_six_color_light_dark_transition_cyan to { util.running() },
            R.string.reverse_six_color_light_dark_transition_cyan to { util.reverseRunning() },

            R.string.positive_six_color_light_dark_transition_yellow to { util.running() },
            R.string.reverse_six_color_light_dark_transition_yellow to { util.reverseRunning() },

            R.string.positive_six_color_light_dark_transition_purple to { util.running() },
            R.string.reverse_six_color_light_dark_transition_purple to { util.reverseRunning() },

            R.string.positive_six_color_light_dark_transition_white to { util.running() },
            R.string.reverse_six_color_light_dark_transition_white to { util.reverseRunning() },

            R.string.positive_rainbow_flowing_water to { util.running() },
            R.string.reverse_rainbow_flowing_water to { util.reverseRunning() },

            R.string.forward_flowing_red_green_blue_water to { util.running() },
            R.string.reverse_red_green_blue_flowing_water to { util.reverseRunning() },

            R.string.forward_flowing_yellow_cyan_purple_water to { util.running() },
            R.string.reverse_yellow_cyan_purple_flowing_water to { util.reverseRunning() },

            R.string.forward_flowing_red_green_water to { util.running() },
            R.string.reverse_red_green_flowing_water to { util.reverseRunning() },

            R.string.forward_flowing_green_blue_water to { util.running() },
            R.string.reverse_green_blue_flowing_water to { util.reverseRunning() },

            R.string.forward_flowing_yellow_blue_water to { util.running() },
            R.string.reverse_yellow_blue_flowing_water to { util.reverseRunning() },

            R.string.forward_flowing_yellow_cyan_water to { util.running() },
            R.string.reverse_yellow_cyan_flowing_water to { util.reverseRunning() },

            R.string.forward_flowing_cyan_purple_water to { util.running() },
            R.string.reverse_cyan_purple_flowing_water to { util.reverseRunning() },

            R.string.forward_flowing_black_white_water to { util.running() },
            R.string.reverse_black_white_flowing_water to { util.reverseRunning() },

            R.string.positive_flow_white_red_white to { util.running() },
            R.string.reverse_flow_white_red_white to { util.reverseRunning() },

            R.string.positive_flow_white_green_white to { util.running() },
            R.string.reverse_flow_white_green_white to { util.reverseRunning() },

            R.string.positive_flow_white_blue_white to { util.running() },
            R.string.reverse_flow_white_blue_white to { util.reverseRunning() },

            R.string.positive_flow_white_yellow_white to { util.running() },
            R.string.reverse_flow_white_yellow_white to { util.reverseRunning() },

            R.string.positive_flow_white_cyan_white to { util.running() },
            R.string.reverse_flow_white_cyan_white to { util.reverseRunning() },

            R.string.positive_flow_white_purple_white to { util.running() },
            R.string.reverse_flow_white_purple_white to { util.reverseRunning() },

            R.string.positive_flow_red_white_red to { util.running() },
            R.string.reverse_flow_red_white_red to { util.reverseRunning() },

            R.string.positive_flow_green_white_green to { util.running() },
            R.string.reverse_flow_green_white_green to { util.reverseRunning() },

            R.string.positive_flow_blue_white_blue to { util.running() },
            R.string.reverse_flow_blue_white_blue to { util.reverseRunning() },

            R.string.positive_flow_yellow_white_yellow to { util.running() },
            R.string.reverse_flow_yellow_white_yellow to { util.reverseRunning() },

            R.string.positive_flow_cyan_white_cyan to { util.running() },
            R.string.reverse_flow_cyan_white_cyan to { util.reverseRunning() },

            R.string.positive_flow_purple_white_purple to { util.running() },
            R.string.reverse_flow_purple_white_purple to { util.reverseRunning() },

            R.string.positive_rainbow_tail to { util.running() },
            R.string.reverse_rainbow_tail to { util.reverseRunning() },

            R.string.positive_red_tail to { util.running() },
            R.string.reverse_red_tail to { util.reverseRunning() },

            R.string.positive_green_tail to { util.running() },
            R.string.reverse_green_tail to { util.reverseRunning() },

            R.string.positive_blue_tail to { util.running() },
            R.string.reverse_blue_tail to { util.reverseRunning() },

            R.string.positive_yellow_tail to { util.running() },
            R.string.reverse_yellow_tail to { util.reverseRunning() },

            R.string.positive_cyan_tail to { util.running() },
            R.string.reverse_cyan_tail to { util.reverseRunning() },

            R.string.positive_purple_tail to { util.running() },
            R.string.reverse_purple_tail to { util.reverseRunning() },

            R.string.positive_white_tail to { util.running() },
            R.string.reverse_white_tail to { util.reverseRunning() },

            R.string.running_forward_red to { util.running() },
            R.string.running_forward_green to { util.running() },
            R.string.running_forward_blue to { util.running() },
            R.string.running_forward_yellow to { util.running() },
            R.string.running_forward_cyan to { util.running() },
            R.string.running_forward_purple to { util.running() },
            R.string.running_forward_white to { util.running() },
            R.string.running_forward_seven_colors to { util.running() },
            R.string.running_forward_red_blue_green to { util.running() },
            R.string.running_forward_yellow_purple_cyan to { util.running() },
            R.string.running_forward_blue_purple_cyan_yellow to { util.running() },
            R.string.running_forward_blue_green_cyan_yellow to { util.running() },
            R.string.running_forward_white_background_red_dots to { util.running() },
            R.string.running_forward_red_background_green_dots_14 to { util.running() },
            R.string.running_forward_green_background_blue_dots to { util.running() },
            R.string.running_forward_blue_background_yellow_dots to { util.running() },
            R.string.running_forward_yellow_background_cyan_dots_17 to { util.running() },
            R.string.running_forward_cyan_background_purple_dots to { util.running() },
            R.string.running_forward_purple_background_white_dots to { util.running() },
            R.string.running_forward_red_background_white_dots to { util.running() },
            R.string.running_forward_red_background_seven_colors to { util.running() },
            R.string.running_forward_green_background_seven_colors to { util.running() },
            R.string.running_forward_blue_background_seven_colors to { util.running() },
            R.string.running_forward_yellow_background_seven_colors to { util.running() },
            R.string.running_forward_cyan_background_seven_colors to { util.running() },
            R.string.running_forward_purple_background_seven_colors to { util.running() },
            R.string.running_forward_white_background_seven_colors to { util.running() },
            R.string.running_forward_blue_background_green_dots to { util.running() },
            R.string.running_forward_red_background_green_dots to { util.running() },
            R.string.running_forward_blue_background_red_dots to { util.running() },
            R.string.running_forward_yellow_background_cyan_dots to { util.running() },
            R.string.running_forward_purple_background_yellow_dots to { util.running() },
            R.string.running_forward_yellow_background_white_dots to { util.running() },
            R.string.running_forward_white_background_yellow_dots to { util.running() },


            R.string.reverse_running_red to { util.reverseRunning() },
            R.string.reverse_running_green to { util.reverseRunning() },
            R.string.reverse_running_blue to { util.reverseRunning() },
            R.string.reverse_running_yellow to { util.reverseRunning() },
            R.string.reverse_running_cyan to { util.reverseRunning() },
            R.string.reverse_running_purple to { util.reverseRunning() },
            R.string.reverse_running_white to { util.reverseRunning() },
            R.string.reverse_running_seven_colors to { util.reverseRunning() },
            R.string.reverse_running_red_blue_green to { util.reverseRunning() },
            R.string.reverse_running_yellow_purple_cyan to { util.reverseRunning() },
            R.string.reverse_running_blue_purple_cyan_yellow to { util.reverseRunning() },
            R.string.reverse_running_blue_green_cyan_yellow to { util.reverseRunning() },
            R.string.reverse_running_white_background_red_dots to { util.reverseRunning() },
            R.string.reverse_running_red_background_green_dots_14 to { util.reverseRunning() },
            R.string.reverse_running_green_background_blue_dots to { util.reverseRunning() },
            R.string.reverse_running_blue_background_yellow_dots to { util.reverseRunning() },
            R.string.reverse_running_yellow_background_cyan_dots_17 to { util.reverseRunning() },
            R.string.reverse_running_cyan_background_purple_dots to { util.reverseRunning() },
            R.string.reverse_running_purple_background_white_dots to { util.reverseRunning() },
            R.string.reverse_running_red_background_white_dots to { util.reverseRunning() },
            R.string.reverse_running_red_background_seven_colors to { util.reverseRunning() },
            R.string.reverse_running_green_background_seven_colors to { util.reverseRunning() },
            R.string.reverse_running_blue_background_seven_colors to { util.reverseRunning() },
            R.string.reverse_running_yellow_background_seven_colors to { util.reverseRunning() },
            R.string.reverse_running_cyan_background_seven_colors to { util.reverseRunning() },
            R.string.reverse_running_purple_background_seven_colors to { util.reverseRunning() },
            R.string.reverse_running_white_background_seven_colors to { util.reverseRunning() },
            R.string.reverse_running_blue_background_green_dots to { util.reverseRunning() },
            R.string.reverse_running_red_background_green_dots to { util.reverseRunning() },
            R.string.reverse_running_blue_background_red_dots to { util.reverseRunning() },
            R.string.reverse_running_yellow_background_cyan_dots to { util.reverseRunning() },
            R.string.reverse_running_purple_background_yellow_dots to { util.reverseRunning() },
            R.string.reverse_running_yellow_background_white_dots to { util.reverseRunning() },
            R.string.reverse_running_white_background_yellow_dots to { util.reverseRunning() },

            R.string.special_seven_colors_opening_25_PM to { util.opening() },

            R.string.orange_red_dark_bright_dark_filtered_flowing_water to { util.running() },
            R.string.yellow_green_dark_bright_dark_filtered_flowing_water to { util.running() },
            R.string.green_dark_bright_dark_filtered_flowing_water to { util.running() },
            R.string.cyan_blue_dark_bright_dark_filtered_flowing_water to { util.running() },
            R.string.blue_dark_bright_dark_filtered_flowing_water to { util.running() },
            R.string.purple_dark_bright_dark_filtered_flowing_water to { util.running() },
            R.string.red_dark_bright_dark_filtered_flowing_water to { util.running() },

            R.string.seven_color_stacking to { util.stacking() },
            R.string.orange_stacking to { util.stacking() },
            R.string.yellow_green_stacking to { util.stacking() },
            R.string.green_stacking to { util.stacking() },
            R.string.cyan_blue_stacking to { util.stacking() },
            R.string.blue_stacking to { util.stacking() },
            R.string.purple_stacking to { util.stacking() },
            R.string.red_stacking to { util.stacking() },

            R.string.colorful_gradient to { util.energyRunning() },
            R.string.colorful_transition to { util.energyRunning() },
            R.string.red_purple_transition to { util.energyRunning() },
            R.string.yellow_white_transition to { util.energyRunning() },
            R.string.yellow_orange_transition to { util.energyRunning() },

        )

        (dispatchMap[util.mode] ?: { util.running() }).invoke()
    }
}
