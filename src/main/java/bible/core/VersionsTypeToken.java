/*
 * Subclassing TypeToken keeps List<Versions> available to Gson at runtime. The constructor ignores
 * the download it is given.
 */
package bible.core;

import com.google.gson.reflect.TypeToken;
import com.pelvatro.BulkAudioDownload;
import com.pelvatro.dataModels.Versions;

import java.util.List;

/**
 * The Gson type of the server's version list, List&lt;Versions&gt; (BulkAudioDownload.populateVersions).
 */
public class VersionsTypeToken extends TypeToken<List<Versions>> {
    public VersionsTypeToken(BulkAudioDownload download) {
    }
}
