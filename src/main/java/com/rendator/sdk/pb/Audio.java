/*
 * Wraps the nano audio messages in classes that each hold one nano object and pass every get and
 * set straight through to its fields, so a wrapper and its nano message always hold the same
 * values. The no-argument constructors create a fresh nano message. The other constructors adopt a
 * caller's message without copying it, and getNano hands that same object back. List getters wrap
 * each element of a nano array in a new wrapper on every call. The headset status wrapper turns
 * whichever optional part is filled into enums and small value classes, and setters return this so
 * calls can be chained.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Audio; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Audio {
    /**
     * Read-only view of a codec entry. The getters return the nano fields exactly as stored, with
     * no range checks and no defaults added.
     */
    public static class AudioCodecInfo {
        private com.rendator.sdk.pb.nano.Audio.AudioCodecInfo nano;

        /**
         * Adopts the given message by reference, so a change made through either the wrapper or
         * the message is seen by both. A null argument is stored unchecked and makes every getter
         * throw NullPointerException; the other adopting constructors in this interface behave the
         * same way.
         */
        public AudioCodecInfo(com.rendator.sdk.pb.nano.Audio.AudioCodecInfo nano) {
            this.nano = nano;
        }

        public AudioCodecInfo() {
            this.nano = new com.rendator.sdk.pb.nano.Audio.AudioCodecInfo();
        }

        public com.rendator.sdk.pb.nano.Audio.AudioCodecInfo getNano() {
            return this.nano;
        }

        public int getPayloadType() {
            return this.nano.payloadType;
        }

        public int getId() {
            return this.nano.id;
        }

        public String getCodecName() {
            return this.nano.codecName;
        }

        public boolean getEnabled() {
            return this.nano.enabled;
        }
    }

    /**
     * Device entry whose id and role can also be written. Both setters change the wrapped nano
     * message in place and return this, so new AudioDeviceInfo().setId(3).setRole(1) yields one
     * message with id 3 and role 1.
     */
    public static class AudioDeviceInfo {
        private com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo nano;

        public AudioDeviceInfo(com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo nano) {
            this.nano = nano;
        }

        public AudioDeviceInfo() {
            this.nano = new com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo();
        }

        public com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo getNano() {
            return this.nano;
        }

        public int getRole() {
            return this.nano.role;
        }

        public String getFriendlyName() {
            return this.nano.friendlyName;
        }

        public int getId() {
            return this.nano.id;
        }

        public AudioDeviceInfo setId(int id) {
            this.nano.id = id;
            return this;
        }

        public int getDeviceType() {
            return this.nano.deviceType;
        }

        public AudioDeviceInfo setRole(int role) {
            this.nano.role = role;
            return this;
        }
    }

    /**
     * Groups the event wrappers. The outer class only holds its own nano message and adds no field
     * accessors.
     */
    public static class AudioEvents {
        private com.rendator.sdk.pb.nano.Audio.AudioEvents nano;

        public AudioEvents(com.rendator.sdk.pb.nano.Audio.AudioEvents nano) {
            this.nano = nano;
        }

        public AudioEvents() {
            this.nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents();
        }

        public com.rendator.sdk.pb.nano.Audio.AudioEvents getNano() {
            return this.nano;
        }

        public static class AudioCodecListUpdatedEvent {
            private com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioCodecListUpdatedEvent nano;

            public AudioCodecListUpdatedEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioCodecListUpdatedEvent nano) {
                this.nano = nano;
            }

            public AudioCodecListUpdatedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioCodecListUpdatedEvent();
            }

            public com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioCodecListUpdatedEvent getNano() {
                return this.nano;
            }

            /**
             * Builds a new ArrayList on every call, with one wrapper per array element, and an
             * empty array gives an empty list. The wrappers share the elements, so writing through
             * them changes this event, but adding to or removing from the list never changes the
             * nano array.
             */
            public java.util.List<Audio.AudioCodecInfo> getCodecInfoList() {
                java.util.List<Audio.AudioCodecInfo> list = new java.util.ArrayList<Audio.AudioCodecInfo>();
                for (com.rendator.sdk.pb.nano.Audio.AudioCodecInfo val : this.nano.codecInfo) {
                    list.add(new Audio.AudioCodecInfo(val));
                }
                return list;
            }
        }

        public static class AudioDeviceLevelChangeEvent {
            private com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceLevelChangeEvent nano;

            public AudioDeviceLevelChangeEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceLevelChangeEvent nano) {
                this.nano = nano;
            }

            public AudioDeviceLevelChangeEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceLevelChangeEvent();
            }

            public com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceLevelChangeEvent getNano() {
                return this.nano;
            }

            /**
             * Both levels are returned as the raw ints from the message, without scaling or
             * clamping.
             */
            public int getInputDeviceLevel() {
                return this.nano.inputDeviceLevel;
            }

            public int getOutputDeviceLevel() {
                return this.nano.outputDeviceLevel;
            }
        }

        public static class AudioDeviceListUpdatedEvent {
            private com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceListUpdatedEvent nano;

            public AudioDeviceListUpdatedEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceListUpdatedEvent nano) {
                this.nano = nano;
            }

            public AudioDeviceListUpdatedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceListUpdatedEvent();
            }

            public com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceListUpdatedEvent getNano() {
                return this.nano;
            }

            /**
             * Follows the same pattern as the codec list: a fresh list of wrappers that share the
             * nano elements, so list edits never reach the message. To change the message itself,
             * use clearDeviceInfo and addDeviceInfo.
             */
            public java.util.List<Audio.AudioDeviceInfo> getDeviceInfoList() {
                java.util.List<Audio.AudioDeviceInfo> list = new java.util.ArrayList<Audio.AudioDeviceInfo>();
                for (com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo val : this.nano.deviceInfo) {
                    list.add(new Audio.AudioDeviceInfo(val));
                }
                return list;
            }

            public AudioDeviceListUpdatedEvent clearDeviceInfo() {
                // Replaces the array with an empty one rather than null, so getDeviceInfoList and
                // addDeviceInfo can still iterate over it and copy it afterwards.
                this.nano.deviceInfo = new com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo[0];
                return this;
            }

            public AudioDeviceListUpdatedEvent addDeviceInfo(Audio.AudioDeviceInfo value) {
                // Copies the array into a new one that is one slot longer, so each add costs time
                // in proportion to the current length. After clearDeviceInfo and then two adds,
                // the length goes from 0 to 1 to 2, with entries kept in insertion order.
                com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo[] array = java.util.Arrays.copyOf(this.nano.deviceInfo, this.nano.deviceInfo.length + 1);
                // Stores the added wrapper's nano object itself, so later setId or setRole calls
                // on that wrapper still show in this event. A null value throws
                // NullPointerException here.
                array[array.length - 1] = value.getNano();
                // The field is reassigned only after the new array is filled, so a failure on the
                // line above leaves the old device list in place.
                this.nano.deviceInfo = array;
                return this;
            }
        }

        public static class AudioDeviceVolumeEvent {
            private com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceVolumeEvent nano;

            public AudioDeviceVolumeEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceVolumeEvent nano) {
                this.nano = nano;
            }

            public AudioDeviceVolumeEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceVolumeEvent();
            }

            public com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceVolumeEvent getNano() {
                return this.nano;
            }

            public boolean getMicMuted() {
                return this.nano.micMuted;
            }
        }

        /**
         * Decodes a headset status message in which one of several optional parts is set.
         * getBTEventType says which part it is, and each specific getter returns null, or 0 for
         * the microphone volume, when its part is absent.
         */
        public static class BTHeadsetStatusEvent {
            private com.rendator.sdk.pb.nano.Audio.AudioEvents.BTHeadsetStatusChangedEvent nano;

            public BTHeadsetStatusEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.BTHeadsetStatusChangedEvent nano) {
                this.nano = nano;
            }

            public BTHeadsetStatusEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.BTHeadsetStatusChangedEvent();
            }

            public com.rendator.sdk.pb.nano.Audio.AudioEvents.BTHeadsetStatusChangedEvent getNano() {
                return this.nano;
            }

            /**
             * One constant per optional part of the message; each is checked and returned by
             * getBTEventType.
             */
            public enum BTEventType {
                BTButtonEvent,
                BTBatteryEvent,
                BTUserAgentEvent,
                BTWearingEvent,
                BTAudioEvent
            }

            public enum BTLogicalButton {
                /**
                 * Each constant keeps the matching nano constant, and getPressedBTButton compares
                 * that value against the logical field of the pressed-button part.
                 */
                Hook(com.rendator.sdk.pb.nano.Audio.Hook),
                Talk(com.rendator.sdk.pb.nano.Audio.Talk);

                private final int value;

                BTLogicalButton(int value) {
                    this.value = value;
                }
            }

            public enum BTButtonPressType {
                /**
                 * Matched against the presstype field of the pressed-button part, in the same way
                 * as BTLogicalButton.
                 */
                Medium(com.rendator.sdk.pb.nano.Audio.Medium),
                Double(com.rendator.sdk.pb.nano.Audio.Double);

                private final int value;

                BTButtonPressType(int value) {
                    this.value = value;
                }
            }

            /**
             * Two-value mapping of the wearing part's on flag.
             */
            public enum BTWearingState {
                BTWearingOn,
                BTWearingOff
            }

            /** A pressed headset button; either field is null for a button or press type not listed. */
            public static class BTButton {
                public BTLogicalButton mLogicalButton;
                public BTButtonPressType mPressType;
            }

            /**
             * Plain copy of the battery part. For example, level 3 with numberOfLevels 5 gives
             * mLevel 3 and mNumberOfLevel 5, with no conversion to a percentage.
             */
            public static class BTBatteryLevel {
                public int mLevel;
                public int mNumberOfLevel;
            }

            /** Tells the kind of event from the one part the engine filled in. */
            public BTEventType getBTEventType() {
                // The checks run in this fixed order, so if a message carried more than one part,
                // the earlier one wins. For example, a button part sent together with a battery
                // part reports BTButtonEvent.
                if (this.nano.buttonpressed != null) {
                    return BTEventType.BTButtonEvent;
                }
                if (this.nano.battery != null) {
                    return BTEventType.BTBatteryEvent;
                }
                if (this.nano.useragent != null) {
                    return BTEventType.BTUserAgentEvent;
                }
                if (this.nano.wearing != null) {
                    return BTEventType.BTWearingEvent;
                }
                // When no part is set at all, the method returns null rather than an enum
                // constant, so callers switching on the result must handle null first.
                return this.nano.audio != null ? BTEventType.BTAudioEvent : null;
            }

            public BTButton getPressedBTButton() {
                if (this.nano.buttonpressed == null) {
                    return null;
                }
                // A new BTButton is built on every call, so changing its fields never touches the
                // message.
                BTButton button = new BTButton();
                // Compares each constant's stored nano code with the message's logical code. The
                // loop does not stop at a match, so it visits every constant before returning.
                for (BTLogicalButton b : BTLogicalButton.values()) {
                    if (b.value == this.nano.buttonpressed.logical) {
                        button.mLogicalButton = b;
                    }
                }
                // The press type is resolved independently of the button, so a known button with
                // an unlisted press type still yields a BTButton whose mLogicalButton is set.
                for (BTButtonPressType t : BTButtonPressType.values()) {
                    if (t.value == this.nano.buttonpressed.presstype) {
                        button.mPressType = t;
                    }
                }
                return button;
            }

            public BTBatteryLevel getBatteryLevel() {
                if (this.nano.battery == null) {
                    return null;
                }
                // The result is a fresh copy, unlike the wrappers elsewhere, so edits to it never
                // reach the nano message.
                BTBatteryLevel level = new BTBatteryLevel();
                level.mLevel = this.nano.battery.level;
                level.mNumberOfLevel = this.nano.battery.numberOfLevels;
                return level;
            }

            public String getUserAgent() {
                // Joins the manufacturer and device strings with one space: manufacture "M1" and
                // device "D2" give "M1 D2". Java string concatenation turns a null part into the
                // text null instead of throwing.
                return this.nano.useragent == null ? null : this.nano.useragent.manufacture + " " + this.nano.useragent.device;
            }

            public BTWearingState getWearingState() {
                if (this.nano.wearing == null) {
                    return null;
                }
                // An on flag of true maps to BTWearingOn and false maps to BTWearingOff. Null is
                // returned only when the wearing part is missing.
                return this.nano.wearing.on ? BTWearingState.BTWearingOn : BTWearingState.BTWearingOff;
            }

            public int getMicrophoneVolume() {
                // With no audio part the result is 0, which callers cannot tell apart from a
                // reported volume of 0 unless they check getBTEventType first.
                return this.nano.audio == null ? 0 : this.nano.audio.microphoneVolume;
            }
        }

        /**
         * Like the two wrappers after it, this class has no field accessors, so callers read its
         * fields through getNano.
         */
        public static class PlaySoundCompleteEvent {
            private com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundCompleteEvent nano;

            public PlaySoundCompleteEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundCompleteEvent nano) {
                this.nano = nano;
            }

            public PlaySoundCompleteEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundCompleteEvent();
            }

            public com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundCompleteEvent getNano() {
                return this.nano;
            }
        }

        public static class PlaySoundFailureEvent {
            private com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundFailureEvent nano;

            public PlaySoundFailureEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundFailureEvent nano) {
                this.nano = nano;
            }

            public PlaySoundFailureEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundFailureEvent();
            }

            public com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundFailureEvent getNano() {
                return this.nano;
            }
        }

        public static class SystemAudioServiceErrorEvent {
            private com.rendator.sdk.pb.nano.Audio.AudioEvents.SystemAudioServiceErrorEvent nano;

            public SystemAudioServiceErrorEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.SystemAudioServiceErrorEvent nano) {
                this.nano = nano;
            }

            public SystemAudioServiceErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.SystemAudioServiceErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Audio.AudioEvents.SystemAudioServiceErrorEvent getNano() {
                return this.nano;
            }
        }
    }

    /**
     * Builds gain settings from three sub-configurations. Each setter stores the argument's nano
     * object rather than a copy, so changing that GainConfig or SpeakerGainConfig afterwards also
     * changes these settings.
     */
    public static class GainSettings {
        private com.rendator.sdk.pb.nano.Audio.GainSettings nano;

        public GainSettings(com.rendator.sdk.pb.nano.Audio.GainSettings nano) {
            this.nano = nano;
        }

        public GainSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Audio.GainSettings();
        }

        public com.rendator.sdk.pb.nano.Audio.GainSettings getNano() {
            return this.nano;
        }

        public GainSettings setRxConfig(Audio.GainSettings.GainConfig rxConfig) {
            // A null rxConfig throws NullPointerException at getNano before anything is stored,
            // which leaves the previous value in place.
            this.nano.rxConfig = rxConfig.getNano();
            return this;
        }

        /**
         * If the same GainConfig is passed to both setRxConfig and setTxConfig, both directions
         * share one nano object, and a later change to one shows in the other.
         */
        public GainSettings setTxConfig(Audio.GainSettings.GainConfig txConfig) {
            this.nano.txConfig = txConfig.getNano();
            return this;
        }

        public GainSettings setSpkConfig(Audio.GainSettings.SpeakerGainConfig spkConfig) {
            this.nano.spkConfig = spkConfig.getNano();
            return this;
        }

        /**
         * Write-only builder for one direction's gain that stores values as given, with no range
         * checks. For example, setMode(1).setTargetLeveldB(3).setCompressionGaindB(9) fills all
         * three fields of one message.
         */
        public static class GainConfig {
            private com.rendator.sdk.pb.nano.Audio.GainSettings.GainConfig nano;

            public GainConfig(com.rendator.sdk.pb.nano.Audio.GainSettings.GainConfig nano) {
                this.nano = nano;
            }

            public GainConfig() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.GainSettings.GainConfig();
            }

            public com.rendator.sdk.pb.nano.Audio.GainSettings.GainConfig getNano() {
                return this.nano;
            }

            public GainConfig setMode(int mode) {
                this.nano.mode = mode;
                return this;
            }

            public GainConfig setTargetLeveldB(int targetLeveldB) {
                this.nano.targetLeveldB = targetLeveldB;
                return this;
            }

            public GainConfig setCompressionGaindB(int compressionGaindB) {
                this.nano.compressionGaindB = compressionGaindB;
                return this;
            }
        }

        /**
         * Only the enabled flag can be set through this wrapper.
         */
        public static class SpeakerGainConfig {
            private com.rendator.sdk.pb.nano.Audio.GainSettings.SpeakerGainConfig nano;

            public SpeakerGainConfig(com.rendator.sdk.pb.nano.Audio.GainSettings.SpeakerGainConfig nano) {
                this.nano = nano;
            }

            public SpeakerGainConfig() {
                this.nano = new com.rendator.sdk.pb.nano.Audio.GainSettings.SpeakerGainConfig();
            }

            public com.rendator.sdk.pb.nano.Audio.GainSettings.SpeakerGainConfig getNano() {
                return this.nano;
            }

            public SpeakerGainConfig setEnabled(boolean enabled) {
                this.nano.enabled = enabled;
                return this;
            }
        }
    }
}
