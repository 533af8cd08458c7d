/*
 * Base state-chart context for registration, holding the RegManager given at construction and an
 * Account set later through setAccount; getAccount returns null until then.
 */
package com.lanvino.common.controller.accounts.registration;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.util.statecharts.StateChartContext;

public abstract class RegContext extends StateChartContext {
	
	private Account account;
	private RegManager regManager;
	
	protected RegContext(RegManager regManager) {
		this.regManager = regManager;
	}

	public void setAccount(Account account) {
		this.account = account;
	}
	
	public Account getAccount() {
		return account;
	}
	
	public RegManager getRegManager() {
		return regManager;
	}

}
