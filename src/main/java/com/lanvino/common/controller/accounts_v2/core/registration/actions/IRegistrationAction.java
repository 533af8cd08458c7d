/*
 * Common view of a queued action: reports which ERegistrationAction kind it is, so it can be
 * dispatched.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.actions;

public interface IRegistrationAction
{
    public ERegistrationAction getAction();
}
