/*
 * Callbacks that RegistrationActionThread calls on its own thread, one for each action kind. The
 * thread also polls getState(): it waits while the state is null, and while it is Registering or
 * Unregistering it takes only state-change actions.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.actions;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;

public interface IRegistrationActionHandler
{
    public ERegistrationState   getState();

    public void                 createAction( final IRegistrationAction action );
    public void                 registerAction( final IRegistrationAction action );
    public void                 unregisterAction( final IRegistrationAction action );
    public void                 deleteAction( final IRegistrationAction action );
    public void                 destroyAction( final IRegistrationAction action );

    public void                 stateChangeAction( final IRegistrationAction action );
}
