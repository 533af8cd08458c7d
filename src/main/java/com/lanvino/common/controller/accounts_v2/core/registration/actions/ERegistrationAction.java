/*
 * Kinds of work a registration channel can queue; each constant acts as its own action object.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.actions;

public enum ERegistrationAction implements IRegistrationAction
{
    Create,
    Register,
    Unregister,
    Delete,
    Destroy,
    StateChange;

    @Override
    public ERegistrationAction getAction()
    {
        return this;
    }
}
