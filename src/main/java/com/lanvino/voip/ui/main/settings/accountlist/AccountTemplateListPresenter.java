/*
 * Builds and keeps up to date the sorted list of account templates offered when adding an account,
 * and checks whether a picked template may be used. Generic, branded and ITSP templates are read
 * from the settings controller, filtered by feature flags, turned into rows with section headers,
 * and added in one batched update of a SortedList. The list's callback turns each insert, removal,
 * move or change into a presenter event for the subscribed screen. The list is rebuilt on
 * subscribe, on template changes, on a search query and after an ITSP result, and failed ITSP
 * loads are retried with growing delays. onCreate must run first, since it creates the list and
 * image loader and registers the observer.
 */
package com.lanvino.voip.ui.main.settings.accountlist;

import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v7.util.SortedList;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.acctemplates.EItspParserResult;
import com.lanvino.common.controller.settings.acctemplates.IAccountTemplatesObserver;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.AccountTemplateListItemData;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.kotlin.ListUtils;
import com.lanvino.voip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccountTemplateListPresenter extends AbstractPresenter implements IAccountTemplatesObserver
{

	private static final String TAG = "AccountTemplateListPresenter";
	/**
	 * Cap on retries after an ITSP failure; while the retry count is below it, an empty provider
	 * section shows its header with a progress indicator.
	 */
	private static final int MAX_RETRY_COUNT = 5;

	/**
	 * Read-only view of mItems for the adapter; indexes count header rows too, so they match
	 * adapter positions, and clean does nothing because the presenter owns the list.
	 */
	private ISimpleDataProvider<AccountTemplateListItemData> mDataProvider = new ISimpleDataProvider<AccountTemplateListItemData>() {

		@Override
		public int getItemsCount()
		{
			return mItems.size();
		}

		@Override
		public AccountTemplateListItemData getItemAt(int index)
		{
			return mItems.get(index);
		}

		@Override
		public void clean()
		{
			// do nothing
		}
	};

	/**
	 * The ITEMS events carry int[] {position, count}, or {from, to} for LIST_ITEMS_MOVED;
	 * LIST_RELOADED carries a Boolean telling the screen whether to show the no-results text.
	 */
	public enum Events implements IPresenterEventTypeEnum
	{
		ITSP_LOADING_FAILED,
		LIST_RELOADED,
		LIST_ITEMS_ADDED, LIST_ITEMS_MOVED, LIST_ITEMS_REMOVED, LIST_ITEMS_UPDATED;

		@Override
		public IPresenterEventTypeEnum getType()
		{
			return this;
		}
	}

	private boolean mHasItspFeature;
	/**
	 * Reset only by resetRetryCount, not by reloads, so it caps retries across every reload until
	 * the screen resets it.
	 */
	private int mRetryCount;

	/**
	 * Passed to each item's compareTo to order rows, and also decides whether a branded header row
	 * is added.
	 */
	private boolean mGenericTemplatesLast;
	private SortedList<AccountTemplateListItemData> mItems;
	private AbstractImageLoader mImageLoader;

	private String mSearchString;

	@Override
	@MainThread
	public void onCreate()
	{
		super.onCreate();

		// These two flags are read once per presenter creation, while FeatureHideGenericAcc and
		// the filter flags are read on every reload.
		mHasItspFeature = mControllers.settings.getBool(ESetting.FeatureItsp);
		mGenericTemplatesLast = mControllers.settings.getBool(ESetting.FeatureShowGenericAccLast);

		final int imageSizePx = getContext().getResources().getDimensionPixelSize(R.dimen.account_template_icon_width);

		mImageLoader = new AbstractImageLoader(getContext(), imageSizePx)
		{
			@WorkerThread
			@Override
			protected Bitmap processBitmap(Object data)
			{
				// Runs on a worker thread with the icon URI string; returns null once the
				// controllers are destroyed, so a late load does not reach them.
				return Controllers.isDestroyed() ? null : Controllers.get().image.loadPhotoFromUri((String) data);
			}
		};
		mImageLoader.setImageFadeIn(false);
		mImageLoader.setLoadingImage(R.drawable.account_template_loading);
		// mSortCallback is a field initializer, so it already exists when the list is built here.
		mItems = new SortedList<>(AccountTemplateListItemData.class, mSortCallback);

		// Registers for onAccTemplatesListChanged and onItspResult.
		mControllers.settings.setAccountTemplatesObserver(this);
	}

	@Override
	@MainThread
	protected void onSubscribe()
	{
		super.onSubscribe();
		// The screen subscribes on every resume, so each return to it rebuilds the list from
		// current settings.
		reloadItems();
	}

	@SuppressWarnings({"FieldCanBeLocal", "MismatchedQueryAndUpdateOfCollection"})
	private final SortedList.Callback<AccountTemplateListItemData> mSortCallback = new SortedList.Callback<AccountTemplateListItemData>() {

		@Override
		public int compare(AccountTemplateListItemData o1, AccountTemplateListItemData o2)
		{
			return o1.compareTo(o2, mGenericTemplatesLast);
		}

		@Override
		public boolean areContentsTheSame(AccountTemplateListItemData oldItem, AccountTemplateListItemData newItem)
		{
			// An equal item whose icon URI differs counts as changed content, which gives
			// LIST_ITEMS_UPDATED instead of a remove and insert.
			return areItemsTheSame(oldItem, newItem) && oldItem.iconUri.equals(newItem.iconUri);
		}

		@Override
		public boolean areItemsTheSame(AccountTemplateListItemData o1, AccountTemplateListItemData o2)
		{
			return o1.equals(o2);
		}

		@Override
		public void onInserted(int position, int count)
		{
			debug("Inserted " + count + " items at [" + position + "]");
			// During a batch, SortedList merges adjacent operations and delivers them at
			// endBatchedUpdates, so one event may cover several rows.
			firePresenterEvent(Events.LIST_ITEMS_ADDED, new int[] { position, count });
		}

		@Override
		public void onRemoved(int position, int count)
		{
			debug("Removed " + count + " items from [" + position + "]");
			firePresenterEvent(Events.LIST_ITEMS_REMOVED, new int[] { position, count });
		}

		@Override
		public void onMoved(int fromPosition, int toPosition)
		{
			debug("Moved item [" + fromPosition + "] to [" + toPosition + "]");
			firePresenterEvent(Events.LIST_ITEMS_MOVED, new int[] { fromPosition, toPosition });
		}

		@Override
		public void onChanged(int position, int count)
		{
			debug("Changed " + count + " items at [" + position + "]");
			firePresenterEvent(Events.LIST_ITEMS_UPDATED, new int[] { position, count });
		}
	};

	/**
	 * Delay is delayCoef × 500 ms: retry 1 waits 500 ms, retry 5 waits 2500 ms.
	 */
	private void reLoadAfterDelay(int delayCoef)
	{
		post(() -> reloadItems(), delayCoef * 500);
	}

	private void reloadItems()
	{
		// After the controllers are destroyed the settings can't be read, so the list is left as
		// it is.
		if (Controllers.isDestroyed())
		{
			return;
		}

		// Clearing and refilling inside one batch lets the screen get merged range events instead
		// of one per row.
		mItems.beginBatchedUpdates();
		mItems.clear();

		// Filtered before the empty checks below, so a type whose templates are all filtered out
		// counts as empty.
		List<AccountTemplate> generics = filterTemplates(mControllers.settings.getAccountTemplates(EAccTemplateType.Generic));
		List<AccountTemplate> brands = filterTemplates(mControllers.settings.getAccountTemplates(EAccTemplateType.Branded));
		List<AccountTemplate> itsps = filterTemplates(mControllers.settings.getAccountTemplates(EAccTemplateType.Itsp));

		List<AccountTemplate> filteredItsps = itsps;
		// The search query narrows only the ITSP templates; generic and branded rows stay whatever
		// the query.
		if(!TextUtils.isEmpty(mSearchString))
		{
			filteredItsps = ListUtils.filter(itsps, template -> containsIgnoreCase(template.getName(), mSearchString));
		}

		// The no-results text shows only when providers exist but none match: 10 providers and an
		// unmatched query gives true, 0 providers gives false.
		boolean showNoResultsScreen = !itsps.isEmpty() && filteredItsps.isEmpty();

		if (mHasItspFeature)
		{
			// With no providers and retries left, the header shows progress; once 5 retries have
			// run it shows without progress.
			boolean showProgress = itsps.isEmpty() && mRetryCount < MAX_RETRY_COUNT;
			mItems.add(new AccountTemplateListItemData(getString(R.string.tAccountTemplatesSectionHeaderProviders), "",
					AccountTemplateListItemData.TYPE_DYNAMIC_HEADER, showProgress));
			mItems.addAll(convertTemplatesToListItems(filteredItsps));
		}

		boolean hideGenericAccounts = mControllers.settings.getBool(ESetting.FeatureHideGenericAcc);
		// True only with generic-last ordering, at least one branded template and no matching
		// providers; then the generic header row is skipped.
		boolean brandedFirstEmpty = mGenericTemplatesLast && !brands.isEmpty() && filteredItsps.isEmpty();

		if (!hideGenericAccounts && !generics.isEmpty())
		{
			if (!brandedFirstEmpty)
			{
				// Generic templates go last and the provider list is empty, so the branded header is shown instead
				mItems.add(new AccountTemplateListItemData(getString(R.string.tAccountTemplatesSectionHeaderNoTemplate), "",
						AccountTemplateListItemData.TYPE_GENERIC_HEADER, false));
			}
			mItems.addAll(convertTemplatesToListItems(generics));
		}

		if (!brands.isEmpty())
		{
			// A branded header is added only with generic-last ordering; otherwise branded rows
			// follow with no header of their own.
			if(mGenericTemplatesLast)
			{
				mItems.add(new AccountTemplateListItemData(getString(R.string.tAccountTemplatesSectionHeaderNoTemplate), "", AccountTemplateListItemData.TYPE_BRANDED_HEADER, false));
			}
			mItems.addAll(convertTemplatesToListItems(brands));
		}
		mItems.endBatchedUpdates();

		// Fired after endBatchedUpdates, so the reload event follows the range events of the same
		// rebuild.
		firePresenterEvent(Events.LIST_RELOADED, showNoResultsScreen);
	}

	@NonNull
	private List<AccountTemplate> filterTemplates(@NonNull List<AccountTemplate> input)
	{
		List<AccountTemplate> res = new ArrayList<>(input.size());
		boolean imps = mControllers.settings.getBool(ESetting.FeatureImps);
		boolean xmppAcc = !mControllers.settings.getBool(ESetting.FeatureHideXmppAcc);
		boolean hideSip = mControllers.settings.getBool(ESetting.FeatureProvisioningLoginOptions);
		boolean smsApiEnabled = mControllers.settings.getBool(ESetting.FeatureSMSApi);

		for (int i = 0; i < input.size(); i++)
		{
			AccountTemplate template = input.get(i);
			if (template.getTemplateType() == EAccTemplateType.Generic)
			{
				if (template.getAccountType() == EAccountType.Xmpp)
				{
					if (imps && xmppAcc)
					{
						res.add(template);
					}
				} else if (template.getAccountType() == EAccountType.Sip)
				{
					res.add(template);
				}
				else if (template.getAccountType() == EAccountType.SmsApi && smsApiEnabled)
				{
					res.add(template);
				}
			} else
			{
				if (template.getAccountType() == EAccountType.Xmpp)
				{
					if (imps && xmppAcc)
					{
						res.add(template);
					}
				} else if (template.getAccountType() == EAccountType.Sip)
				{
					if (!hideSip)
					{
						res.add(template);
					}
				}
				else if (template.getAccountType() == EAccountType.SmsApi && smsApiEnabled)
				{
					res.add(template);
				}
			}
		}
		return res;
	}

	@NonNull
	private List<AccountTemplateListItemData> convertTemplatesToListItems(@NonNull List<AccountTemplate> input)
	{
		List<AccountTemplateListItemData> items = new ArrayList<>(input.size());
		for (int i = 0; i < input.size(); i++)
		{
			items.add(convertTemplateToListItem(input.get(i)));
		}
		return items;
	}

	@NonNull
	private AccountTemplateListItemData convertTemplateToListItem(@NonNull AccountTemplate template)
	{
		String text;
		String iconPath;
		String accName = null;
		int viewType;

		String name = template.getName();
		iconPath = template.getIconUrl();

		switch (template.getTemplateType())
		{
			case Generic:
				text = AndroidUtils.replaceStringResource(getContext(), name);
				accName = name;
				viewType = AccountTemplateListItemData.TYPE_GENERIC_NORMAL;
				break;
			case Branded:
				text = AndroidUtils.replaceStringResource(getContext(), name);
				accName = name;
				viewType = AccountTemplateListItemData.TYPE_BRANDED_NORMAL;
				break;
			case Itsp:
				text = name;
				viewType = AccountTemplateListItemData.TYPE_DYNAMIC_NORMAL;
				break;
			default:
				text = name;
				viewType = AccountTemplateListItemData.TYPE_UNKNOWN;
				break;
		}

		return new AccountTemplateListItemData(text, iconPath, viewType, accName, false);
	}

	public AbstractImageLoader getImageLoader()
	{
		return mImageLoader;
	}

	/**
	 * @return error message if selected template can't be used and null if all fine
	 */
	@Nullable
	public String verifySelection(int adapterPosition)
	{
		// adapterPosition indexes the same sorted list the adapter shows, so the row's template
		// name looks up the template that was tapped.
		AccountTemplate template = mControllers.settings.getAccountTemplateByName(mDataProvider.getItemAt(adapterPosition).templateName);

		boolean imp = mControllers.settings.getBool(ESetting.FeatureImps);

		boolean imPresenceOn = mControllers.settings.getBool(ESetting.ImPresence);
		boolean isXmppPurchased = mControllers.billing.isPurchased(EBillingItem.IMPSFeature);
		boolean autoBuyImps = mControllers.settings.getBool(ESetting.FeatureAutoBuyImps);
		boolean isTrial = LicenseUtil.getAppBaseLicenseType(getContext()) == EBaseLicenseType.eTrial;

		int maxAccounts = mControllers.settings.getInt(ESetting.MaxAccounts);
		int maxSipAcc = mControllers.settings.getInt(ESetting.MaxSipAccounts);
		int maxXmppAcc = mControllers.settings.getInt(ESetting.MaxXmppAccounts);

		int sipAccountsCount = mControllers.accounts.getAccountsProvider().getAccounts(AccountsFilter.SIP).size();
		int xmppAccountsCount = mControllers.accounts.getAccountsProvider().getAccounts(AccountsFilter.XMPP).size();

		// The total limit is checked before the per-type ones: with maxAccounts 3, 2 SIP and 1
		// XMPP accounts, every template gets the total-limit message.
		if (sipAccountsCount + xmppAccountsCount >= maxAccounts)
		{
			return getString(R.string.tLimitOfAccountsReachedSimple);
		}

		switch (template.getAccountType())
		{
			case Xmpp:
				if(!imp)
				{
					Log.e(TAG, "verifySelection - XMPP account selected, but IMPS feature is turned off");
					return getString(R.string.tUnknownError);
				}

				if (xmppAccountsCount >= maxXmppAcc)
				{
					return getString(R.string.tNotPossibleToAddXmppAccount, maxXmppAcc);
				}

				// A trial license, the auto-buy flag or a purchase each lets XMPP through; the
				// premium alert returns only when all three are absent.
				if (!isTrial && !autoBuyImps && !isXmppPurchased)
				{
					return getString(R.string.tXmppPremiumFeatureAlert);
				}

				if (!imPresenceOn)
				{
					return getString(R.string.tXmppEnableIMPSAlert);
				}
				break;
			case Sip:
				if (sipAccountsCount >= maxSipAcc)
				{
					return getString(R.string.tNotPossibleToAddSipAccount, maxSipAcc);
				}
				break;
			// Other account types pass once the total limit is met.
			default:
				break;
		}

		return null;
	}

	@Override
	public void onAccTemplatesListChanged()
	{
		reloadItems();
	}

	@Override
	public void onItspResult(EItspParserResult result)
	{
		Log.i(TAG, "ITSP Result is " + result.name().toUpperCase(Locale.getDefault()));

		switch (result)
		{
			case Failure:
				firePresenterEvent(Events.ITSP_LOADING_FAILED);
				// Every failure fires the toast event, even after the retries run out; the count
				// is raised before scheduling, so delays run 500, 1000, up to 2500 ms.
				if (mRetryCount < MAX_RETRY_COUNT)
				{
					mRetryCount++;
					reLoadAfterDelay(mRetryCount);
				}
				break;
			case Success:
				// On success the reload is posted, not run inline.
				post(() -> reloadItems());
				break;
			default:
				break;
		}
	}

	/**
	 * Stores the query and rebuilds; a null or empty query lists every provider.
	 */
	public void filterBy(String query)
	{
		mSearchString = query;
		reloadItems();
	}

	/**
	 * Only clears the query; the list keeps its rows until the next reload.
	 */
	public void resetFilter()
	{
		mSearchString = null;
	}

	public ISimpleDataProvider<AccountTemplateListItemData> getDataProvider()
	{
		return mDataProvider;
	}

	/**
	 * A null or empty name or query never matches; both sides are lower-cased in the default
	 * locale before the substring test.
	 */
	private static boolean containsIgnoreCase(String str, String searchStr)
	{
		if (TextUtils.isEmpty(str))
		{
			return false;
		}
		if (TextUtils.isEmpty(searchStr))
		{
			return false;
		}
		return str.toLowerCase().contains(searchStr.toLowerCase());
	}

	/**
	 * Lets a reopened screen show progress and retry ITSP loading again from zero.
	 */
	public void resetRetryCount()
	{
		mRetryCount = 0;
	}

	public ISettingsCtrlActions getSettings()
	{
		return mControllers.settings;
	}
}
