/*
 * Shows the account template list in a RecyclerView fed by the presenter's data provider, and
 * turns presenter events into adapter notifications, toasts and the no-results text. The presenter
 * is subscribed on resume and unsubscribed on pause, and each subscribe rebuilds the list. Search
 * queries go to the presenter's filterBy, and the search view state is saved in the bundle and
 * restored on create. A tapped row is checked by the presenter; if allowed, its template name is
 * published as a result or passed to the account details screen in create mode.
 */
package com.lanvino.voip.ui.main.settings.accountlist;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.CustomSearchView;
import com.lanvino.common.uireusable.PatchedLinearLayoutManager;
import com.lanvino.common.uireusable.adapters.AccountTemplateListAdapter;
import com.lanvino.common.uireusable.datatypes.AccountTemplateListItemData;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;

@Layout(R.layout.account_template_list_screen_p)
@Menu(R.menu.account_template_list_menu)
public class AccountTemplateListScreen extends AbstractScreen<AccountTemplateListPresenter> implements OnRecyclerItemClickListener
{
	private static final String SEARCH_VIEW_STATE = "SEARCH_VIEW_STATE";

	@Inject(col = false, id = R.id.account_template_list_screen_search_view)
	private CustomSearchView mSearchView;
	@Inject(R.id.account_templates_list)
	private RecyclerView mList;
	@Inject(R.id.account_templates_list_screen_no_provider)
	private TextView mNoProvider;

	private AccountTemplateListAdapter mAdapter;

	@MainThread
	@Override
	public void onCreate(@Nullable Bundle state)
	{
		super.onCreate(state);
		// The two layouts serve template rows and header rows; settings and the image loader come
		// from the presenter.
		mAdapter = new AccountTemplateListAdapter(mList, new int[] { R.layout.account_template_item_p,
				R.layout.account_template_header_p },
				getPresenter().getSettings(), getPresenter().getImageLoader());
		mAdapter.setDataProvider(getPresenter().getDataProvider());

		mAdapter.setOnItemClickListener(this);
		mList.setLayoutManager(new PatchedLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		mList.setAdapter(mAdapter);

		// On a first creation the state is null, so the search view restores from null.
		initSearchView(state == null ? null : state.getBundle(SEARCH_VIEW_STATE));
	}

	@MainThread
	@Override
	public void onResume()
	{
		super.onResume();
		// Subscribing runs the presenter's onSubscribe, which reloads the whole list.
		getPresenter().subscribe(this);
	}

	@MainThread
	@Override
	public void onPause(boolean isFinishing)
	{
		super.onPause(isFinishing);
		getPresenter().unsubscribe();
	}

	@Override
	public void onSaveState(@NonNull Bundle outState)
	{
		super.onSaveState(outState);

		outState.putBundle(SEARCH_VIEW_STATE, mSearchView.saveState());
	}

	@Override
	public void onStop(boolean isFinishing)
	{
		super.onStop(isFinishing);

		// The search handler is cleared only when finishing, so a screen stopped for a while keeps
		// searching after it comes back.
		if (isFinishing)
		{
			mSearchView.close();
			mSearchView.setEventHandler(null);
		}
	}

	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event)
	{
		// The cast expects every event to come from AccountTemplateListPresenter.Events.
		AccountTemplateListPresenter.Events e = (AccountTemplateListPresenter.Events) event.getType();
		switch (e)
		{
			case ITSP_LOADING_FAILED:
				Toast.makeText(getActivity(), R.string.tAccTemplates_ITSPFailed, Toast.LENGTH_LONG).show();
				break;
			case LIST_RELOADED:
				mAdapter.notifyDataChanged();
				// INVISIBLE keeps the text's layout space while hidden.
				updateVisibity((Boolean) event.getData());
				break;
			case LIST_ITEMS_ADDED:
				// position[0] is the start and position[1] the count; for LIST_ITEMS_MOVED they
				// are the from and to positions.
				int[] position = (int[]) event.getData();
				mAdapter.notifyDataInserted(position[0], position[1]);
				break;
			case LIST_ITEMS_MOVED:
				position = (int[]) event.getData();
				mAdapter.notifyDataMoved(position[0], position[1]);
				break;
			case LIST_ITEMS_REMOVED:
				position = (int[]) event.getData();
				mAdapter.notifyDataRemoved(position[0], position[1]);
				break;
			case LIST_ITEMS_UPDATED:
				position = (int[]) event.getData();
				mAdapter.notifyDataChanged(position[0], position[1]);
				break;
			default:
				break;
		}
	}

	private void updateVisibity(boolean show)
	{
		mNoProvider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onItemClick(View view, int position)
	{
		// Position indexes the presenter's data provider, which the adapter reads as well, so it
		// names the tapped row.
		String errMessage = getPresenter().verifySelection(position);
		if (errMessage != null)
		{
			Toast.makeText(getActivity(), errMessage, Toast.LENGTH_LONG).show();
		} else
		{
			Bundle bundle = new Bundle();
			// The receiver gets create mode and the template name under these keys.
			bundle.putString("mode", "create");
			bundle.putString("template", getPresenter().getDataProvider().getItemAt(position).templateName);

			if(shouldPublishResult())
			{
				publishResult(bundle);
			}
			else
			{
				mCoordinator.flow(bundle).goTo(EScreenList.ACCOUNT_DETAILS);
			}

			// The dialog closes after either publishing or navigating.
			if (isInsideDialog())
			{
				dismissScreenHolderDialog();
			}
		}
	}

	@Override
	@NonNull
	public Class<? extends AccountTemplateListPresenter> getPresenterClass()
	{
		return AccountTemplateListPresenter.class;
	}

	@Override
	public String getTitle()
	{
		return getString(R.string.tAccountTypes);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		if(item.getItemId() == R.id.account_template_list_menu_search)
		{
			mSearchView.open(true);
			return true;
		}
		return super.onMenuItemClick(item);
	}

	private void initSearchView(Bundle savedState)
	{
		mSearchView.setEventHandler(new CustomSearchView.EventHandler()
		{
			@Override
			public void searchFor(String query)
			{
				getPresenter().filterBy(query);
			}

			@Override
			public void onClear()
			{

			}

			@Override
			public void onClosed()
			{

			}

			@Override
			public void onOpened()
			{

			}
		});
		mSearchView.setDelayedSearchInterval(0);
		// Retry count and query are cleared before the saved search view state is restored;
		// resetFilter doesn't reload, and the list is rebuilt when onResume subscribes.
		getPresenter().resetRetryCount();
		getPresenter().resetFilter();
		mSearchView.restoreState(savedState);
	}
}
