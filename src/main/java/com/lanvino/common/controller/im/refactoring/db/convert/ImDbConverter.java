/*
 * Imports conversations and their messages from an older per-owner IM SQLite file into an ImData
 * store. setupConvert registers a listener on ImData and then starts convert, which reads the old
 * file read-only on an io thread and emits one pair per conversation that has messages; pairs are
 * handled on the main thread. Messages for a conversation ImData already knows get its id at once.
 * Otherwise they wait in mMapConversationImData until the listener sees the conversation added,
 * then receive the new id. Completion marks both conversation and message conversion as done in
 * ImData.
 */
package com.lanvino.common.controller.im.refactoring.db.convert;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImSession;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.InstantMessage;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.ImData;
import com.lanvino.common.controller.im.refactoring.ImDataObserverAdapter;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ImDbConverter {
    private static final String TAG = "ImDbConverter";
    private final Context mContext;
    private final String mOwner;
    /**
     * Assigned in setupConvert; every converted conversation and message is written through it.
     */
    private ImData mImData;

    // messages waiting for their conversation to be added, keyed by type and remote key
    private HashMap<String,ArrayList<InstantMessageData>> mMapConversationImData = new HashMap<>();


    /**
     * Releases buffered messages once ImData reports their conversation: each message takes the
     * new conversation id, the batch is added, and the buffer entry is dropped so it is never
     * added twice.
     */
    private ImDataObserverAdapter mImListener = new ImDataObserverAdapter() {
        @Override
        public void onConversationAdded(ImConversationData convInfo) {
            super.onConversationAdded( convInfo );
            if( mMapConversationImData.containsKey( createRemoteKeyType( convInfo.getRemoteKey( ),convInfo.getType() ) ) ) {
                ArrayList<InstantMessageData> datas = mMapConversationImData.get( createRemoteKeyType( convInfo.getRemoteKey( ),convInfo.getType() ));
                for( InstantMessageData data : datas ) {
                    data.setConversationId( convInfo.getId() );
                }
                mImData.addMessages( datas );
                mMapConversationImData.remove( createRemoteKeyType( convInfo.getRemoteKey( ),convInfo.getType() ) );
            }
        }
    };

    /**
     * The {%s} placeholder takes the owner name, e.g. "IM{u1}.db".
     */
    private static final String PREV_DATABASE_NAME = "IM{%s}.db";

    public  ImDbConverter( Context context, String owner ) {
        Log.d(TAG,"ImDbConverter");
        this.mContext = context;
        this.mOwner = owner;
    }

    /**
     * The listener is attached before convert starts, so conversation-added events caused by the
     * import reach it.
     */
    public void setupConvert( ImData imData ) {
        mImData = imData;
        mImData.attachObserver( mImListener );
        convert();
    }

    private void convert( ) {
        Observable<Pair<ImConversationData,ArrayList<InstantMessageData>>> observable = Observable.create( new ObservableOnSubscribe<Pair<ImConversationData,ArrayList<InstantMessageData>>>( ) {
            @Override
            public void subscribe(final ObservableEmitter<Pair<ImConversationData,ArrayList<InstantMessageData>>> e) throws Exception {
                // The previous file is looked up in the app's database directory under the
                // owner-specific name.
                final File dbFile = mContext.getDatabasePath( getPreviousDbName( mOwner ) );
                SQLiteDatabase db = null;
                if( dbFile != null && dbFile.exists() ) {
                    db = SQLiteDatabase.openDatabase( dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY );
                }
                // Returning here emits neither items nor completion, so onComplete does not run
                // and ImData is not marked as converted.
                if( db == null)
                    return;

                if( Controllers.isDestroyed() )
                    return;


                Cursor cursor = null;
                try {
                    cursor = db.query( "ImConversations", null, null, null, null, null, null );
                    if( cursor != null && cursor.moveToFirst( ) ) {

                        do {
                            ImConversationData convData = convertConversation( cursor );
                            // The old conversation's Id links it to its rows in ImMessages.
                            String[] selectionArgs = { String.valueOf( cursor.getLong( cursor.getColumnIndex( "Id" )))};
                            try( Cursor msgCursor = db.query( "ImMessages", null, "ConversationId = ?",
                                    selectionArgs, null, null, "Time ASC" ) ) {
                                // A conversation with no messages is never emitted, so it is not
                                // imported.
                                if( msgCursor != null && msgCursor.moveToFirst() ) {
                                    ArrayList<InstantMessageData> messageDatas = new ArrayList<>( );
                                    do {
                                        InstantMessageData instantMessageData = convertMessage( cursor, msgCursor );
                                        messageDatas.add( instantMessageData );
                                    } while( msgCursor.moveToNext() );
                                    e.onNext(new Pair<>( convData, messageDatas ));
                                }
                            } catch( Exception ex ) {
                                Log.e( TAG, "error " + ex.getMessage( ) );
                                // Rethrowing stops reading; Observable.create passes the exception
                                // to onError, and the finally block still closes the conversation
                                // cursor.
                                throw ex;
                            }
                        } while( cursor.moveToNext() );
                    }
                } catch( Exception ex ) {
                    Log.e( TAG, "error " + ex.getMessage( ) );
                    throw ex;
                } finally {
                    if( cursor != null ) {
                        cursor.close( );
                    }
                }
                // Reached only after every conversation row has been read without error.
                e.onComplete();
            }
        });

        // Reading runs on the io scheduler while onNext and onComplete run on the main thread,
        // where mMapConversationImData is touched.
        observable.observeOn( AndroidSchedulers.mainThread( ) )
                .subscribeOn( Schedulers.io()).subscribe( new Observer<Pair<ImConversationData, ArrayList<InstantMessageData>>>( ) {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Pair<ImConversationData, ArrayList<InstantMessageData>> objectArrayListPair) {
                // Once ImData reports conversations as converted, further pairs are ignored, so an
                // import that already finished is not applied twice.
                if( !mImData.areConversationsConverted() ) {
                    ImConversationData convData = mImData.getConversationByRemoteKeyAndType( objectArrayListPair.first.getRemoteKey(),
                            objectArrayListPair.first.getType() );
                    // When two old conversations map to the same type and remote key, the second
                    // batch is appended to the buffered first batch, so no messages are lost.
                    if( convData == null ) {
                        ArrayList<InstantMessageData> tempData = mMapConversationImData.get( createRemoteKeyType( objectArrayListPair.first.getRemoteKey( ),
                                objectArrayListPair.first.getType() ));
                        ArrayList<InstantMessageData> tempList;
                        if( tempData != null && !tempData.isEmpty() ) {
                            tempList = tempData;
                            tempList.addAll( objectArrayListPair.second );
                        } else {
                            tempList = objectArrayListPair.second;
                        }
                        // The buffer is filled before addConversation, so the listener finds these
                        // messages even if it is called during that call.
                        mMapConversationImData.put( createRemoteKeyType( objectArrayListPair.first.getRemoteKey( ),objectArrayListPair.first.getType() ), tempList );
                        mImData.addConversation( objectArrayListPair.first );
                    } else {
                        // The conversation already exists, so its id replaces the old database's
                        // conversation id on each message.
                        for( InstantMessageData data : objectArrayListPair.second ) {
                            data.setConversationId( convData.getId( ) );
                        }
                        mImData.addMessages( objectArrayListPair.second );
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                    Log.e( TAG, e.getMessage( ) );
                    Log.e(TAG, String.valueOf( e.getCause( ) ) );
            }

            @Override
            public void onComplete() {
                // Both flags are set together because messages are imported in the same pass as
                // their conversations.
                mImData.conversationsConverted();
                mImData.messagesConverted();
            }
        } );
    }

    /**
     * Builds the buffer key as type, a bar, then remote key; type 3 and "room" give "3|room".
     */
    private String createRemoteKeyType( String remoteKey, int type ) {
        return type+"|"+ remoteKey;
    }

    /**
     * Maps one old ImConversations row to a new conversation record; reads the current row of
     * cursor and does not move it.
     */
    private ImConversationData convertConversation(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex("Type"));
        String remoteBuddy = cursor.getString(cursor.getColumnIndex("ImAddress"));
        String displayName = cursor.getString(cursor.getColumnIndex("DisplayName"));
        int contactId = cursor.getInt(cursor.getColumnIndex("ContactId"));
        String accountId = cursor.getString(cursor.getColumnIndex("AccountId"));
        long modTime = cursor.getLong(cursor.getColumnIndex("ModTime"));
        cursor.getString(cursor.getColumnIndex("ExternalId"));
        String mucroom = cursor.getString(cursor.getColumnIndex("MUCRoom"));
        boolean deleted = cursor.getLong(cursor.getColumnIndex("Deleted")) == 1;
        Account acc = Controllers.get().accounts.getAccount(accountId);

        // Stays -1 when nothing matches, e.g. an eIM row whose account is missing or is neither
        // Sip nor Xmpp.
        int resType = -1;

        if( type == ImSession.ESessionType.eIM.ordinal() ) {
            if( acc != null && acc.getType( ) == EAccountType.Sip )
                resType = ImConversationData.IM_SIP;
            else if( acc != null && acc.getType() == EAccountType.Xmpp) {
                // An Xmpp conversation with a MUCRoom value is treated as a group chat.
                if( TextUtils.isEmpty( mucroom )) {
                    resType = ImConversationData.IM_XMPP;
                } else {
                    resType = ImConversationData.GROUPCHAT_XMPP;
                }
            }
        } else if( type == ImSession.ESessionType.eSMS.ordinal() ) {
            resType = ImConversationData.SMS;
        }
        String strParticipant;
        // One-to-one chats turn the remote address into a buddy key built from the account type
        // and the own user@domain; with no account, the raw address is used.
        if( TextUtils.isEmpty( mucroom ) ) {
            strParticipant = acc != null ? BuddyKeyUtils.getNewBuddyKey( acc.getType( ),
                    acc.getStr( EAccountSetting.UserName ) + "@" + acc.getStr( EAccountSetting.Domain ), remoteBuddy )
                    : remoteBuddy ;
        } else {
            // Normalizes the room list, e.g. ",a|x,,b|y," becomes "a|x,b|y" and splits into "a|x"
            // and "b|y"; empty entries left by longer comma runs have no "|" and are skipped
            // below.
            String trimmed = mucroom.replaceAll( ",,", "," );
            String trimmed2 = trimmed.startsWith( "," ) ? trimmed.substring( 1, trimmed.length( ) ) :  trimmed;
            String trimmed3 = trimmed2.endsWith( "," ) ? trimmed2.substring( 0, trimmed2.length() - 1 ) : trimmed2;
            String[] entries = trimmed3.split( "," );
            HashSet<String> participants  = new HashSet<>();
            for( String entry : entries ) {
                String[] parts = entry.split( "\\|" );
                // Only the part before the first "|" is used as the address, and the account
                // domain is appended to it; the HashSet drops duplicate participants.
                if( parts.length > 1 ) {
                    String address = parts[0];
                    if( acc != null )
                        participants.add( BuddyKeyUtils.getNewBuddyKey( acc.getType( ),
                                acc.getStr(EAccountSetting.UserName) + "@" + acc.getStr(EAccountSetting.Domain), (address + "@" + acc.getStr(EAccountSetting.Domain)) ));
                    else
                        participants.add(accountId);
                }
            }
            strParticipant = BuddyKeyUtils.getStringFromBuddyKeys( participants );
        }

        // An empty display name is stored as a single space.
        String strDisplayName = TextUtils.isEmpty( displayName ) ? " " : displayName;
        String accountIdVal = acc != null ? acc.getStr(EAccountSetting.UserName) + "@" + acc.getStr(EAccountSetting.Domain) : accountId;
        String strRemoteKey = resType != ImConversationData.GROUPCHAT_XMPP ? strParticipant : remoteBuddy.substring( 0, remoteBuddy.lastIndexOf( "@" ) );
        return new ImConversationData.ImConversationDataBuilder()
                .setType( resType )
                .setParticipants( strParticipant )
                .setDisplayName( strDisplayName )
                .setContactId( contactId )
                .setAccountId( accountIdVal )
                .setModTime( modTime )
                .setRemoteKey( strRemoteKey )
                .setDeleted( deleted )
                .createImConversationData();

    }

    /**
     * Builds one message from the current message row, using the current conversation row for its
     * conversation id, address and room; the conversation id is replaced later with the new one.
     */
    private InstantMessageData convertMessage( Cursor convCursor, Cursor msgCursor ) {
        Long conversationId = convCursor.getLong( convCursor.getColumnIndex( "Id" ) );
        String remoteBuddy = convCursor.getString(convCursor.getColumnIndex( "ImAddress" ));
        String roomName = convCursor.getString( convCursor.getColumnIndex( "MUCRoom" ));
        int type = msgCursor.getInt( msgCursor.getColumnIndex( "Incoming" ) );
        boolean read = msgCursor.getInt( msgCursor.getColumnIndex( "Read" ) ) == 1;
        long time = msgCursor.getLong( msgCursor.getColumnIndex( "Time" ) );
        long modTime = msgCursor.getLong( msgCursor.getColumnIndex( "ModTime" ) );
        String msg = msgCursor.getString( msgCursor.getColumnIndex( "Message" ) );
        String externalId = msgCursor.getString( msgCursor.getColumnIndex( "ExternalId" ) );
        boolean pending = msgCursor.getInt( msgCursor.getColumnIndex( "Pending" ) ) == 1;
        boolean received = msgCursor.getInt( msgCursor.getColumnIndex( "Delivery" ) ) == 1;
        boolean deleted = msgCursor.getInt( msgCursor.getColumnIndex( "Deleted" ) ) ==  1;
        int error = msgCursor.getInt( msgCursor.getColumnIndex( "Error" ) );
        int serverId = msgCursor.getInt( msgCursor.getColumnIndex( "ServerId" ) );
        String xmppThreadId = msgCursor.getString( msgCursor.getColumnIndex( "XmppThreadId" ) );
        String syncRev = msgCursor.getString( msgCursor.getColumnIndex( "SyncRev" ) );
        String remoteAddress = msgCursor.getString( msgCursor.getColumnIndex( "RemoteAddress" ));
        // Only the last space-separated word is kept, e.g. "Ann Lee alee" gives "alee"; it is then
        // passed to ImpsUtils.getAddressWithDomain with the account's domain, or with null if
        // there is no account.
        if( !TextUtils.isEmpty( remoteAddress ) ) {
            // The old table keeps "DisplayName user" without the domain; the new one keeps user@domain.
            Account acc = Controllers.get().accounts.getAccount( convCursor.getString( convCursor.getColumnIndex( "AccountId" ) ) );
            remoteAddress = ImpsUtils.getAddressWithDomain( remoteAddress.substring( remoteAddress.lastIndexOf( ' ' ) + 1 ).trim(),
                    acc != null ? acc.getStr( EAccountSetting.Domain ) : null );
        }
        long messageTime = time;
        int status = -1;
        if( type == InstantMessage.EInstantMessageType.Incoming.ordinal() ) {
            status = read ? ImStatusData.INCOMING_READ : ImStatusData.INCOMING_UNREAD;
        } else if( type == InstantMessage.EInstantMessageType.Outgoing.ordinal() ) {
            // Pending takes precedence over delivered, and an outgoing message that is neither
            // counts as not delivered; an unknown Incoming value leaves status at -1.
            if( pending) {
                status = ImStatusData.OUTGOING_PENDING;
            } else if( received ) {
                status = ImStatusData.OUTGOING_DELIVERED;
            }
             else {
                status = ImStatusData.OUTGOING_NOT_DELIVERED;
            }
        } else if( type == InstantMessage.EInstantMessageType.Local.ordinal() ) {
            status = ImStatusData.LOCAL;
        }
        // The per-message sender address is used only inside rooms; other messages take the
        // conversation's ImAddress. An empty SyncRev becomes 0, while a non-numeric one makes
        // Long.valueOf throw.
        return new InstantMessageData.InstantMessageDataBuilder()
                .setConversationId( conversationId )
                .setMessage( msg )
                .setStatus( status )
                .setTime( messageTime )
                .setModTime( modTime )
                .setDeleted( deleted )
                .setError( error )
                .setExternalId( externalId )
                .setRemoteAddress( !TextUtils.isEmpty( remoteAddress ) && !TextUtils.isEmpty( roomName ) ? remoteAddress : remoteBuddy )
                .setServerId( serverId )
                .setXmppThreadId( xmppThreadId )
                .setSyncRev( TextUtils.isEmpty( syncRev ) ? 0L : Long.valueOf( syncRev ))
                .createInstantMessageData();
    }

    // collects the owner names of the previous IM databases
    private static ArrayList<String> getListOfImUsers( Context context )
    {
        ArrayList<String> result = new ArrayList<String>( );
        // The databases folder is taken as a sibling of the app's files directory.
        File dbDir = new File( context.getFilesDir( ).getParentFile( ), "databases" );
        File[] list = dbDir.listFiles( new FilenameFilter( )
        {
            @Override
            public boolean accept( File dir, String name )
            {
                return name.startsWith( "IM{" ) && name.endsWith( "}.db" );
            }
        } );

        // Keeps the text between the first "{" and the last "}", so "IM{u1}.db" yields "u1".
        for( File f : list )
            result.add( f.getName( ).substring( f.getName( ).indexOf( "{" ) + 1, f.getName( ).lastIndexOf( "}" ) ) );

        return result;
    }

    /**
     * With an empty owner, the pattern is returned without formatting.
     */
    private static String getPreviousDbName( String owner )
    {
        if( TextUtils.isEmpty( owner ) )
            return PREV_DATABASE_NAME;
        else
            return String.format( PREV_DATABASE_NAME, owner );
    }
}
