package androidx.fragment.app;

/**
 * Stand-in for the AndroidX Fragment library: the framework's android.app.Fragment does the work,
 * so a host adds fragments through getFragmentManager().
 */
public class Fragment extends android.app.Fragment {
}
