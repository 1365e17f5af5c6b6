// Stand-in for the obfuscated name of AndroidX FragmentManagerImpl: the object getSupportFragmentManager() gives.
package c.l.a;

public class k extends j {

    public k(android.app.FragmentManager fm) {
        super(fm);
    }
}
