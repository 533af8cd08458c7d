package com.lanvino.common.modules.framework

import android.support.annotation.IntRange

import com.lanvino.common.modules.annotations.LifecycleState
import com.lanvino.common.util.Preconditions.checkArgument
import com.lanvino.common.util.Preconditions.checkState
import com.lanvino.common.util.reactive.CustomSchedulers

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Controls flow of the [STATE_CREATING]→[STATE_CREATED]→[STATE_DESTROYING]→[STATE_DESTROYED]
 * cycle of the SDK components.
 * Supports different sequences and steps in transition phases;
 *
 * transition phases:
 * [STATE_CREATING]→[STATE_CREATED] or [STATE_CREATING]→[STATE_CREATE_STEP]→[STATE_CREATE_STEP]
 * →[STATE_CREATED]
 * [STATE_DESTROYING]→[STATE_DESTROYED] or [STATE_DESTROYING]
 * →[STATE_DESTROY_STEP]→[STATE_DESTROY_STEP]→[STATE_DESTROYED]
 * You may read about lifecycle phases in the Java doc of every phase.
 *
 * All components should go though this flow at least once.
 * Keeps track of all lifecycle states of each component that was published at least once. To access it
 * use [trackInBackground] as Rx stream with immediate notification (after component publishes its state
 * it is notified to all its subscribed consumers via internal RxObservable). Other handy function that
 * allows you to access current state synchronously is [getLastState].
 */
object ComponentLifecycle {
    private const val TAG = "ComponentLifecycle"
    /**
     * Default state of a component that has just been registered and has not published any state yet.
     */
    const val STATE_NONE = 0
    /**
     * Initial lifecycle phase. Component is currently creating itself
     */
    const val STATE_CREATING = 1
    /**
     * Next lifecycle phase, in case component wishes to indicate its creation lifecycle cycle in steps
     */
    const val STATE_CREATE_STEP = 2
    /**
     * Final successful initial lifecycle phase/steps
     */
    const val STATE_CREATED = 3
    /**
     * Initial lifecycle phase. Component is currently destroying itself
     */
    const val STATE_DESTROYING = 4
    /**
     * Next lifecycle phase, in case component wishes to indicate its destruction lifecycle cycle in steps
     */
    const val STATE_DESTROY_STEP = 5
    /**
     * Final successful destruction lifecycle phase/steps.
     * Triggering this state successfully means that component can be cleaned up and removed
     */
    const val STATE_DESTROYED = 6

    /**
     * Used by publishComponentState to reject step states before the transition check runs.
     */
    private val NORMAL_STATES = arrayOf(STATE_NONE, STATE_CREATING, STATE_CREATED, STATE_DESTROYING,
            STATE_DESTROYED)
    /**
     * States that carry a step count; a subject holding one of these always holds a
     * LifecycleStepEvent.
     */
    private val STEP_STATES = arrayOf(STATE_CREATE_STEP, STATE_DESTROY_STEP)

    /**
     * Identifies the state in user-friendly string format
     * TODO can't use internal state enum with new transition flow. Should I provide a getter to some enum?
     */
    @JvmStatic
    @Synchronized
    fun stateName(@LifecycleState state: Int) = when (state) {
        // Step states are named here too, because LifecycleStateEvent.toString is also called for
        // step events.
        STATE_NONE -> "NONE"
        STATE_CREATING -> "CREATING"
        STATE_CREATE_STEP -> "CREATE_STEP"
        STATE_CREATED -> "CREATED"
        STATE_DESTROYING -> "DESTROYING"
        STATE_DESTROY_STEP -> "DESTROY_STEP"
        STATE_DESTROYED -> "DESTROYED"
        else -> throw IllegalArgumentException("Unknown state '" + state + "'")
    }

    /**
     * Maps possible transitions between states
     */
    private val TRANSITIONS = mapOf(
            STATE_NONE to arrayOf(STATE_CREATING),
            STATE_CREATING to arrayOf(STATE_CREATE_STEP, STATE_CREATED),
            STATE_CREATE_STEP to arrayOf(STATE_CREATE_STEP, STATE_CREATED),
            STATE_CREATED to arrayOf(STATE_DESTROYING),
            STATE_DESTROYING to arrayOf(STATE_DESTROY_STEP, STATE_DESTROYED),
            STATE_DESTROY_STEP to arrayOf(STATE_DESTROY_STEP, STATE_DESTROYED),
            STATE_DESTROYED to arrayOf<Int>()
    )

    /**
     * Holds state info about a certain component
     */
    open class LifecycleStateEvent constructor(open val component: Int,
                                               @LifecycleState open val state: Int) {

        override fun toString(): String {
            // Used for log output only; nothing parses this text.
            return "'$component' Lifecycle: ${stateName(state).toLowerCase()}"
        }
    }

