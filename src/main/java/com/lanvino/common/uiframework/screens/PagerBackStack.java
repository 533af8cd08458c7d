package com.lanvino.common.uiframework.screens;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.uiframework.helpers.ConvertibleScreenStack;
import com.lanvino.common.util.Log;

import java.util.Arrays;
import java.util.Stack;

/**
 * Stack that holds individual ViewPager Screens. To work properly with Activity, there is another
 * mechanism that allows UC receive message about current screen and treat it as constant value.
 * However, to prevent out auto-magic navigation (which directly references Activity) in pager, AND
 * to provide dynamic solution for nesting pagers, there is no possible hard-coded interface able to
 * store or build any pager page stack.
 *
 * The real goal is to only push visible items to pagers, and ideally does not reference the pager at
 * all, as the individual screens might need own settings and view related stuff.
 */
public class PagerBackStack implements ConvertibleScreenStack {
    private static final String TAG = "PagerBackStack";
    /**
     * Order of page-stack indices in push order; each entry matches one screen pushed onto that
     * page's stack.
     */
    private Stack<Integer> mStack = new Stack<>();  // 0 1 2 0 3 4 3 5 6 3 4 7 0
    /**
     * Page stacks keyed by screen-set ordinal; created lazily for keys beyond the preallocated
     * range.
     */
    private SparseArray<Stack<IScreenEnum>> mStackMap = new SparseArray<>();
    private int mMaxMapSize;

    /**
     * Preallocates empty stacks for indices 0 to maxMapSize-1, so each of them appears in
     * peekAllInteractive even before any push.
     */
    @SuppressLint("UseSparseArrays")
    public PagerBackStack( int maxMapSize) {
        mMaxMapSize = maxMapSize;
        for( int i = 0; i < mMaxMapSize; i++) {
            getStack( i );
        }
    }

    @NonNull
    private Stack<IScreenEnum> getStack( int aIdx ) {
        Stack<IScreenEnum> stack = mStackMap.get( aIdx );
        if( stack == null) {
            stack = new Stack<>();
            mStackMap.put( aIdx, stack );
        }
        return stack;
    }

    /**
     * Each page item knows its own positioning. Non-pager pages don't participate.
     * @param aScreenEnum Item to add to stack
     * @return Screen that was added as param
     */
    @Override
    @NonNull
    public IScreenEnum push( @NonNull IScreenEnum aScreenEnum) {
        // So far lets be strict on this. Theoretically we can use this to our advantage, but -
        // for example removing some contact from the favorite list will return back to favorites
        // and the remove will be part of favorites stack - and it would eventually associate
        // that delete message with the contacts stack too.
        if( aScreenEnum.equals( peek() ) ) {
            debug("Already on stack: " + aScreenEnum.name());
            return aScreenEnum;
        }
        // A screen from set ordinal 2 goes onto page stack 2, and 2 is recorded in the main stack.
        int idx = aScreenEnum.getScreenSet().ordinal();
        mStack.push( idx );
        debug( "Pushing " + aScreenEnum.name() + " to stack " + idx );
        return getStack( idx ).push( aScreenEnum );
    }

    @Override
    @Nullable
    public IScreenEnum pop() {
        if( mStack.empty() ) {
            debug( "Main stack is empty, popping null" );
            return null;
        }
        // Pops the main order first; popping a page index from it leaves the other pages
        // untouched.
        int idx = mStack.pop();
        Stack<IScreenEnum> stack = mStackMap.get( idx );
        if( stack.empty() ) {
            debug( "Page stack is empty, popping null" );
            return null;
        }
        IScreenEnum screen = stack.pop();
        Log.d( TAG, "Popped " + screen.name() + " from stack " + idx );
        return screen;
    }

    @Override
    @Nullable
    public IScreenEnum peek() {
        if( mStack.empty() ) {
            debug( "Main stack is empty, peeking null" );
            return null;
        }
        int idx = mStack.peek();
        // The page stack is expected to exist because every index in mStack was created by push.
        IScreenEnum screen = mStackMap.get( idx ).peek();
        debug( "Peeking " + (screen == null ? "null" : screen.name() ) + " from stack " + idx );
        return screen;
    }

    @Override
    @Nullable
    public IScreenEnum[] peekAllInteractive() {
        if( mStack.empty() ) {
            debug( "Main stack is empty, peeking null interactive screens" );
            return null;
        }
        // Keys are sorted so the result lists pages in index order, for example keys 2,0,1 become
        // 0,1,2.
        int[] idxs = new int[mStackMap.size()];
        for( int i = 0; i < mStackMap.size(); i++ ) {
            idxs[ i ] = mStackMap.keyAt( i );
        }
        Arrays.sort( idxs );

        IScreenEnum[] peeks = new IScreenEnum[idxs.length];
        for( int i = 0; i < idxs.length; i++ ) {
            Stack<IScreenEnum> pageStack = getStack( idxs[ i ] );
            // Pages with no screens yield null entries, keeping positions aligned with page
            // indices.
            if( pageStack.empty() ) {
                peeks[ i ] = null;
            }else {
                peeks[ i ] = pageStack.peek();
            }
        }
        return peeks;
    }

    @Override
    public boolean isEmpty() {
        return mStack.isEmpty();
    }

    @Override
    public int search( @NonNull Object o ) throws UnsupportedOperationException {
        throw new UnsupportedOperationException("This stack is not searchable");
    }

    @Override
    public void clear() {
        mStack.clear();
        // Drops even the preallocated stacks; later pushes recreate them lazily.
        mStackMap.clear();
    }

    private void debug( @NonNull String aMsg ) {
        if( ClientConfig.get().isDebugMode() ) {
            Log.d( TAG, aMsg );
        }
    }

    @Override
    public <StackType extends ConvertibleScreenStack> StackType convertTo(
            @NonNull Class<? extends StackType> aConvertibleType)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException( "Cannot convert to " + aConvertibleType.getSimpleName() );
    }

    @Override
    public ConvertibleScreenStackState saveState() {
        // Shares these live collections with the state object rather than copying them.
        return new PagerBackStackState( mStack, mStackMap, mMaxMapSize );
    }

    @Override
    public boolean restoreState(@NonNull ConvertibleScreenStackState aState ) {
        // Any other state type is ignored and false is returned, leaving this stack unchanged.
        if( aState instanceof PagerBackStackState) {
            PagerBackStackState state = (PagerBackStackState) aState;
            // The saved max map size is not restored; the value from construction is kept.
            mStack = state.stateStack;
            mStackMap = state.stateStackMap;
            return true;
        }
        return false;
    }

    public static class PagerBackStackState implements ConvertibleScreenStackState {

        Stack<Integer> stateStack;
        SparseArray<Stack<IScreenEnum>> stateStackMap;
        int stateMaxMapSize;

        public PagerBackStackState( @NonNull Stack<Integer> aStack, @NonNull SparseArray<Stack<IScreenEnum>> aStackMap,
                                    int aMaxMapSize) {
            stateStack = aStack;
            stateStackMap = aStackMap;
            stateMaxMapSize = aMaxMapSize;
        }

        @Override
        public Class< ? extends  ConvertibleScreenStack> getStackType() {
            return PagerBackStack.class;
        }
    }
}
