/*
 * Wraps the nano message-waiting messages in small Java classes whose getters and setters read and
 * write one backing message held in each wrapper's nano field. Setters return the wrapper so calls
 * can be chained. A wrapper built from an existing message keeps that same object rather than a
 * copy, so writes through any wrapper show in every other view of it. IncomingMWIStatusEvent
 * exposes its item array through list-style methods: reads wrap each stored item, and each edit
 * rebuilds the array with one element added or replaced.
 */
package com.rendator.sdk.pb;

public interface Mwi {
	public static class MessageWaitingItem {
		private com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem nano;
		
		/**
		 * Returns the live backing message, not a copy; addItems and setItems store this same
		 * object in an event's item array.
		 */
		public com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem getNano() {
			return nano;
		}
		
		public MessageWaitingItem(com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem n) {
			nano = n;
		}
		
		public MessageWaitingItem() {
			nano = new com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem();
		}

		public int getType() {
			return nano.type;
		}

		public int getNewMessageCount() {
			return nano.newMessageCount;
		}
		
		public int getOldMessageCount() {
			return nano.oldMessageCount;
		}

	    public int getNewUrgentMessageCount() {
	    	return nano.newUrgentMessageCount;
	    }
	    
	    public int getOldUrgentMessageCount() {
	    	return nano.oldUrgentMessageCount;
	    }

	    /**
	     * Writes the value straight into the message with no range check and returns this for
	     * chaining; the count setters below follow the same pattern.
	     */
	    public MessageWaitingItem setType(int type) {
	    	nano.type = type;
			return this;
		}

		public MessageWaitingItem setNewMessageCount(int newMessageCount) {
			nano.newMessageCount = newMessageCount;
			return this;
		}
		
		public MessageWaitingItem setOldMessageCount(int oldMessageCount) {
			nano.oldMessageCount = oldMessageCount;
			return this;
		}

	    public MessageWaitingItem setNewUrgentMessageCount(int newUrgentMessageCount) {
	    	nano.newUrgentMessageCount = newUrgentMessageCount;
			return this;
	    }
	    
	    public MessageWaitingItem setOldUrgentMessageCount(int oldUrgentMessageCount) {
	    	nano.oldUrgentMessageCount = oldUrgentMessageCount;
			return this;
	    }

	}
	
    public static class MwiEvents {

		public static class IncomingMWIStatusEvent {

			private com.rendator.sdk.pb.nano.Mwi.MwiEvents.IncomingMWIStatusEvent nano;
			
			public IncomingMWIStatusEvent(com.rendator.sdk.pb.nano.Mwi.MwiEvents.IncomingMWIStatusEvent n) {
				nano = n;
			}
			public IncomingMWIStatusEvent() {
				nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.IncomingMWIStatusEvent();
			}

			
			public boolean getHasMessages() {
				return nano.hasMessages;
			}
			
			public IncomingMWIStatusEvent setHasMessages(boolean hasMessages) {
				nano.hasMessages = hasMessages;
				return this;
			}
			
			/**
			 * Builds a fresh ArrayList on each call, wrapping each stored item around its own
			 * message object, so setters on a returned item change the event but adding to or
			 * removing from the list does not. A null slot becomes a null entry.
			 */
			public java.util.List<MessageWaitingItem> getItemsList() {
				java.util.List<MessageWaitingItem> mwiList = new java.util.ArrayList<MessageWaitingItem>();                                      

				for (com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem nItem : nano.items) {
					mwiList.add(nItem == null ? null : new MessageWaitingItem(nItem));
				}

				return mwiList;
			}

			public int getItemsCount() {
				// Same as nano.items.length, since Arrays.asList only views the array.
				return java.util.Arrays.asList(nano.items).size();
			}

			/**
			 * Returns null when index is at or past the end of the array or the slot holds null; a
			 * negative index passes the first test and reaches the array access, which throws
			 * ArrayIndexOutOfBoundsException.
			 */
			public MessageWaitingItem getItems(int index) {
				if (index < nano.items.length && nano.items[index] != null) {
					return new MessageWaitingItem(nano.items[index]); 
				}
				return null;
			}

