/*
 * Freezes a book position and four audio root paths in final fields, so that a later run calls
 * MainActivity.createBookFolders with exactly those values on whichever thread executes it.
 */
package app.ui.callbacks;

import com.pelvatro.MainActivity;

public final class DeferredCallRunnable implements Runnable {
        public DeferredCallRunnable(MainActivity activity, int position, String nivAudiosRootPath, String kjvAudiosRootPath, String asantweAudiosRootPath, String akuapemtweAudiosRootPath) {
            this.activity = activity;
            this.position = position;
            this.nivAudiosRootPath = nivAudiosRootPath;
            this.kjvAudiosRootPath = kjvAudiosRootPath;
            this.asantweAudiosRootPath = asantweAudiosRootPath;
            this.akuapemtweAudiosRootPath = akuapemtweAudiosRootPath;
        }

        @Override
        public final void run() {
            // Argument order must match createBookFolders: niv, kjv, asantwe, then akuapemtwe.
            // This differs from the order the fields are declared in below.
            this.activity.createBookFolders(this.position, this.nivAudiosRootPath, this.kjvAudiosRootPath, this.asantweAudiosRootPath, this.akuapemtweAudiosRootPath);
        }

        public final MainActivity activity;

        public final String asantweAudiosRootPath;

        public final String akuapemtweAudiosRootPath;

        public final int position;

        public final String kjvAudiosRootPath;

        public final String nivAudiosRootPath;
    }
