/*
 * Decides when to show the Play in-app review dialog. init creates the ReviewManager and requests
 * a ReviewInfo asynchronously. It also loads the start count, device-entry count and review flag
 * through SharedPreferencesUtil and counts this start. SharedPreferencesUtil must be initialised
 * first; otherwise the counts read as 0, the flag reads as true, and nothing is saved. startRating
 * uploads the counts, then launches the review flow only when the flag is set and both counts
 * exceed 10. Completing the flow clears the flag for good.
 */
package com.ixlerio.hdylight.util

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.ixlerio.hdylight.retrofit.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReviewUtil {

    companion object {
        private var reviewUtil: ReviewUtil? = null
        fun getInstance() = if (reviewUtil == null) {
            reviewUtil = ReviewUtil()
            reviewUtil!!
        } else {
            reviewUtil!!
        }
        @get:JvmName("instance") val instance get() = getInstance()
    }

    private var manager : ReviewManager? = null

    private var reviewInfo : ReviewInfo? = null

    /**
     * Preference keys under which the three values below are persisted.
     */
    val START_COUNT = "START_COUNT"
    val ENTER_DEVICE_COUNT = "ENTER_DEVICE_COUNT"
    val IS_REVIEW = "IS_REVIEW"

    private var startCount = 0

    private var enterDeviceCount = 0

    /**
     * Loaded with SharedPreferencesUtil's default of true for a missing key, so review stays
     * allowed until a flow completes once.
     */
    private var isReview = true

    fun init(context: Context) {
        manager = ReviewManagerFactory.create(context)
        if (manager != null) {
            val request = manager!!.requestReviewFlow()
            // Completes later. Until then reviewInfo is null and startRating returns early.
            request.addOnCompleteListener { it ->
                if (it.isSuccessful) {
                    reviewInfo = it.result

                    System.out.println("ReviewUtil reviewInfo = $reviewInfo")
                } else {
                    try {
                        // If the exception is not a ReviewException, the cast throws and is caught
                        // below.
                        val reviewErrorCode = (it.exception as ReviewException).errorCode
                        System.out.println("ReviewUtil reviewErrorCode = $reviewErrorCode")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        startCount = SharedPreferencesUtil.getInstance().getInt(START_COUNT)

        enterDeviceCount = SharedPreferencesUtil.getInstance().getInt(ENTER_DEVICE_COUNT)

        isReview = SharedPreferencesUtil.getInstance().getBoolean(IS_REVIEW)

        // Each init call counts one start, so calling init twice in one run adds two.
        updateStartCount()
    }

    fun startRating(activity: Activity) {
        if (manager == null) return
        if (reviewInfo == null) return
        System.out.println("ReviewUtil isReview = $isReview  startCount = $startCount  enterDeviceCount = $enterDeviceCount")
        // A fire-and-forget upload on the IO dispatcher. It runs on every call that has a
        // ReviewInfo, even when the dialog is not shown.
        CoroutineScope(Dispatchers.IO).launch {
            val message = "startCount = $startCount  enterDeviceCount = $enterDeviceCount"
            RetrofitClient.uploadString(message, "")
        }
        // Example: startCount 11 with enterDeviceCount 10 returns here; both must be at least 11.
        if (isReview == false || startCount <= 10 || enterDeviceCount <= 10) return
        var flow = manager!!.launchReviewFlow(activity, reviewInfo!!)
        // The flag is cleared when the flow task completes, without checking its result.
        flow.addOnCompleteListener {
            System.out.println("ReviewUtil addOnCompleteListener")
            isReviewEnd()
        }
    }

    private fun updateStartCount() {
        startCount ++
        SharedPreferencesUtil.getInstance().putInt(START_COUNT, startCount)
    }

    /**
     * Saved immediately, so the count carries into the next init.
     */
    fun updateEnterDeviceCount() {
        enterDeviceCount ++
        SharedPreferencesUtil.getInstance().putInt(ENTER_DEVICE_COUNT, enterDeviceCount)
    }

    private fun isReviewEnd() {
        isReview = false
        SharedPreferencesUtil.getInstance().putBoolean(IS_REVIEW, isReview)
    }
}
