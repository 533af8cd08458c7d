/*
 * Skeleton presenter with an empty screen-start hook and an onDestroy that only calls the base
 * class. Its Events enum has no constants, so nothing can be fired with it.
 */
package com.lanvino.common.uiframework.presenters.impl;

import android.support.annotation.MainThread;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;

public class PresenterTemplate extends AbstractPresenter
	{
		private static final String TAG = "PresenterTemplate";

		public PresenterTemplate()
		{
			super();

		}

		@Override
		@MainThread
		public void onDestroy() 
		{
			super.onDestroy();

		}

		public void onScreenStart()
		{

		}


		public enum Events implements IPresenterEventTypeEnum
		{
			/**
			 * The lone semicolon ends the empty constant list, which Java requires before the
			 * method body.
			 */
			;

			@Override
			public IPresenterEventTypeEnum getType() { return this; }
		}
	}
