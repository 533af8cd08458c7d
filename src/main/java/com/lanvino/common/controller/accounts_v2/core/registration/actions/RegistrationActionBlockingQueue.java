/*
 * Unbounded blocking queue that keeps two FIFO deques under one fair lock: one for state-change
 * actions and one for everything else. Every poll, take, peek and drain serves state changes
 * first, so a StateChange offered after a Register still comes out before it. Every offer signals
 * mHasAction, which wakes take and timed poll. Only state-change offers signal
 * mHasStateChangeAction, which lets takeStateChange wait for state changes alone while ordinary
 * actions pile up. Offers never block and never report failure.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.actions;

import android.support.annotation.NonNull;

import java.util.AbstractQueue;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class RegistrationActionBlockingQueue<E extends IRegistrationAction> extends AbstractQueue<E> implements BlockingQueue<E>
{
    private Deque<E>                mActions                        = new ArrayDeque<E>();
    private Deque<E>                mStateChangeActions             = new ArrayDeque<E>();

    /**
     * A fair lock grants access in arrival order, so producers and the worker thread cannot starve
     * each other.
     */
    private ReentrantLock           mLock                           = new ReentrantLock( true );
    private Condition               mHasAction                      = mLock.newCondition();
    private Condition               mHasStateChangeAction           = mLock.newCondition();

    @Override
    public int size()
    {
        int result = 0;

        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            // Counts both deques, so size reflects state changes and ordinary actions together.
            result = mActions.size() + mStateChangeActions.size();
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @Override
    public void put( E e )
    {
        offer( e );
    }

    @Override
    public boolean offer( @NonNull E e )
    {
        boolean result = false;

        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            // A null element fails at getAction() before anything is queued.
            if( e.getAction() == ERegistrationAction.StateChange )
            {
                mStateChangeActions.offer( e );
                // signal wakes one thread waiting in takeStateChange. mHasAction is still
                // signalled below, because take also accepts state changes.
                mHasStateChangeAction.signal();
            }
            else
            {
                mActions.offer( e );
            }

            mHasAction.signal();
            // The queue has no bound, so every offer that gets past getAction succeeds.
            result = true;
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @Override
    public boolean offer( E e, long timeout, @NonNull TimeUnit unit )
    {
        return offer( e ); //Nothing blocks here so use this version
    }

    @Override
    public E poll()
    {
        E result = null;

        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            result = pollInternal();
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    private E pollInternal()
    {
        E result = null;

        // State changes have priority. For example, after offering Register and then StateChange,
        // polls return StateChange first and then Register.
        if( !mStateChangeActions.isEmpty() )
            result = mStateChangeActions.poll();
        else
            result = mActions.poll();

        return result;
    }

    @Override
    public E poll( long timeout, @NonNull TimeUnit unit ) throws InterruptedException
    {
        // awaitNanos returns the time still left, so the loop keeps re-polling after wakeups until
        // an action arrives or the time runs out. A timeout of 0 makes a single attempt, which
        // returns null on an empty queue.
        long nanos = unit.toNanos( timeout );

        E result = null;

        final ReentrantLock lock = mLock;
        lock.lockInterruptibly();
        try
        {
            for( ;; )
            {
                result = pollInternal();
                if( result != null )
                    break;
                if( nanos <= 0 )
                    break;

                nanos = mHasAction.awaitNanos( nanos );
            }
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @Override
    public E take() throws InterruptedException
    {
        E result = null;

        final ReentrantLock lock = mLock;
        lock.lockInterruptibly();
        try
        {
            for( ;; )
            {
                result = pollInternal();
                if( result != null )
                    break;

                // Looping re-checks both deques after each wakeup, which also covers spurious
                // wakeups.
                mHasAction.await();
            }
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    public E takeStateChange() throws InterruptedException
    {
        E result = null;

        final ReentrantLock lock = mLock;
        lock.lockInterruptibly();
        try
        {
            for( ;; )
            {
                // Ordinary actions are left in place here, however many are waiting.
                result = mStateChangeActions.poll();
                if( result != null )
                    break;

                mHasStateChangeAction.await();
            }
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @Override
    public E peek()
    {
        E result = null;

        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            // Uses the same priority as pollInternal, so peek shows exactly what the next poll
            // would return.
            if( !mStateChangeActions.isEmpty() )
                result = mStateChangeActions.peek();
            else
                result = mActions.peek();
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @Override
    public int drainTo( @NonNull Collection< ? super E > c )
    {
        // Draining into itself is rejected, as the BlockingQueue contract requires.
        if( c == this )
            throw new IllegalArgumentException();

        int result = 0;

        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            for( ;; )
            {
                E e = pollInternal();
                if( e == null )
                    break;

                c.add( e );
                ++result;
            }
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @Override
    public int drainTo( @NonNull Collection< ? super E > c, int maxElements )
    {
        if( c == this )
            throw new IllegalArgumentException();
        // A non-positive limit moves nothing.
        if( maxElements <= 0 )
            return 0;

        int result = 0;

        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            while( result < maxElements )
            {
                E e = pollInternal();
                if( e == null )
                    break;

                c.add( e );
                ++result;
            }
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @NonNull
    @Override
    public Iterator<E> iterator()
    {
        return null; //Not implemented
    }

    @Override
    public int remainingCapacity()
    {
        // Neither deque has a limit.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean contains( Object o )
    {
        boolean result = false;

        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            result = mStateChangeActions.contains( o ) || mActions.contains( o );
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @Override
    public boolean remove( Object o )
    {
        boolean result = false;

        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            // Removes at most one occurrence, trying the state-change deque first.
            result = mStateChangeActions.remove( o ) || mActions.remove( o );
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @Override
    public boolean removeAll( @NonNull Collection<?> c )
    {
        boolean result = false;

        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            // Both calls are kept as separate statements so that both deques are cleaned. Writing
            // them with a short-circuit || would skip the second removeAll whenever the first one
            // removed something.
            boolean removedStateChanges = mStateChangeActions.removeAll( c );
            boolean removedActions = mActions.removeAll( c );
            result = removedStateChanges || removedActions;
        }
        finally
        {
            lock.unlock();
        }

        return result;
    }

    @Override
    public void clear()
    {
        final ReentrantLock lock = mLock;
        lock.lock();
        try
        {
            mStateChangeActions.clear();
            mActions.clear();
        }
        finally
        {
            lock.unlock();
        }
    }
}
