package app.remote.quiz;

import d.f.b.a.l1.a0;
import d.f.b.a.l1.j;

/**
 * Data source factory of the quiz's background beat: hands out the raw resource source it was
 * given, already opened.
 */
public class RawResourceDataSourceFactory implements j.a {
    public final a0 dataSource;

    public RawResourceDataSourceFactory(a0 dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public j a() {
        return dataSource;
    }
}