			/**
			 * Copies the array into a list, appends the value's backing message and writes back a
			 * new array one longer, so two stored items become three with the new one last. The
			 * message is stored by reference, so later setters on value still change this event.
			 */
			public IncomingMWIStatusEvent addItems(MessageWaitingItem value) {
				if (value == null) {
					throw new NullPointerException();
				}
				
				java.util.List<com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem> list = new java.util.ArrayList<com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem>();   

				for (com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem item : nano.items) {
					list.add(item);
				}


				list.add(value.getNano());
				nano.items = list.toArray(new com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem[list.size()]);
				return this;
			}

			/**
			 * Replaces the array with an empty one, so getItemsCount then returns 0 and
			 * getItemsList an empty list.
			 */
			public IncomingMWIStatusEvent clearItems() {
				nano.items = new com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem[0];
				return this;
			}
		
			/**
			 * Copies the array and replaces one slot, so the length stays the same; index must be
			 * from 0 to length minus 1, or list.set throws IndexOutOfBoundsException before the
			 * array is written back. A null value throws before any copying.
			 */
			public IncomingMWIStatusEvent setItems(int index, MessageWaitingItem value) {
				if (value == null) {
					throw new NullPointerException();
				}
				java.util.List<com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem> list = new java.util.ArrayList<com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem>();   
				for (com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem item : nano.items) {
					list.add(item);
				}
				list.set(index, value.getNano());
				nano.items = list.toArray(new com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem[list.size()]);
				
				return this;
			}

			public int getAccountHandle() {
				return nano.accountHandle;
			}
			
			public IncomingMWIStatusEvent setAccountHandle(int accountHandle) {
				nano.accountHandle = accountHandle;
				return this;
			}
		}
		
		
		public static class MWISubscriptionEndedEvent {
			private com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionEndedEvent nano;
			
			public MWISubscriptionEndedEvent(com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionEndedEvent n) {
				nano = n;
			}
			public MWISubscriptionEndedEvent() {
				nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionEndedEvent();
			}
			
			public int getEndReason() {
				return nano.endReason;
			}
			
			public MWISubscriptionEndedEvent setEndReason(int endReason) {
				nano.endReason = endReason;
				return this;
			}
		}
		
		public static class MWISubscriptionStateChangedEvent {
			private com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionStateChangedEvent nano;
			
			public MWISubscriptionStateChangedEvent(com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionStateChangedEvent n) {
				nano = n;
			}
			public MWISubscriptionStateChangedEvent() {
				nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionStateChangedEvent();
			}
			
			public int getSubscriptionState() {
				return nano.subscriptionState;
			}
			public MWISubscriptionStateChangedEvent setSubscriptionState(int subscriptionState) {
				nano.subscriptionState = subscriptionState;
				return this;
			}

		}

		
		/**
		 * Carries no data: the constructor ignores its message argument and keeps no field.
		 */
		public static class NewMWISubscriptionEvent {
			public NewMWISubscriptionEvent(com.rendator.sdk.pb.nano.Mwi.MwiEvents.NewMWISubscriptionEvent n) {
			}
			public NewMWISubscriptionEvent() {
			}
		}

	}
	
	public static class MWISubscriptionSettings {
		/**
		 * Created with the wrapper, so a new settings object already has a backing message; only
		 * expiresSeconds is exposed.
		 */
		private com.rendator.sdk.pb.nano.Mwi.MWISubscriptionSettings nano = new com.rendator.sdk.pb.nano.Mwi.MWISubscriptionSettings();
		
		public com.rendator.sdk.pb.nano.Mwi.MWISubscriptionSettings getNano() {
			return nano;
		}
		
		public MWISubscriptionSettings setExpiresSeconds(int expiresSeconds) {
			nano.expiresSeconds = expiresSeconds;
			return this;
		}

		public int getExpiresSeconds() {
			return nano.expiresSeconds;
		}
	}

	/**
	 * Named values 0 to 5 for the int type of MessageWaitingItem; setType and getType do not check
	 * a stored value against them.
	 */
	public static final int MessageWaitingItemType_Voice = 0;
	public static final int MessageWaitingItemType_Fax = 1;
	public static final int MessageWaitingItemType_Pager = 2;
	public static final int MessageWaitingItemType_Multimedia = 3;
	public static final int MessageWaitingItemType_Text = 4;
	public static final int MessageWaitingItemType_None = 5;
	
	
}
