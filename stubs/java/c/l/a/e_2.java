// Stand-in for the obfuscated name of AndroidX Fragment: bridges the framework lifecycle to the short names
// the code overrides (C onCreateView, N onViewCreated, J onResume, I onPause, D onDestroy) and calls.
package c.l.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class e_2 extends Fragment {

    /** mCalled: the code sets it where it leaves out a super call. */
    public boolean H;
    /** The fragment manager the fragment is in, and its arguments (set on attach). */
    public j s_2;
    public Bundle h_3;
    private final Transitions transitions = new Transitions();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        s_2 = new k(getFragmentManager());
        h_3 = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return C(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        N(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        J();
    }

    @Override
    public void onPause() {
        super.onPause();
        I();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        D();
    }

    public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void N(View view, Bundle savedInstanceState) {
    }

    public void J() {
    }

    public void I() {
    }

    public void D() {
    }

    /** getActivity */
    public AppCompatActivity e() {
        return (AppCompatActivity) getActivity();
    }

    /** getContext */
    public Context i() {
        return getContext();
    }

    /** getResources */
    public Resources o() {
        return getResources();
    }

    /** startActivity */
    public void f0(Intent intent) {
        startActivity(intent);
    }

    /** isAdded */
    public boolean x() {
        return isAdded();
    }

    /** The transition flags (allow enter / return transition overlap). */
    public Transitions c() {
        return transitions;
    }

    public static class Transitions {
        public boolean m, n;
    }
}
