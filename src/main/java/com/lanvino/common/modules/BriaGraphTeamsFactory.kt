/*
 * Creates a new TeamsModule from the graph's accounts controller on every call.
 */
package com.lanvino.common.modules

import com.lanvino.common.teams.TeamsModule

internal object BriaGraphTeamsFactory : () -> TeamsModule {
    override fun invoke(): TeamsModule {
        return TeamsModule(BriaGraph.accountsController)
    }
}
