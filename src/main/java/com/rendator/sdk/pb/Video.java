/*
 * Wraps the message objects of com.rendator.sdk.pb.nano.Video in small objects with getters,
 * fluent setters and list helpers, and adds constant groups for orientation, image orientation and
 * capture resolution. Each wrapper keeps a reference to one nano object, and every getter and
 * setter reads or writes that object's fields directly. Two event types hold repeated codec or
 * device entries as arrays. Their add and set methods rebuild the array and store it back, while
 * their getters wrap elements on demand. Wrappers made from the same nano object see each other's
 * changes.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface Video
{


    /**
     * Each value equals the number in its name, so the steps are 90 apart, unlike the groups
     * below, which count from 1.
     */
    public static final int VideoOrientation_0=0;
    public static final int VideoOrientation_90=90;
    public static final int VideoOrientation_180=180;
    public static final int VideoOrientation_270=270;

    /**
     * These start at 1, so a zero field matches none of them.
     */
    public static final int VideoImageOrientation_Default=1;
    public static final int VideoImageOrientation_Portrait=2;
    public static final int VideoImageOrientation_Landscape=3;

    public static final int VideoCaptureResolution_Low=1;
    public static final int VideoCaptureResolution_Standard=2;
    public static final int VideoCaptureResolution_High=3;
    public static final int VideoCaptureResolution_HD_1280x720p=4;
    public static final int VideoCaptureResolution_HD_1920x1080p=5;

    /**
     * MaxSupported comes right after the five named resolutions, with value 6.
     */
    public static final int VideoCaptureResolution_MaxSupported=6;

    public static class VideoEvents
    {
        public static class VideoCodecListUpdatedEvent
        {

            /**
             * The wrapped message. Every method here reads or replaces its codecInfo array, and no
             * method edits the array in place.
             */
            private com.rendator.sdk.pb.nano.Video.VideoEvents.VideoCodecListUpdatedEvent nano;

            /**
             * Stores the given reference as it is. If it is null, every later method call fails
             * with a NullPointerException.
             */
            public VideoCodecListUpdatedEvent(com.rendator.sdk.pb.nano.Video.VideoEvents.VideoCodecListUpdatedEvent nano)
            {
                this.nano = nano;
            }

            public VideoCodecListUpdatedEvent()
            {
                this.nano = new com.rendator.sdk.pb.nano.Video.VideoEvents.VideoCodecListUpdatedEvent();
            }


            /**
             * Builds a new list on each call, and null elements keep their position as null.
             * Adding to or removing from the returned list leaves the event unchanged. The
             * wrappers share the underlying elements, though, so calling their setters does change
             * the event.
             */
            public List<VideoCodecInfo> getCodecInfoList()
            {
                List<VideoCodecInfo> list = new ArrayList<VideoCodecInfo>();
                for(com.rendator.sdk.pb.nano.Video.VideoCodecInfo val: this.nano.codecInfo)
                {
                    list.add(val == null ? null : new VideoCodecInfo(val));
                }
                return list;
            }


            public int getCodecInfoCount()
            {
                // Arrays.asList only views the array, so this returns codecInfo.length.
                return Arrays.asList(this.nano.codecInfo).size();
            }


            public VideoCodecInfo getCodecInfo(int index)
            {
                // Only the upper bound is checked. For a 3-element array, index 3 returns null,
                // while index -1 throws ArrayIndexOutOfBoundsException.
                return (index < this.nano.codecInfo.length && this.nano.codecInfo[index] != null) ? new VideoCodecInfo(this.nano.codecInfo[index]) : null;
            }

            public VideoCodecListUpdatedEvent addCodecInfo(VideoCodecInfo value)
            {
                // Rejecting null means this method never puts a null into the array. Nulls can
                // still arrive through the nano constructor, and the getters allow for them.
                if(value == null)
                {
                    throw new NullPointerException();
                }

                // Copies the old entries, appends one and stores a new array. With 2 entries, the
                // result has 3 and the old array object is left as it was. Each add costs time in
                // proportion to the current length.
                List<com.rendator.sdk.pb.nano.Video.VideoCodecInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoCodecInfo>();

                for(com.rendator.sdk.pb.nano.Video.VideoCodecInfo val: this.nano.codecInfo)
                {
                    list.add(val);
                }
                // Stores the wrapper's live nano object, not a snapshot, so later setter calls on
                // that wrapper show up in this event.
                list.add(value.getNano());
                this.nano.codecInfo = list.toArray(new com.rendator.sdk.pb.nano.Video.VideoCodecInfo[(list.size())]);

                return this;
            }

            public VideoCodecListUpdatedEvent clearCodecInfo()
            {
                // After this, getCodecInfoCount returns 0 and getCodecInfo(0) returns null.
                this.nano.codecInfo = new com.rendator.sdk.pb.nano.Video.VideoCodecInfo[0];

                return this;
            }

            public VideoCodecListUpdatedEvent setCodecInfo(int index, VideoCodecInfo value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }

                List<com.rendator.sdk.pb.nano.Video.VideoCodecInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoCodecInfo>();

                for(com.rendator.sdk.pb.nano.Video.VideoCodecInfo val: this.nano.codecInfo)
                {
                    list.add(val);
                }
                // ArrayList.set throws IndexOutOfBoundsException unless 0 <= index < size, so this
                // cannot grow the list; use addCodecInfo for that. The stored array is assigned
                // only after set succeeds, so a bad index leaves the event unchanged.
                list.set(index, value.getNano());

                this.nano.codecInfo = list.toArray(new com.rendator.sdk.pb.nano.Video.VideoCodecInfo[(list.size())]);

                return this;
            }

        }

        public static class VideoDeviceListUpdatedEvent
        {

            /**
             * Holds the deviceInfo array that this class's methods read and replace. The methods
             * follow the same rules as the codec event above.
             */
            private com.rendator.sdk.pb.nano.Video.VideoEvents.VideoDeviceListUpdatedEvent nano;

            public VideoDeviceListUpdatedEvent(com.rendator.sdk.pb.nano.Video.VideoEvents.VideoDeviceListUpdatedEvent nano)
            {
                this.nano = nano;
            }

            public VideoDeviceListUpdatedEvent()
            {
                this.nano = new com.rendator.sdk.pb.nano.Video.VideoEvents.VideoDeviceListUpdatedEvent();
            }


            public List<VideoDeviceInfo> getDeviceInfoList()
            {
                List<VideoDeviceInfo> list = new ArrayList<VideoDeviceInfo>();
                for(com.rendator.sdk.pb.nano.Video.VideoDeviceInfo val: this.nano.deviceInfo)
                {
                    list.add(val == null ? null : new VideoDeviceInfo(val));
                }
                return list;
            }


            public int getDeviceInfoCount()
            {
                // Equals deviceInfo.length.
                return Arrays.asList(this.nano.deviceInfo).size();
            }


            public VideoDeviceInfo getDeviceInfo(int index)
            {
                // Only the upper bound is checked. An index at or past the length gives null, and
                // a negative index throws.
                return (index < this.nano.deviceInfo.length && this.nano.deviceInfo[index] != null) ? new VideoDeviceInfo(this.nano.deviceInfo[index]) : null;
            }

            public VideoDeviceListUpdatedEvent addDeviceInfo(VideoDeviceInfo value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }

                List<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo>();

                for(com.rendator.sdk.pb.nano.Video.VideoDeviceInfo val: this.nano.deviceInfo)
                {
                    list.add(val);
                }
                // Appends the device wrapper's live nano object and stores a new array that is one
                // element longer.
                list.add(value.getNano());
                this.nano.deviceInfo = list.toArray(new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo[(list.size())]);

                return this;
            }

            public VideoDeviceListUpdatedEvent clearDeviceInfo()
            {
                // Empties the list, so the count becomes 0.
                this.nano.deviceInfo = new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo[0];

                return this;
            }

            public VideoDeviceListUpdatedEvent setDeviceInfo(int index, VideoDeviceInfo value)
            {
                if(value == null)
                {
                    throw new NullPointerException();
                }

                List<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo>();

                for(com.rendator.sdk.pb.nano.Video.VideoDeviceInfo val: this.nano.deviceInfo)
                {
                    list.add(val);
                }
                // Replaces an existing slot only. An index outside 0 to size-1 throws before the
                // stored array is touched.
                list.set(index, value.getNano());

                this.nano.deviceInfo = list.toArray(new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo[(list.size())]);

                return this;
            }

        }

    }

    /**
     * A view over one codec message. Every setter writes straight into the shared nano object and
     * returns this, so calls can be chained.
     */
    public static class VideoCodecInfo
    {

        private com.rendator.sdk.pb.nano.Video.VideoCodecInfo nano;

        public VideoCodecInfo(com.rendator.sdk.pb.nano.Video.VideoCodecInfo nano)
        {
            this.nano = nano;
        }

        public VideoCodecInfo()
        {
            this.nano = new com.rendator.sdk.pb.nano.Video.VideoCodecInfo();
        }

        /**
         * Returns the live object, not a copy. The event add and set methods store this same
         * reference.
         */
        public com.rendator.sdk.pb.nano.Video.VideoCodecInfo getNano()
        {
            return this.nano;
        }


        public int getId()
        {
            return this.nano.id;
        }

        public String getCodecName()
        {
            return this.nano.codecName;
        }

        public boolean getEnabled()
        {
            return this.nano.enabled;
        }

        /**
         * No check relates the minimum to the maximum, and either value is stored as given.
         */
        public int getMinBandwidth()
        {
            return this.nano.minBandwidth;
        }

        public int getMaxBandwidth()
        {
            return this.nano.maxBandwidth;
        }

        public int getPriority()
        {
            return this.nano.priority;
        }

        public int getPayloadType()
        {
            return this.nano.payloadType;
        }

        public VideoCodecInfo setId(int value)
        {
            this.nano.id = value;
            return this;
        }

        public VideoCodecInfo setCodecName(String value)
        {
            this.nano.codecName = value;
            return this;
        }

        public VideoCodecInfo setEnabled(boolean value)
        {
            this.nano.enabled = value;
            return this;
        }

        public VideoCodecInfo setMinBandwidth(int value)
        {
            this.nano.minBandwidth = value;
            return this;
        }

        public VideoCodecInfo setMaxBandwidth(int value)
        {
            this.nano.maxBandwidth = value;
            return this;
        }

        public VideoCodecInfo setPriority(int value)
        {
            this.nano.priority = value;
            return this;
        }

        /**
         * Stores any int without checking it against a range.
         */
        public VideoCodecInfo setPayloadType(int value)
        {
            this.nano.payloadType = value;
            return this;
        }

    }

    /**
     * A view over one device message with the same shared-reference behaviour as VideoCodecInfo.
     */
    public static class VideoDeviceInfo
    {

        private com.rendator.sdk.pb.nano.Video.VideoDeviceInfo nano;

        public VideoDeviceInfo(com.rendator.sdk.pb.nano.Video.VideoDeviceInfo nano)
        {
            this.nano = nano;
        }

        public VideoDeviceInfo()
        {
            this.nano = new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo();
        }

        public com.rendator.sdk.pb.nano.Video.VideoDeviceInfo getNano()
        {
            return this.nano;
        }


        public int getId()
        {
            return this.nano.id;
        }

        public String getFriendlyName()
        {
            return this.nano.friendlyName;
        }

        /**
         * Returns the raw int. Nothing here ties it to the VideoOrientation constants.
         */
        public int getOrientation()
        {
            return this.nano.orientation;
        }

        public int getCameraIndex()
        {
            return this.nano.cameraIndex;
        }

        public VideoDeviceInfo setId(int value)
        {
            this.nano.id = value;
            return this;
        }

        public VideoDeviceInfo setFriendlyName(String value)
        {
            this.nano.friendlyName = value;
            return this;
        }

        /**
         * Accepts any int, including values outside the VideoOrientation constants.
         */
        public VideoDeviceInfo setOrientation(int value)
        {
            this.nano.orientation = value;
            return this;
        }

        public VideoDeviceInfo setCameraIndex(int value)
        {
            this.nano.cameraIndex = value;
            return this;
        }

    }

}
