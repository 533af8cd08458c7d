/*
 * Process-wide cache of presenters keyed by screen enum. getPresenter creates a presenter on its
 * first request, calls onCreate, and keeps it until destroyPresenter or destroy. Activity results,
 * permission results, cancelled explanation dialogs and low-memory signals go to every cached
 * presenter, and billing gets first claim on activity results. destroy shuts down and destroys
 * each presenter, then discards the singleton so the next get builds an empty one.
 */
package com.lanvino.common.uiframework.presenters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.billing.BillingUtils;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Optional;
import com.lanvino.common.util.Preconditions;
import com.lanvino.common.util.kotlin.ListUtils;

import java.util.HashMap;
import java.util.Map;

public final class PresenterManager {
	
	private static final String TAG = "PresenterManager";

	/**
	 * Holds one presenter per screen; HashMap iteration order is unspecified, so the order in
	 * which presenters receive a fanned-out call is not fixed.
	 */
	private Map<IScreenEnum, AbstractPresenter> mPresenterCache;
	
	private static PresenterManager mInstance = null;
	private static final Object mInitializerLock = new Object();
	
	public static void destroy() {

        Log.d(TAG, "Destroying PresenterManager");

        if(mInstance != null && mInstance.mPresenterCache != null) {

            for (Map.Entry<IScreenEnum, AbstractPresenter> presenterEntry : mInstance.mPresenterCache.entrySet()) {
                if (presenterEntry.getValue() != null) {
                    // Each callback has its own try, so a failing onAppShuttingDown still lets
                    // onDestroy run, and one failing presenter does not stop the rest.
                    try {
                        presenterEntry.getValue().onAppShuttingDown();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while dispatching 'shut down' callback " + presenterEntry.getValue().getClass().getSimpleName());
                    }
                    try {
                        presenterEntry.getValue().onDestroy();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while destroying " + presenterEntry.getValue().getClass().getSimpleName());
                    }
                }
            }

            mInstance.mPresenterCache.clear();
            mInstance.mPresenterCache = null;
        }
        // After this, get() constructs a new, empty manager.
        mInstance = null;
	}
	
	public static PresenterManager get() {
		// Double-checked creation under mInitializerLock; the inner check stops two threads that
		// both saw null from building two managers.
		if(mInstance == null) {
			synchronized (mInitializerLock) {
				if(mInstance == null) {
                    mInstance = new PresenterManager();
                }
			}
		}
		return mInstance;
	}
	
	private PresenterManager()
    {
	    Log.d(TAG, "Constructing PresenterManager");
		mPresenterCache = new HashMap<>();
		Log.d(TAG, "Constructed PresenterManager");
	}
	
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Every cached presenter receives the result, not only the one that made the request.
		for (Map.Entry<IScreenEnum, AbstractPresenter> presenterEntry : mPresenterCache.entrySet())
		{
			presenterEntry.getValue().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    public void explanationDialogCancelled(int requestCode)
    {
        for (Map.Entry<IScreenEnum, AbstractPresenter> presenterEntry : mPresenterCache.entrySet())
        {
            presenterEntry.getValue().explanationDialogCancelled(requestCode);
        }
    }

	public void onLowMemory()
    {
		for (Map.Entry<IScreenEnum, AbstractPresenter> presenterEntry : mPresenterCache.entrySet())
		{
			presenterEntry.getValue().onLowMemory();
		}
	}

    public void onActivityResult(final Activity parent, final int requestCode, final int resultCode,final Intent data) {
        boolean handled = false;
        // Billing gets first claim; when it reports the result as handled, no presenter sees it.
        if (BillingUtils.isBillingAvailable()) {
            handled = Controllers.get().billing.handleActivityResult(requestCode,resultCode,data);
        }

        if (!handled) {
            for (Map.Entry <IScreenEnum, AbstractPresenter> presenterEntry : mPresenterCache.entrySet()) {
                presenterEntry.getValue().onActivityResult(parent,requestCode,resultCode,data);
            }
        }
    }
	
	public boolean destroyPresenter(@NonNull IScreenEnum ise) {
		// Guards despite @NonNull, because the annotation is not enforced at runtime.
		if (ise == null) {
            CrashInDebug.with(TAG, "Null screen enum.");
            return false;
        }
		AbstractPresenter p = mPresenterCache.get(ise);
		if (p == null) {
            Log.w(TAG, "Presenter not found. Destroying multiple times? " + ise);
            return false;
        }
        // onDestroy runs before removal, so the presenter is still cached while it detaches its
        // listener.
        p.onDestroy();
		mPresenterCache.remove(ise);
        return true;
	}
	
	@SuppressWarnings("unchecked")
	public <Presenter extends AbstractPresenter> Presenter getPresenter(@NonNull final Class<? extends Presenter> presenterClass, @NonNull IScreenEnum screenEnum) {
		Preconditions.checkNotNull(screenEnum, "screenEnum");
        // Lookup is by screen only; a cached presenter is returned whatever class is passed.
        AbstractPresenter p = mPresenterCache.get(screenEnum);
		if(p != null) {
			return (Presenter) p;
		} else {
			try {
				// Needs an accessible no-argument constructor. onCreate runs before the put, so a
				// presenter whose onCreate throws is not cached, and the error is rethrown as a
				// RuntimeException.
				p = presenterClass.newInstance();
                p.onCreate();
                mPresenterCache.put(screenEnum, p);
				return (Presenter) p;
			} catch (Exception playsHideAndSeekWithException) {
                Log.e(TAG, "Could not create presenter " + screenEnum, playsHideAndSeekWithException);
                throw new RuntimeException("Could not create presenter " + screenEnum + " .Check class declaration or scroll up for more information about the error", playsHideAndSeekWithException);
			}
		}
	}

    public Optional<IScreenEnum> getScreenWithUnfinishedBusiness() {

        // Picks the first presenter that implements IMayHaveUnfinishedBusiness and reports true;
        // when several do, which one wins depends on HashMap order.
        Map.Entry<IScreenEnum, AbstractPresenter> firstFound = ListUtils.firstOrNull(mPresenterCache.entrySet(),
                entry -> entry.getValue() instanceof IMayHaveUnfinishedBusiness
                && ((IMayHaveUnfinishedBusiness) entry.getValue()).getIHaveUnfinishedBusiness());

        if(firstFound == null) {
            return Optional.missing();
        } else {
            return Optional.strict(firstFound.getKey());
        }
    }
}
