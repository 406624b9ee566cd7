/*
 * Gson model for an animation message: a list of animation clips under animation_data and an
 * AnnounceContent read from the scene_data key. The nested AnimationData also implements
 * Parcelable, so parsed clips can be passed through Android parcels such as Intents or Bundles.
 */
package com.valrovan.sdk.notifications.websocket.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.ln.SerializedName;

import java.util.List;

public class AnimationContent {
    @SerializedName("animation_data")
    private List<AnimationData> animationData;

    /**
     * The JSON key scene_data maps onto an AnnounceContent, so scene, action and data arrive
     * nested inside this object.
     */
    @SerializedName("scene_data")
    private AnnounceContent announceContent;

    public List<AnimationData> getAnimationData() {
        return animationData;
    }

    public void setAnimationData(List<AnimationData> animationData) {
        this.animationData = animationData;
    }

    public AnnounceContent getAnnounceContent() {
        return announceContent;
    }

    public void setAnnounceContent(AnnounceContent announceContent) {
        this.announceContent = announceContent;
    }

    @Override
    public String toString() {
        return "AnimationContent{" +
                "animationData=" + animationData +
                ", announceContent=" + announceContent +
                '}';
    }

    /**
     * 动画数据
     */
    public static class AnimationData implements Parcelable {
        @SerializedName("url")
        private String url;
        @SerializedName("action")
        private String action;
        /**
         * Starts at 1 and stays 1 when the JSON has no times key.
         */
        @SerializedName("times")
        private int loops = 1;

        /**
         * Gson can use this private no-arg constructor, so field initializers run and a missing
         * times key keeps loops at 1.
         */
        private AnimationData() {
        }


        /**
         * Reads url, action and loops in the same order writeToParcel writes them; changing the
         * order in one place without the other misaligns the fields.
         */
        protected AnimationData(Parcel in) {
            this.url = in.readString();
            this.action = in.readString();
            this.loops = in.readInt();
        }

        @Override
        public String toString() {
            return "AnimationData{" +
                    "url='" + url + '\'' +
                    ", action='" + action + '\'' +
                    ", loops='" + loops + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            // 0 means the parcel content holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.action);
            dest.writeInt(this.loops);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild objects from a Parcel and to allocate
         * typed arrays of them.
         */
        public static final Creator<AnimationData> CREATOR = new Creator<AnimationData>() {
            @Override
            public AnimationData createFromParcel(Parcel in) {
                return new AnimationData(in);
            }

            @Override
            public AnimationData[] newArray(int size) {
                return new AnimationData[size];
            }
        };

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getLoops() {
            return loops;
        }

        public void setLoops(int loops) {
            this.loops = loops;
        }
    }
}
