/*
 * Worker thread that owns a RegistrationActionBlockingQueue and feeds its actions, one at a time,
 * to an IRegistrationActionHandler. Other threads call put. run waits for the handler to report a
 * non-null state and then loops. While the handler is Registering or Unregistering, only state
 * changes are taken; otherwise any action is taken, with state changes first. A Register or
 * Unregister is dropped when another register or unregister is next in the queue, or when the
 * handler is already in the target state. Destroy hands over to the handler one last time and then
 * ends the loop.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.actions;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.util.Log;

public class RegistrationActionThread extends Thread
{
    private static final String                             TAG                         = "RegistrationActionThread";

    private RegistrationActionBlockingQueue<IRegistrationAction>
                                                            mQueue                      = null;
    private IRegistrationActionHandler                      mHandler                    = null;

    public RegistrationActionThread( @NonNull IRegistrationActionHandler handler )
    {
        mHandler = handler;
        mQueue = new RegistrationActionBlockingQueue<IRegistrationAction>();
    }

    @Override
    public void run()
    {
        // An InterruptedException from sleep, take or takeStateChange ends run quietly.
        try
        {
            IRegistrationAction action;
            
            //Must be in a valid state
            while( mHandler.getState() == null )
            {
                // Polls every 10 ms until the handler reports its first state.
                Thread.sleep( 10 );
            }
            
            while( !isInterrupted() )
            {
                //While registering or unregistering, only state changes are taken from the queue
                if( mHandler.getState() != ERegistrationState.Registering && mHandler.getState() != ERegistrationState.Unregistering )
                {
                    action = mQueue.take();
                }
                else
                {
                    action = mQueue.takeStateChange();
                }

                switch( action.getAction() )
                {
                    case Create:
                    {
                        mHandler.createAction( action );
                        break;
                    }
                    case Register:
                    {
                        //Only handle the most recent register/unregister
                        IRegistrationAction nextAction = mQueue.peek();
                        if( ( nextAction != null && ( nextAction.getAction() == ERegistrationAction.Register || nextAction.getAction() == ERegistrationAction.Unregister ) ) ||
                            mHandler.getState() == ERegistrationState.Registered )
                        {
                            break;
                        }

                        mHandler.registerAction( action );
                        break;
                    }
                    case Unregister:
                    {
                        //Only handle the most recent register/unregister
                        IRegistrationAction nextAction = mQueue.peek();
                        // Same collapsing rule as for Register, with Unregistered as the state
                        // that makes the call unnecessary.
                        if( ( nextAction != null && ( nextAction.getAction() == ERegistrationAction.Register || nextAction.getAction() == ERegistrationAction.Unregister ) ) ||
                            mHandler.getState() == ERegistrationState.Unregistered )
                        {
                            break;
                        }

                        mHandler.unregisterAction( action );
                        break;
                    }
                    case Delete:
                    {
                        mHandler.deleteAction( action );
                        break;
                    }
                    case Destroy:
                    {
                        mHandler.destroyAction( action );
                        // Releases the handler and the queue, along with any actions still in the
                        // queue. interrupt sets the flag that the while condition checks, so the
                        // loop exits after this pass.
                        mHandler = null;
                        mQueue.clear();
                        mQueue = null;
                        interrupt();
                        break;
                    }
                    case StateChange:
                    {
                        mHandler.stateChangeAction( action );
                        break;
                    }
                    default:
                    {
                        Log.w( TAG, "Unknown action: " + action.getAction().name() );
                    }
                }
            }
        }
        catch( InterruptedException e )
        {
        }
    }

    /**
     * Can be called from any thread; it never blocks because the queue is unbounded.
     */
    public void put( IRegistrationAction action )
    {
        mQueue.put( action );
    }

    /**
     * Gets the head of the queue, but does not retrieve it
     */
    public IRegistrationAction peek()
    {
        return mQueue.peek();
    }


}
