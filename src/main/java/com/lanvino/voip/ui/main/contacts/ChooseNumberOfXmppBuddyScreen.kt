/*
 * Shows a dialog listing an XMPP buddy's numbers and returns the one the user taps. onCreate reads
 * the buddy key from the incoming bundle under IN_BUDDY_KEY and has the presenter resolve that
 * buddy's numbers. It then adds one text row per number, each followed by a divider, to the
 * injected linear layout. Tapping a row publishes a bundle with the buddy key and the chosen
 * number under the RESULT_ keys, then dismisses the dialog. Presenter events are ignored and
 * getTitle returns null.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.CrashInDebug
import com.lanvino.voip.R

@Layout(R.layout.im_xmpp_number_chooser)
class ChooseNumberOfXmppBuddyScreen : AbstractScreen<ChooseNumberOfXmppBuddyPresenter>() {

    companion object {
        const val TAG = "ChooseNumberOfXmppBuddyScreen"

        const val IN_BUDDY_KEY = "IN_BUDDY_KEY"

        /**
         * These keys hold the buddy key and the chosen number in the result bundle published when
         * a row is tapped.
         */
        const val RESULT_BUDDY_KEY  = "RESULT_BUDDY_KEY"
        const val RESULT_SELECTED_NUMBER = "RESULT_SELECTED_NUMBER"
    }

    override fun getPresenterClass(): Class<out ChooseNumberOfXmppBuddyPresenter> {
        return ChooseNumberOfXmppBuddyPresenter::class.java
    }

    @Inject (R.id.xmpp_buddy_number_chooser_linear_layout)
    private lateinit var mLinearLayout : LinearLayout

    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // presenter.init runs only when the bundle is non-null and contains IN_BUDDY_KEY.
        if (savedInstanceState != null && savedInstanceState.containsKey(IN_BUDDY_KEY)) {
            val inBuddyKey = savedInstanceState.getString(IN_BUDDY_KEY)
            // A false result from init aborts screen creation and reports through CrashInDebug.
            if (!presenter.init(inBuddyKey)) {
                this.abortScreenCreation()
                CrashInDebug.with(TAG, "init presenter failed")
            }
        }

        // For N numbers, 2N views are added, each row followed by a divider. For example, two
        // numbers give row, divider, row, divider, so the last row also has a divider below it.
        presenter.numbers.forEach { number: String ->
            // number item
            with (View.inflate(activity, R.layout.dialog_list_item, null) as TextView) {
                text = number
                setOnClickListener( object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val result = Bundle()
                        // presenter.buddyKey is read when the row is tapped, while number is the
                        // value captured for this row.
                        result.putString(RESULT_BUDDY_KEY, presenter.buddyKey)
                        result.putString(RESULT_SELECTED_NUMBER, number)

                        this@ChooseNumberOfXmppBuddyScreen.publishResult(result)
                        dismissScreenHolderDialog()
                    }
                })

                mLinearLayout.addView(this)
            }

            // devider
            with (View(activity))  {
                // The divider spans the full width, and its height comes from the divider_height
                // dimension resource.
                val height = activity.resources.getDimensionPixelSize(R.dimen.divider_height)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
                this.setBackgroundColor(activity.resources.getColor(R.color.primary_light))
                mLinearLayout.addView(this, params)
            }
        }
    }

    override fun getTitle(): String? {
        return null
    }
}
