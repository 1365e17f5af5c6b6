/*
 * Passes an install's completion flag straight to BibleReader.refreshAfterChange; per-verse
 * inserts fall through to the interface's default onInsert, so the reader reacts only once the
 * install finishes.
 */
package app.ui.callbacks;

import com.pelvatro.BibleReader;
import com.pelvatro.dataModels.Config;

public final class BibleReaderInstallListener implements
        Config.OnInstallFinished {

    public final BibleReader reader;

    public BibleReaderInstallListener(BibleReader reader) {
        this.reader = reader;
    }

    @Override
    public void finished(boolean hasLoaded) {
        reader.refreshAfterChange(hasLoaded);
    }

    @Override
    public void onInsert(int verse) {
        Config.OnInstallFinished.super.onInsert(verse);
    }
}