    /**
     * Holds state and step info about a certain component
     */
    class LifecycleStepEvent constructor(override val component: Int,
                                         @LifecycleState override val state: Int,
                                         @IntRange(from = 1) val step: Int,
                                         @IntRange(from = 1) val totalSteps: Int) :
            LifecycleStateEvent(component, state) {
        override fun toString(): String {
            // Prints the step as a fraction, for example "step 2/5".
            return "'$component' Lifecycle: ${stateName(state).toLowerCase()}, step $step/$totalSteps"
        }
    }

    /**
     * Key-Value pair that maps current [ComponentLifecycle.LifecycleStateEvent] state of a certain component.
     * Entries are only removed through [clear] or [clearAll]. Individual component states are notified
     * to external consumers that wish to track it though [trackInBackground] stream.
     */
    private val componentStateMap = mutableMapOf<Int, BehaviorSubject<LifecycleStateEvent>?>()

    /**
     * Find an internal RxSubject that emits component states, registering the component with [STATE_NONE]
     * if it is not tracked yet.
     * @throws IllegalStateException if component could not be found and [throwIfNotFound] is set
     * @see clear
     * @see clearAll
     */
    @Synchronized
    private fun findSubject(component: Int, throwIfNotFound: Boolean):
            BehaviorSubject<LifecycleStateEvent> {
        // An unknown component gets a fresh subject seeded with STATE_NONE, so the first valid
        // publish is STATE_CREATING.
        return componentStateMap[component] ?: let {
            if (throwIfNotFound) throw IllegalStateException("Could not find component with ID '" + component +
                    "'. Make sure you published at least one state first")
            // The subject is stored before it is returned, so even track or getLastState on an
            // unknown ID registers it.
            BehaviorSubject.createDefault(LifecycleStateEvent(component, STATE_NONE)).apply { componentStateMap.put(component, this) }
        }
    }

    /**
     * Explicitly let everybody know that some component has changed its lifecycle state.
     * Used to detect major milestones of a lifecycle cycle (cycle in steps you can use [publishComponentStep]).
     * State flow:
     * [STATE_CREATING]→[STATE_CREATED] or [STATE_CREATING]→[STATE_CREATE_STEP]→[STATE_CREATE_STEP]
     * →[STATE_CREATED]
     * [STATE_DESTROYING]→[STATE_DESTROYED] or [STATE_DESTROYING]
     * →[STATE_DESTROY_STEP]→[STATE_DESTROY_STEP]→[STATE_DESTROYED]
     *
     * Use [STATE_CREATING] as a starter and [publishComponentStep] after [STATE_CREATING] or
     * [STATE_DESTROYING] if you'd like to specify steps, also do not let multiple components use the same
     * ID (find unique ones in [ComponentIds]).
     *
     * @param component ID of the component that has changed its lifecycle state. Use the one specified in
     * [ComponentIds] to avoid mistakes.
     * @param state [LifecycleState] that defines the component and indicates its status in the Lifecycle cycle
     */
    @Synchronized
    fun publishComponentState(component: Int, @LifecycleState state: Int) {
        // Runs before the transition check, so a step state fails here as an argument error and
        // never as a transition error.
        checkArgument(NORMAL_STATES.contains(state), "State '" + stateName(state) +
                "' is not valid. Check possible states in " + TAG + ", or use 'publish component step' " +
                "function for incremental steps")
        // An unknown component is created on the spot in STATE_NONE, so the first publish must be
        // STATE_CREATING.
        val subject = findSubject(component, false)
        // The value is never null, because every subject is created with a default; the map holds
        // a row for every state, so the second !! also holds.
        checkState(TRANSITIONS[subject.value!!.state]!!.contains(state),
                "Component '" + component + "' cannot transition from state '" + stateName(subject.value!!.state) +
                        "' to '" + stateName(state) + "'")
        // Called while holding the object lock, so subscribers without a scheduler run inside that
        // lock.
        subject.onNext(LifecycleStateEvent(component, state))
    }

