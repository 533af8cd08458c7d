/*
 * Full-screen presence chooser opened from the presence quick settings tile. It lists statuses
 * from the shared presence data provider, highlights the current one and lets the user edit a
 * custom note. The constructor snapshots the current presence and builds the list, and setupUI
 * wires the note field and the clear and Done buttons. A selected row is published at once only
 * under passive presence; otherwise Done publishes the status and note and closes the dialog. The
 * tile service calls update and updateList to refresh an open dialog.
 */
package com.lanvino.common.controller.quicksettings;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uireusable.adapters.PresenceStatusAdapter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

import java.util.List;

@TargetApi(Build.VERSION_CODES.N)
public class QSPresenceDialog extends Dialog implements OnRecyclerItemClickListener, View.OnClickListener {
    /**
     * Upper bound on note length in characters, enforced by the text watcher by truncating.
     */
    private final int MAX_CUSTOM_NOTE_SIZE = 64;
    private RecyclerView mList;
    private PresenceStatusAdapter mAdapter;
    private final ISimpleDataProvider<EPresenceStatus> mDataProvider;
    /**
     * Status currently highlighted in the list; publishPresence sends this, which need not match
     * what the presence controller holds.
     */
    EPresenceStatus mActiveStatus;
    private ImageView mDone;
    /**
     * Starts as the controller's presence; publishPresence replaces it with the object it
     * published, and update reads from whichever is held.
     */
    private OwnPresence mPresence;
    private LinearLayout mMessageDialog;
    private EditText mMessage;
    private ImageView mClear;
    private boolean mChangeStatusFeature;

    private final Context mContext;
    private View dialogView;


    public QSPresenceDialog(Context context) {
        super(context, R.style.Theme_DefaultAppTheme_ScreenDialog_Fullscreen);
        CreateDialogThreadCheck.check();
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogView = LayoutInflater.from(context).inflate(R.layout.presence_chooser, null);
        setContentView(dialogView);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mList = (RecyclerView) findViewById(R.id.presence_chooser_list);
        mList.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new PresenceStatusAdapter(mList);
        mAdapter.setOnItemClickListener(this);

        mDataProvider = BriaGraph.INSTANCE.getPresenceDataProvider();
        mAdapter.setDataProvider(mDataProvider);

        mPresence = Controllers.get().presence.getPresence();
        mActiveStatus = mPresence.getStatus();
        mAdapter.setActiveStatus(mActiveStatus);
        mList.setAdapter(mAdapter);

        setupUI();
    }

    /**
     * Re-reads status and note from the held presence and pushes them into the list highlight and
     * the note field; the text change runs through the note watcher.
     */
    public void update() {
        mActiveStatus = mPresence.getStatus();
        mAdapter.setActiveStatus(mActiveStatus);
        mMessage.setText(mPresence.getRealPresenceNote());
    }

    private void setupUI() {
        mClear = (ImageView) findViewById(R.id.presence_choser_presence_note_clear);
        mMessage = (EditText) findViewById(R.id.presence_choser_presence_note_message);
        mMessageDialog = (LinearLayout) findViewById(R.id.presence_choser_presence_note_container_big);

        mChangeStatusFeature = Controllers.get().settings.getBool(ESetting.FeatureDisableStatusChange);
        if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
            Account primaryAccount = Controllers.get().accounts.getPrimaryAccount();
            if (primaryAccount != null) {
                mChangeStatusFeature = !primaryAccount.getBool(EAccountSetting.GenbandAccDisableChangeMyStatus);
            }
        }
        // The note editor and its container are shown only when the tile controller allows a
        // custom note.
        mMessage.setVisibility(Controllers.get().quickSettings.isCustomPresenceAllowed() ? View.VISIBLE : View.GONE);
        mMessageDialog.setVisibility(Controllers.get().quickSettings.isCustomPresenceAllowed() ? View.VISIBLE : View.GONE);

        mMessage.setText(mPresence.getRealPresenceNote());
        mMessage.clearFocus();

        mMessage.addTextChangedListener(mCustomNoteTextWatcher);

        mDone = (ImageView) findViewById(R.id.presence_choser_done);
        mDone.setColorFilter(getContext().getColor(R.color.black));
        mDone.setOnClickListener(this);
        mClear.setOnClickListener(this);
    }

    /**
     * Keeps the clear button visible only while the note has text, and caps the note's length. For
     * example, pasting a 70-character note shows the limit toast, resets the text to its first 64
     * characters and puts the cursor at the end. That setText re-enters this callback with 64
     * characters, which passes the check.
     */
    private TextWatcher mCustomNoteTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().isEmpty()) {
                mClear.setVisibility(View.INVISIBLE);
            } else {
                mClear.setVisibility(View.VISIBLE);
                if (s.toString().length() > MAX_CUSTOM_NOTE_SIZE) {
                    Toast.makeText(mContext, R.string.tCustomStatusNoteMaxMeassage, Toast.LENGTH_LONG).show();
                    mMessage.setText(s.subSequence(0, MAX_CUSTOM_NOTE_SIZE));
                    mMessage.setSelection(MAX_CUSTOM_NOTE_SIZE);
                }
            }
        }
    };

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Adding a dismiss listener also detaches the note watcher, so from then on edits are
        // neither length-capped nor toggle the clear button.
        mMessage.removeTextChangedListener(mCustomNoteTextWatcher);
        super.setOnDismissListener(listener);
    }

    /**
     * Builds a fresh presence from the highlighted status and the note text as typed, and asks the
     * presence controller to apply it. If the controller reports no change, a toast tells the user
     * and nothing is saved; otherwise the new presence is persisted to settings.
     */
    private void publishPresence() {
        String customMessage = mMessage.getText().toString();

        EPresenceStatus status = mActiveStatus;
        mPresence = new OwnPresence();
        mPresence.setStatus(status);
        mPresence.setPresenceNote(customMessage);

        IPresenceCtrlEvents presCtrl = Controllers.get().presence;
        presCtrl.updatePresence(mPresence, true);

        if (!presCtrl.isPresenceChanged()) {
            Toast.makeText(getContext(), R.string.tPresenceCannotBeChanged, Toast.LENGTH_LONG).show();
        } else {
            presCtrl.savePresenceToSettings(mPresence);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position indexes the same data provider the adapter displays, so the tapped row and the
        // chosen status match.
        mActiveStatus = mDataProvider.getItemAt(position);
        mAdapter.setActiveStatus(mActiveStatus);

        List<Account> accountListActive = Controllers.get().accounts.getActiveAccounts(EAccountType.Sip, EAccountType.Xmpp);
        // Choosing Do Not Disturb while any SIP or XMPP account is active shows a warning toast;
        // the choice is still kept.
        if (mActiveStatus == EPresenceStatus.DoNotDisturb && accountListActive.size() > 0) {
            Toast.makeText(getContext(), R.string.pr_message_dnd_warning, Toast.LENGTH_LONG).show();
        }

        // With passive presence each tap is applied immediately; otherwise the choice waits for
        // Done.
        if (Controllers.get().settings.getBool(ESetting.FeaturePassivePresence)) {
            publishPresence();
        }
    }

    @Override
    public void onClick(View view) {
        // Done publishes and then closes; the clear button empties the note, which makes the
        // watcher hide that button.
        if (view.getId() == R.id.presence_choser_done) {
            publishPresence();
            dismiss();
        } else if (view.getId() == R.id.presence_choser_presence_note_clear) {
            mMessage.getText().clear();
        }
    }

    public void updateList() {
        if (mAdapter != null) {
            mAdapter.notifyDataChanged();
        }
    }
}
