package d.f.b.a.j1;

/** Stand-in for ExoPlayer's TrackSelection (obfuscated name); b_2 = its Factory. */
public interface g {
    interface b_2 {
    }
}
