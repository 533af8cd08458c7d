/*
 * Action whose kind is always StateChange, so the queue puts it in its priority deque. It carries
 * a string-keyed map, stored as given, for the handler to read.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.actions;

import java.util.Map;

public class StateChangeRegistrationAction implements IRegistrationAction
{
    private Map<String, Object>                         mData                   = null;

    public StateChangeRegistrationAction( Map<String, Object> data )
    {
        mData = data;
    }

    @Override
    public ERegistrationAction getAction()
    {
        return ERegistrationAction.StateChange;
    }

    public Map<String, Object> getData()
    {
        return mData;
    }
}
