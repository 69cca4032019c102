/*
 * Holds one chapter's row in the download list: ids, byte counts, a numeric state, texts and a
 * display mode. The state and its label are kept together because setState stores the number and
 * also looks up a localized label through the context's resources. The constructor goes through
 * setState for the same reason, and priority starts at 0.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Context;

//漫画下载项
public final class DownloadItem {
        /**
         * Used to read string resources for the state label, so it must be non-null before
         * setState runs.
         */
        final Context activity;
        public int volumeId;
        public int chapterId;
        public int priority;

        public long totalSize;
        public long downloadedSize;
        public int state;

        public String url;
        public String title;
        public String subtitle;
        public String stateText;

        /**
         * Modes 0 and 1 make the list adapter show raw byte counts, and any other value makes it
         * show formatted sizes.
         */
        public int displayMode;

        public DownloadItem(Context activity,
                int volumeId,
                int chapterId, 
                int totalSize,
                int downloadedSize,
                int state,
                String url,
                String title,
                String subtitle,
                int displayMode) {
                this.activity = activity;
                this.volumeId = volumeId;
                this.chapterId = chapterId;
                this.priority = 0;

                this.totalSize = totalSize;
                this.downloadedSize = downloadedSize;
                setState(state);
                this.url = url;
                this.title = title;
                this.subtitle = subtitle;
                this.displayMode = displayMode;
        }

        /**
         * Maps the state code to a label: 1 waiting, 2 downloading, 3 downloaded, 4 paused, 5
         * failed, 100 stopping. Any other code falls back to the failed label, so setState(7)
         * reads as failed while state keeps 7.
         */
        public void setState(int state) {
                this.state = state;
                switch(state) {
                case 1:
                        stateText = activity.getResources().getString(R.string.chapter_state_waiting);
                        break;
                case 2:
                        stateText = activity.getResources().getString(R.string.chapter_state_downloading);
                        break;
                case 3:
                        stateText = activity.getResources().getString(R.string.chapter_state_downloaded);
                        break;
                case 4: {
                        stateText = activity.getResources().getString(R.string.chapter_state_paused);
                } break;
                case 5: {
                        stateText = activity.getResources().getString(R.string.chapter_state_failed);
                } break;
                case 100: {
                        stateText = activity.getResources().getString(R.string.chapter_state_stopping);
                } break;
                default:
                        stateText = activity.getResources().getString(R.string.chapter_state_failed);
                        break;
                }
        }
};