    /**
     * Explicitly let everybody know that some component is still alive yet is still transitioning through
     * lifecycle. Useful if you wanna display progress or do some other fancy stuff. Does the same as
     * [publishComponentState] with extra steps, like the name says.
     *
     * State flow:
     * [STATE_CREATING]→[STATE_CREATED] or [STATE_CREATING]→[STATE_CREATE_STEP]→[STATE_CREATE_STEP]
     * →[STATE_CREATED]
     * [STATE_DESTROYING]→[STATE_DESTROYED] or [STATE_DESTROYING]
     * →[STATE_DESTROY_STEP]→[STATE_DESTROY_STEP]→[STATE_DESTROYED]
     *
     * Steps will only work if you specify [STATE_CREATE_STEP] or [STATE_DESTROY_STEP] as the state, and the
     * component must have published at least one state before.
     *
     * Do not mess with STEP and non-STEP states! Cancel step flow and transition back to normal one with
     * [publishComponentState] or vice-versa so that everything stays in order. In STEP flow steps should go
     * in increasing order with a positive total steps count that does not change between steps, in other
     * words; keep your consecutive steps increasing and their total steps should be equal to the total amount
     * of steps being taken.
     *
     * @param component ID of the component that has changed its lifecycle state. Use the one specified in
     * [ComponentIds] to avoid mistakes.
     * @param state step state that defines the component and indicates its status in the Lifecycle cycle
     * @param step incremental step to be reported (positive, non-zero)
     * @param totalSteps total steps that are being taken in this phase (positive, non-zero)
     */
    @Synchronized
    fun publishComponentStep(component: Int, @LifecycleState state: Int,
                             @IntRange(from = 1) step: Int, @IntRange(from = 1) totalSteps: Int) {
        checkArgument(STEP_STATES.contains(state), "Step '" + stateName(state) +
                "' is not valid. Check possible step states in " + TAG + ", or use 'publish component " +
                "state' function for normal states")
        // An unknown component makes this throw; a step needs an earlier CREATING or DESTROYING
        // state.
        val subject = findSubject(component, true)
        checkState(TRANSITIONS[subject.value!!.state]!!.contains(state),
                "Component '" + component + "' cannot transition from state '" + stateName(subject.value!!.state) +
                        "' to '" + stateName(state) + "'")
        // These bounds run after the transition check, so a bad transition is reported first.
        checkArgument(totalSteps > 0, "'Total steps' must be a positive integer'")
        checkArgument(step > 0, "'Step' must be a positive integer")
        checkArgument(step <= totalSteps, "'Step' must be less than or equal to 'total steps'")

        // Ordering is checked only between consecutive steps; coming from CREATING or DESTROYING,
        // any valid step may start. For example, 2/5 followed by 4/5 passes, but 4/5 followed by
        // 4/5 fails.
        if (STEP_STATES.contains(subject.value!!.state)) {
            // This cast holds because only publishComponentStep emits step states.
            val stepEvent = subject.value as LifecycleStepEvent
            checkArgument(stepEvent.step < step, "Step '" + step + "' is not valid after step '" +
                    stepEvent.step + "'")
            checkArgument(totalSteps == stepEvent.totalSteps, "'Total steps' " +
                    "should not change between states")
        }
        subject.onNext(LifecycleStepEvent(component, state, step, totalSteps))
    }

    /**
     * Enable tracking a certain component lifecycle and react accordingly.
     * Stream is emitted on specific background thread, see [CustomSchedulers.lifecycles]
     * Will immediately notify you of the components current state once you decide to start observing.
     * Completion of the stream does not imply that component has been dismissed or destroyed, it only
     * means the component stopped being tracked.
     *
     * @param component ID of the component that has changed its lifecycle state. Use the one specified in
     * [ComponentIds] to avoid mistakes.
     */
    @Synchronized
    fun trackInBackground(component: Int): Observable<LifecycleStateEvent> =
            findSubject(component, false).observeOn(CustomSchedulers.lifecycles())

    /**
     * Enable tracking a certain component lifecycle and react accordingly.
     * Stream is emitted on subscriber thread.
     * Will immediately notify you of the components current state once you decide to start observing.
     * Completion of the stream does not imply that component has been dismissed or destroyed, it only
     * means the component stopped being tracked.
     *
     * @param component ID of the component that has changed its lifecycle state. Use specified in
     * [ComponentIds] to avoid mistakes.
     */
    @Synchronized
    fun track(component: Int): BehaviorSubject<LifecycleStateEvent> = findSubject(component, false)

    /**
     * Get the latest lifecycle state of a certain component
     */
    @Synchronized
    fun getLastState(component: Int): Int = track(component)
            .value!!
            .state

    /**
     * Stop tracking a certain state, consider the component non-existent, completes all its streams and
     * removes its pipeline.
     * Will forever lose this component if you fail to put it back with [publishComponentState]
     * or [publishComponentStep]
     * @param component ID of the component that has changed its lifecycle state. Use the one specified in
     * [ComponentIds] to avoid mistakes.
     * @return true if component was removed, false if we couldn't find this component
     */
    @Synchronized
    fun clear(component: Int): Boolean {
        // Completing the subject ends every existing stream; a later publish or track starts a new
        // subject in STATE_NONE.
        return componentStateMap.remove(component)?.run {
            onComplete()
            true
        } ?: false
    }

    /**
     * Completes all components' states and clears the internal map.
     * Usually called during shutdown, component might not receive its destroy signal anymore.
     * Subscribers to these components are to be notified that the components are completed and their
     * internal resources are discarded.
     */
    @Synchronized
    fun clearAll() {
        // Subjects are completed before the map is emptied, so subscribers get onComplete instead
        // of being left hanging.
        componentStateMap.values.forEach { it -> it?.onComplete() }
        componentStateMap.clear()
    }
}
