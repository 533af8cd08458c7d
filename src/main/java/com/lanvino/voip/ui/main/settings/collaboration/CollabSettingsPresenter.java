/*
 * Loads and saves the conference configuration through the collaboration controller's reactive
 * API, and reports each outcome as a presenter event carrying the config or the error. Two atomic
 * flags keep at most one fetch and one save running; each flag is raised before subscribing and
 * cleared when the request finishes, fails or is disposed. isWaiting joins both flags so the
 * screen can hold off input, and onDestroy disposes both subscriptions.
 */
package com.lanvino.voip.ui.main.settings.collaboration;

import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfig;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class CollabSettingsPresenter extends AbstractPresenter {
	public enum Events implements IPresenterEventTypeEnum {
		SETTINGS_LOADED,
		SETTINGS_LOAD_FAILED,
		SETTINGS_SAVED,
		SETTINGS_SAVE_FAILED;
		
		@Override
		public IPresenterEventTypeEnum getType() {
			return this;
		}
	}
	
	private Disposable mConfigFetchDisposable;
	private Disposable mConfigSaveDisposable;
	
	private AtomicBoolean mIsSaving = new AtomicBoolean( false );
	private AtomicBoolean mIsFetching = new AtomicBoolean( false );
	
	public boolean isWaiting() {
		return mIsSaving.get() || mIsFetching.get();
	}
	
	public void fetchSettings() {
		// getAndSet returns the earlier value, so a call made while a fetch is already running
		// returns here without starting a second request.
		if( mIsFetching.getAndSet( true ) )
			return;
		
		// Drops any earlier fetch subscription before the field is overwritten.
		dispose( mConfigFetchDisposable );
		mConfigFetchDisposable = mControllers.collaboration.rx()
			.getConferenceConfig()
			.doOnEvent( (config, throwable) -> mIsFetching.set( false ) )
			.doOnDispose( () -> mIsFetching.set( false ) )
			.subscribe( config -> firePresenterEvent( Events.SETTINGS_LOADED, config ),
				throwable -> firePresenterEvent( Events.SETTINGS_LOAD_FAILED, throwable ) );
	}
	
	public void saveSettings( ConferenceConfig config ) {
		if( mIsSaving.getAndSet( true ) )
			return;
		
		dispose( mConfigSaveDisposable );
		// Same pattern as the fetch: the flag is cleared on completion, on error and on disposal,
		// so a failed save can be retried.
		mConfigSaveDisposable = mControllers.collaboration.rx().setConferenceConfig( config )
			.doOnEvent( throwable -> mIsSaving.set( false ) )
			.doOnDispose( () -> mIsSaving.set( false ) )
			.subscribe( () -> firePresenterEvent( Events.SETTINGS_SAVED ),
				throwable -> firePresenterEvent( Events.SETTINGS_SAVE_FAILED, throwable ) );
	}
	
	public int getBrandColor() {
		// The brand colour is stored as a string setting and turned into a colour int by the
		// shared Coloring helper.
		String stringCode = mControllers.settings.getStr( ESetting.ColorBrandDefault );
		return Coloring.get().decodeColor( stringCode );
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		dispose( mConfigFetchDisposable );
		dispose( mConfigSaveDisposable );
	}
}
