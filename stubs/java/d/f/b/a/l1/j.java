package d.f.b.a.l1;

/** Stand-in for ExoPlayer's DataSource (obfuscated name); a = its Factory (a() = createDataSource). */
public interface j {
    interface a {
        j a();
    }
}
