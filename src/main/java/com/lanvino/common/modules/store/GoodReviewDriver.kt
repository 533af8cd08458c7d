package com.lanvino.common.modules.store

import com.lanvino.common.controller.license.EBaseLicenseType
import com.lanvino.common.controller.phone.GoodCallQualityProvenObservable
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * This class is responsible for handling in-app rating feature.
 * Active in debug builds and GooglePlay store builds only.
 * It counts consecutive quality proven calls and, once their number reaches the threshold, emits a
 * dummy object through [showAppRatingDialogObservable] to signal that it is appropriate to display
 * the rating dialog to the user. Nothing is emitted once the current app version was rated.
 */
class GoodReviewDriver(private val settings: ISettings<ESetting>,
                       private val appVersion: String,
                       private val callQualityObservable: Observable<GoodCallQualityProvenObservable.CallQuality>,
                       private val isDebugMode: Boolean,
                       private val appBaseLicenseType: EBaseLicenseType) {

    private val LOG_TAG = "GoodReviewDriver"

    private val GOOD_CALLS_THRESHOLD = 5

    private val mPublishSubject: PublishSubject<Any> = PublishSubject.create()

    private var disposable: Disposable? = null

    fun initialize() {
        if (!isDebugMode) {
            if (appBaseLicenseType != EBaseLicenseType.eAndroidMarket) {
                Log.d(LOG_TAG, "Not a play store build, no need to subscribe.")
                return
            }
        }
        // Debug builds always subscribe; release builds subscribe only with the eAndroidMarket
        // license.
        disposable = callQualityObservable.subscribe(
                Consumer { callQuality ->
                    handleCallQualityEmission(callQuality)
                },
                Consumer { e ->
                    CrashInDebug.with(LOG_TAG, e)
                }
        )
    }

    fun shutdown() {
        // Only stops counting; the stored counter is kept.
        disposable?.dispose()
    }

    /**
     * The counter lives in settings, so a streak carries over across restarts.
     */
    private var currentNumberOfQualityProvenCalls: Int
        get() = settings.getInt(ESetting.AppRatingCallCounter)
        set(value) {
            settings.set(ESetting.AppRatingCallCounter, value)
        }

    private fun handleCallQualityEmission(callQuality: GoodCallQualityProvenObservable.CallQuality) {
        Log.d(LOG_TAG, "Call quality is $callQuality")
        // After the current version is rated, emissions are ignored and the counter stays as it
        // is.
        if (wasAppRatedByUser()) {
            Log.d(LOG_TAG, "Current version of the application is already rated.")
            return
        }

        Log.d(LOG_TAG, "Current number of quality proven calls is: $currentNumberOfQualityProvenCalls")
        // Any call that is not Proven breaks the streak.
        if (callQuality != GoodCallQualityProvenObservable.CallQuality.Proven) {
            currentNumberOfQualityProvenCalls = 0
        } else {
            currentNumberOfQualityProvenCalls += 1
        }

        // With a threshold of 5, the fifth Proven call in a row emits.
        if (currentNumberOfQualityProvenCalls >= GOOD_CALLS_THRESHOLD) {

            // The counter resets before emitting, so the dialog is not shown again until 5 more
            // Proven calls in a row.
            currentNumberOfQualityProvenCalls = 0

            mPublishSubject.onNext(Any())
        }
    }

    fun wasAppRatedByUser(): Boolean {
        val lastRate = settings.getStr(ESetting.AppVersionRated)
        // The rating is stored per version, so a new appVersion turns prompting back on.
        return appVersion == lastRate
    }

    private fun markAsRated() {
        settings.set(ESetting.AppVersionRated, appVersion)
    }

    val showAppRatingDialogObservable: Observable<Any>
        get() = mPublishSubject

    enum class UserAction {
        /**
         * User is not enjoying the app, not rated.
         */
        NotEnjoying,

        /**
         * User is again tapped the Rate button and went to "Rate this app" on the google play,
         * so considered to be rated.
         */
        Rated,

        /**
         * User tapped the Rate button, but not decided to rate when he was on Play.
         */
        DoesNotWantToRate,

        /**
         * The user wants to be reminded later in time when number of quality proven
         * calls will be beyond threshold. Not rated.
         */
        WantsToBeReminded,
    }

    fun handleUserAction(userAction: UserAction) {
        Log.d(LOG_TAG, "User action: $userAction")
        when (userAction) {
            UserAction.NotEnjoying -> {
                // This action stops further prompts for this version, just like Rated.
                markAsRated()
            }
            UserAction.Rated -> {
                markAsRated()
                Log.i(LOG_TAG, "User decided to rate this application (version $appVersion)")

            }
            // WantsToBeReminded is not handled here, so the version stays unrated and prompting
            // resumes after the next streak.
            UserAction.DoesNotWantToRate -> {
                markAsRated()
            }
            UserAction.WantsToBeReminded -> {
            }
        }
    }
}
