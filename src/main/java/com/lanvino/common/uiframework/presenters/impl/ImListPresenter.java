/*
 * Presenter that adds no behaviour to AbstractPresenter.
 */
package com.lanvino.common.uiframework.presenters.impl;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;

public class ImListPresenter extends AbstractPresenter
{	
	public ImListPresenter()
	{
		super();
	}
}
